/*
 * Binds fcr_board_tool_box_component, whose only required view is a RecyclerView. inflate adds the
 * layout's contents into the given parent and binds against that parent, which then serves as the
 * root returned by getRoot. bind throws a NullPointerException naming rv_tool_box if the
 * RecyclerView cannot be found.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

public final class FcrBoardToolBoxComponentBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView rvToolBox;

  private FcrBoardToolBoxComponentBinding(@NonNull View rootView,
      @NonNull RecyclerView rvToolBox) {
    this.rootView = rootView;
    this.rvToolBox = rvToolBox;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrBoardToolBoxComponentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent up front, since the views are inflated into it and it becomes the
    // root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.fcr_board_tool_box_component, parent);
    return bind(parent);
  }

  @NonNull
  public static FcrBoardToolBoxComponentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.rv_tool_box;
      RecyclerView rvToolBox = ViewBindings.findChildViewById(rootView, id);
      if (rvToolBox == null) {
        break missingId;
      }

      // rootView is stored uncast, so any View type is accepted as long as it contains
      // rv_tool_box.
      return new FcrBoardToolBoxComponentBinding(rootView, rvToolBox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

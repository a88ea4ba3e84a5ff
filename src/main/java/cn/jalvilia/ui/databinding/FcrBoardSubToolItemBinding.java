/*
 * Binds fcr_board_sub_tool_item, a FrameLayout root with one ImageView inside. inflate builds the
 * root, optionally attaches it to a parent, and passes it to bind. bind finds the image by id and
 * throws a NullPointerException naming the id when it is absent.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

public final class FcrBoardSubToolItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The same object as rootView, because bind casts the root itself instead of looking up a child.
   */
  @NonNull
  public final FrameLayout flTool;

  @NonNull
  public final ImageView ivTool;

  private FcrBoardSubToolItemBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flTool,
      @NonNull ImageView ivTool) {
    this.rootView = rootView;
    this.flTool = flTool;
    this.ivTool = ivTool;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrBoardSubToolItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrBoardSubToolItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the new FrameLayout rather than parent because attachToRoot is false; attachToParent
    // true with a null parent fails in addView.
    View root = inflater.inflate(R.layout.fcr_board_sub_tool_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrBoardSubToolItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      // No lookup is needed because the root is the flTool view; a root of another type throws
      // ClassCastException here before any id is checked.
      final FrameLayout flTool = (FrameLayout) rootView;

      id = R.id.iv_tool;
      ImageView ivTool = ViewBindings.findChildViewById(rootView, id);
      if (ivTool == null) {
        break missingId;
      }

      return new FcrBoardSubToolItemBinding((FrameLayout) rootView, flTool, ivTool);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the ungrouped-members fragment layout: its LinearLayout root and one
 * RecyclerView. Both inflate overloads end in bind, and callers that already have an inflated view
 * call bind directly. So bind is the one place where the required child is found and checked.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

public final class FcrGroupManagementUngroupedFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView ungroupedRecyclerView;

  private FcrGroupManagementUngroupedFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView ungroupedRecyclerView) {
    this.rootView = rootView;
    this.ungroupedRecyclerView = ungroupedRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrGroupManagementUngroupedFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrGroupManagementUngroupedFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout params. Attaching happens below, which
    // keeps root pointing at the layout's own root view.
    View root = inflater.inflate(R.layout.fcr_group_management_ungrouped_fragment, parent, false);
    // parent is dereferenced here, so it must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrGroupManagementUngroupedFragmentBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the shared error below.
    int id;
    missingId: {
      id = R.id.ungroupedRecyclerView;
      RecyclerView ungroupedRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (ungroupedRecyclerView == null) {
        break missingId;
      }

      return new FcrGroupManagementUngroupedFragmentBinding((LinearLayout) rootView,
          ungroupedRecyclerView);
    }
    // This is reached only after a failed lookup. id still holds that ID, and its full resource
    // name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

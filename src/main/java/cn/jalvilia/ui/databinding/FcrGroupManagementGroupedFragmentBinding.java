/*
 * Binds the grouped fragment layout, whose only required child is a RecyclerView. inflate builds
 * fcr_group_management_grouped_fragment and passes the root to bind, which finds groupRecyclerView
 * and keeps it alongside the ConstraintLayout root.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

public final class FcrGroupManagementGroupedFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView groupRecyclerView;

  private FcrGroupManagementGroupedFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView groupRecyclerView) {
    this.rootView = rootView;
    this.groupRecyclerView = groupRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrGroupManagementGroupedFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrGroupManagementGroupedFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fcr_group_management_grouped_fragment, parent, false);
    // Attaching after inflation makes bind get the layout root, not the parent. parent must be
    // non-null when attachToParent is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrGroupManagementGroupedFragmentBinding bind(@NonNull View rootView) {
    // With only one required view there is no labeled block. A missing groupRecyclerView throws at
    // once, with the id's resource name in the message.
    int id = R.id.groupRecyclerView;
    RecyclerView groupRecyclerView = ViewBindings.findChildViewById(rootView, id);
    if (groupRecyclerView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // The ConstraintLayout cast throws ClassCastException if the given root is of another type,
    // even though the RecyclerView was found.
    return new FcrGroupManagementGroupedFragmentBinding((ConstraintLayout) rootView, groupRecyclerView);
  }
}

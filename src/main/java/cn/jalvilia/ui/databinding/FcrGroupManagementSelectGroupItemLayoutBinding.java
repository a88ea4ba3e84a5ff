/*
 * Binds the row layout of a group selection list. inflate creates
 * fcr_group_management_select_group_item_layout, and bind resolves groupCountView, groupNameView
 * and the selectionIndicator ImageView under a LinearLayout root. The first id not found aborts
 * binding with a NullPointerException naming it.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

/**
 * Shares field names with the group item binding, but these groupCountView and groupNameView refer
 * to views in a different layout and tree.
 */
public final class FcrGroupManagementSelectGroupItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView groupCountView;

  @NonNull
  public final TextView groupNameView;

  @NonNull
  public final ImageView selectionIndicator;

  private FcrGroupManagementSelectGroupItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView groupCountView, @NonNull TextView groupNameView,
      @NonNull ImageView selectionIndicator) {
    this.rootView = rootView;
    this.groupCountView = groupCountView;
    this.groupNameView = groupNameView;
    this.selectionIndicator = selectionIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrGroupManagementSelectGroupItemLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrGroupManagementSelectGroupItemLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fcr_group_management_select_group_item_layout, parent, false);
    // parent must be non-null when attachToParent is true. Attaching after inflation makes bind
    // see the row root, not the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrGroupManagementSelectGroupItemLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each search, so a break leaves it at the first missing id. Example:
    // groupCountView is found but groupNameView is missing; the message names groupNameView and
    // selectionIndicator is never looked up.
    missingId: {
      id = R.id.groupCountView;
      TextView groupCountView = ViewBindings.findChildViewById(rootView, id);
      if (groupCountView == null) {
        break missingId;
      }

      id = R.id.groupNameView;
      TextView groupNameView = ViewBindings.findChildViewById(rootView, id);
      if (groupNameView == null) {
        break missingId;
      }

      id = R.id.selectionIndicator;
      ImageView selectionIndicator = ViewBindings.findChildViewById(rootView, id);
      if (selectionIndicator == null) {
        break missingId;
      }

      // Constructed only after all three lookups succeed. The cast throws ClassCastException for a
      // root that is not a LinearLayout.
      return new FcrGroupManagementSelectGroupItemLayoutBinding((LinearLayout) rootView,
          groupCountView, groupNameView, selectionIndicator);
    }
    // Reached only from a break in the block above, so id is always the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

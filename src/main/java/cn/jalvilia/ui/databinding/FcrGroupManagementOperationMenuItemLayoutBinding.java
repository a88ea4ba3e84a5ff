/*
 * Binds a menu item layout with two actions. inflate creates
 * fcr_group_management_operation_menu_item_layout, and bind resolves deleteGroupAction and
 * renameGroupAction, both TextViews, under a LinearLayout root. Only these three views are
 * exposed; what the actions do is left to whoever holds the binding.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

public final class FcrGroupManagementOperationMenuItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView deleteGroupAction;

  @NonNull
  public final TextView renameGroupAction;

  private FcrGroupManagementOperationMenuItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView deleteGroupAction, @NonNull TextView renameGroupAction) {
    this.rootView = rootView;
    this.deleteGroupAction = deleteGroupAction;
    this.renameGroupAction = renameGroupAction;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrGroupManagementOperationMenuItemLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the inflater supplies no parent layout params and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrGroupManagementOperationMenuItemLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fcr_group_management_operation_menu_item_layout, parent, false);
    // Attaching after inflation makes bind receive the layout root, not the parent. A null parent
    // here throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrGroupManagementOperationMenuItemLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // deleteGroupAction is checked before renameGroupAction. If both are missing, only
    // deleteGroupAction appears in the exception message.
    missingId: {
      id = R.id.deleteGroupAction;
      TextView deleteGroupAction = ViewBindings.findChildViewById(rootView, id);
      if (deleteGroupAction == null) {
        break missingId;
      }

      id = R.id.renameGroupAction;
      TextView renameGroupAction = ViewBindings.findChildViewById(rootView, id);
      if (renameGroupAction == null) {
        break missingId;
      }

      // Reached only when both actions were found. The cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new FcrGroupManagementOperationMenuItemLayoutBinding((LinearLayout) rootView,
          deleteGroupAction, renameGroupAction);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

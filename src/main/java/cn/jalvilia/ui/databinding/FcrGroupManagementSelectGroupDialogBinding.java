/*
 * Binds the group selection dialog layout. inflate creates
 * fcr_group_management_select_group_dialog, and bind resolves closeButton (an ImageView),
 * confirmButton (a TextView), groupRecyclerView, searchInput (an EditText) and titleView under a
 * LinearLayout root. Views are found in that order, and the first one absent aborts binding with a
 * NullPointerException carrying its resource name.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

/**
 * confirmButton is a TextView, not a Button, and closeButton is an ImageView. Click handling, list
 * contents and search behavior are all left to the holder of the binding.
 */
public final class FcrGroupManagementSelectGroupDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView confirmButton;

  @NonNull
  public final RecyclerView groupRecyclerView;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final TextView titleView;

  private FcrGroupManagementSelectGroupDialogBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView closeButton, @NonNull TextView confirmButton,
      @NonNull RecyclerView groupRecyclerView, @NonNull EditText searchInput,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.confirmButton = confirmButton;
    this.groupRecyclerView = groupRecyclerView;
    this.searchInput = searchInput;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrGroupManagementSelectGroupDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrGroupManagementSelectGroupDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fcr_group_management_select_group_dialog, parent, false);
    // A null parent with attachToParent true throws here. Attaching by hand keeps bind working on
    // the inflated root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrGroupManagementSelectGroupDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break leaves id at the failed lookup. Example: closeButton, confirmButton and
    // groupRecyclerView are found but searchInput is missing. id holds R.id.searchInput at the
    // break, titleView is skipped, and the message names searchInput.
    missingId: {
      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      TextView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.groupRecyclerView;
      RecyclerView groupRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (groupRecyclerView == null) {
        break missingId;
      }

      id = R.id.searchInput;
      // The found view is assigned to an EditText variable. If a plain TextView carries this id,
      // the assignment throws ClassCastException instead of the missing-view error.
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded. The LinearLayout cast throws if the root has
      // another type.
      return new FcrGroupManagementSelectGroupDialogBinding((LinearLayout) rootView, closeButton,
          confirmButton, groupRecyclerView, searchInput, titleView);
    }
    // Resolves the failing id to its resource name so the message says which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds references to the views of a dialog layout rooted in a ConstraintLayout: a
 * FcrSearchComponent, a cancel ImageView, an inner ConstraintLayout, a RecyclerView, two
 * TextViews, a CardView, and a nested binding for an included sub-layout. inflate creates the root
 * from the layout resource and passes it to bind. bind checks each child by ID and either builds
 * the instance or throws, naming the first missing ID.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.ui.foundation.component.FcrSearchComponent;

public final class FcrLeaveAssignHostDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FcrSearchComponent fcrLeaveSearch;

  @NonNull
  public final ImageView ivLeaveCancel;

  @NonNull
  public final ConstraintLayout llLeaveSelect;

  @NonNull
  public final RecyclerView rvLeaveList;

  @NonNull
  public final TextView tvLeaveSubmit;

  @NonNull
  public final TextView tvLeaveTitle;

  /**
   * Unlike the other fields this is a binding, not a View: it is built from the view found under
   * v_leave_empty, and that sub-layout's own children are reached through it.
   */
  @NonNull
  public final FcrMembersEmptyLayoutBinding vLeaveEmpty;

  @NonNull
  public final CardView viewTag;

  /**
   * Called only from bind, after every lookup has returned non-null and the nested binding has
   * been built.
   */
  private FcrLeaveAssignHostDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull FcrSearchComponent fcrLeaveSearch, @NonNull ImageView ivLeaveCancel,
      @NonNull ConstraintLayout llLeaveSelect, @NonNull RecyclerView rvLeaveList,
      @NonNull TextView tvLeaveSubmit, @NonNull TextView tvLeaveTitle,
      @NonNull FcrMembersEmptyLayoutBinding vLeaveEmpty, @NonNull CardView viewTag) {
    this.rootView = rootView;
    this.fcrLeaveSearch = fcrLeaveSearch;
    this.ivLeaveCancel = ivLeaveCancel;
    this.llLeaveSelect = llLeaveSelect;
    this.rvLeaveList = rvLeaveList;
    this.tvLeaveSubmit = tvLeaveSubmit;
    this.tvLeaveTitle = tvLeaveTitle;
    this.vLeaveEmpty = vLeaveEmpty;
    this.viewTag = viewTag;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Overload with no parent and no attachment; the caller adds the returned root to a hierarchy
   * itself.
   */
  @NonNull
  public static FcrLeaveAssignHostDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrLeaveAssignHostDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand below, not by the inflater, so the View handed to bind is always
    // the layout's own root even when a parent is given.
    View root = inflater.inflate(R.layout.fcr_leave_assign_host_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The order of the checks decides which ID appears in the error when several views are missing;
   * fcr_leave_search is checked first and view_tag last.
   */
  @NonNull
  public static FcrLeaveAssignHostDialogBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below, reporting its ID.
    int id;
    missingId: {
      id = R.id.fcr_leave_search;
      FcrSearchComponent fcrLeaveSearch = ViewBindings.findChildViewById(rootView, id);
      if (fcrLeaveSearch == null) {
        break missingId;
      }

      id = R.id.iv_leave_cancel;
      ImageView ivLeaveCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivLeaveCancel == null) {
        break missingId;
      }

      id = R.id.ll_leave_select;
      ConstraintLayout llLeaveSelect = ViewBindings.findChildViewById(rootView, id);
      if (llLeaveSelect == null) {
        break missingId;
      }

      id = R.id.rv_leave_list;
      RecyclerView rvLeaveList = ViewBindings.findChildViewById(rootView, id);
      if (rvLeaveList == null) {
        break missingId;
      }

      id = R.id.tv_leave_submit;
      TextView tvLeaveSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvLeaveSubmit == null) {
        break missingId;
      }

      id = R.id.tv_leave_title;
      TextView tvLeaveTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLeaveTitle == null) {
        break missingId;
      }

      id = R.id.v_leave_empty;
      // The included layout is first found as a plain View and only then handed to
      // FcrMembersEmptyLayoutBinding.bind, which resolves that sub-layout's own children.
      View vLeaveEmpty = ViewBindings.findChildViewById(rootView, id);
      if (vLeaveEmpty == null) {
        break missingId;
      }
      // This runs before view_tag is checked, so the nested bind still happens when the dialog
      // later fails on a missing view_tag.
      FcrMembersEmptyLayoutBinding binding_vLeaveEmpty = FcrMembersEmptyLayoutBinding.bind(vLeaveEmpty);

      id = R.id.view_tag;
      CardView viewTag = ViewBindings.findChildViewById(rootView, id);
      if (viewTag == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new FcrLeaveAssignHostDialogBinding((ConstraintLayout) rootView, fcrLeaveSearch,
          ivLeaveCancel, llLeaveSelect, rvLeaveList, tvLeaveSubmit, tvLeaveTitle,
          binding_vLeaveEmpty, viewTag);
    }
    // id still holds the ID of the failed check. For example, it is R.id.rv_leave_list when the
    // first three views were found but the list was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

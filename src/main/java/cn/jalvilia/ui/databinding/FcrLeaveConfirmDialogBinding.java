/*
 * Binds a small dialog layout rooted in a ConstraintLayout and exposes a FrameLayout and three
 * TextViews. inflate creates the root and hands it to bind, which finds each child by ID and
 * either constructs the binding or throws, naming the first absent ID.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

public final class FcrLeaveConfirmDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flLeaveImageContainer;

  @NonNull
  public final TextView tvLeaveConfirm;

  @NonNull
  public final TextView tvLeaveInfo;

  @NonNull
  public final TextView tvLeaveTitle;

  /**
   * Private, so instances come only from bind, once all four children are known to be non-null.
   */
  private FcrLeaveConfirmDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flLeaveImageContainer, @NonNull TextView tvLeaveConfirm,
      @NonNull TextView tvLeaveInfo, @NonNull TextView tvLeaveTitle) {
    this.rootView = rootView;
    this.flLeaveImageContainer = flLeaveImageContainer;
    this.tvLeaveConfirm = tvLeaveConfirm;
    this.tvLeaveInfo = tvLeaveInfo;
    this.tvLeaveTitle = tvLeaveTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes are ignored until the caller adds it
   * somewhere.
   */
  @NonNull
  public static FcrLeaveConfirmDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrLeaveConfirmDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, which keeps the returned View the layout's own root; parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fcr_leave_confirm_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks fl_leave_image_container, tv_leave_confirm, tv_leave_info and tv_leave_title in that
   * order and stops at the first absent one.
   */
  @NonNull
  public static FcrLeaveConfirmDialogBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below, reporting its ID.
    int id;
    missingId: {
      id = R.id.fl_leave_image_container;
      FrameLayout flLeaveImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (flLeaveImageContainer == null) {
        break missingId;
      }

      id = R.id.tv_leave_confirm;
      TextView tvLeaveConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvLeaveConfirm == null) {
        break missingId;
      }

      id = R.id.tv_leave_info;
      TextView tvLeaveInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvLeaveInfo == null) {
        break missingId;
      }

      id = R.id.tv_leave_title;
      TextView tvLeaveTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLeaveTitle == null) {
        break missingId;
      }

      // Requires the root to be a ConstraintLayout, otherwise a ClassCastException is thrown after
      // all four lookups pass.
      return new FcrLeaveConfirmDialogBinding((ConstraintLayout) rootView, flLeaveImageContainer,
          tvLeaveConfirm, tvLeaveInfo, tvLeaveTitle);
    }
    // For example, if only tv_leave_info is missing, id holds R.id.tv_leave_info here and
    // tv_leave_title is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

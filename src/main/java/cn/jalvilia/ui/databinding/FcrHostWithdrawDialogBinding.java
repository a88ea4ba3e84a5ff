/*
 * Holds typed references to the host withdraw dialog layout: a top background image, a title, an
 * info text and two confirm text views under a ConstraintLayout root. Callers get an instance only
 * from inflate or bind. inflate inflates the dialog layout and passes it to bind, which requires
 * all five children.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

public final class FcrHostWithdrawDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivTopBg;

  @NonNull
  public final TextView tvFirstConfirm;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvSecondConfirm;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only bind calls this, and only after every argument has been found non-null.
   */
  private FcrHostWithdrawDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivTopBg, @NonNull TextView tvFirstConfirm, @NonNull TextView tvInfo,
      @NonNull TextView tvSecondConfirm, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivTopBg = ivTopBg;
    this.tvFirstConfirm = tvFirstConfirm;
    this.tvInfo = tvInfo;
    this.tvSecondConfirm = tvSecondConfirm;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrHostWithdrawDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrHostWithdrawDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so the returned root is the dialog's own ConstraintLayout.
    // parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.fcr_host_withdraw_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrHostWithdrawDialogBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the shared error below.
    int id;
    missingId: {
      // Lookups run in a fixed order and stop at the first absent view. The error names only that
      // view, even if later views are absent too.
      id = R.id.iv_top_bg;
      ImageView ivTopBg = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivTopBg == null) {
        break missingId;
      }

      id = R.id.tv_first_confirm;
      TextView tvFirstConfirm = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFirstConfirm == null) {
        break missingId;
      }

      id = R.id.tv_info;
      TextView tvInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tv_second_confirm;
      TextView tvSecondConfirm = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSecondConfirm == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new FcrHostWithdrawDialogBinding((ConstraintLayout) rootView, ivTopBg, tvFirstConfirm,
          tvInfo, tvSecondConfirm, tvTitle);
    }
    // getResourceName turns the stored int ID into its package:type/entry name, so the message
    // names the view instead of showing a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

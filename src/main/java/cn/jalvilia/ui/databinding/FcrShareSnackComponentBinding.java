/*
 * Binds the fcr_share_snack_component layout: a ConstraintLayout root with two
 * ShapeableImageViews, a TextView and a plain View. Inflation always goes through bind, which
 * resolves the four children in field order and stops at the first absent one. It then throws a
 * NullPointerException that carries that child's resource name.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

import com.google.android.material.imageview.ShapeableImageView;

public final class FcrShareSnackComponentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView ivClose;

  @NonNull
  public final ShapeableImageView ivShare;

  @NonNull
  public final TextView tvShareMsg;

  /**
   * Declared as plain View, so any widget with id view satisfies bind, and callers get only View
   * methods without casting.
   */
  @NonNull
  public final View view;

  private FcrShareSnackComponentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView ivClose, @NonNull ShapeableImageView ivShare,
      @NonNull TextView tvShareMsg, @NonNull View view) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivShare = ivShare;
    this.tvShareMsg = tvShareMsg;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrShareSnackComponentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrShareSnackComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView rather than by the inflater. A true attachToParent with a null
    // parent throws, and the root stays attached if bind then fails.
    View root = inflater.inflate(R.layout.fcr_share_snack_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrShareSnackComponentBinding bind(@NonNull View rootView) {
    // Any missing view breaks out so the first missing id can be reported.
    int id;
    missingId: {
      id = R.id.iv_close;
      ShapeableImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_share;
      ShapeableImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.tv_share_msg;
      TextView tvShareMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvShareMsg == null) {
        break missingId;
      }

      // Last check, so this id is reported only when iv_close, iv_share and tv_share_msg were all
      // found.
      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // The root cast to ConstraintLayout happens only after all four lookups succeed; a wrong
      // root type then throws ClassCastException instead of the missing-view message.
      return new FcrShareSnackComponentBinding((ConstraintLayout) rootView, ivClose, ivShare,
          tvShareMsg, view);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

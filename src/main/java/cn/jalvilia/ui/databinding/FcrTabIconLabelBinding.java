/*
 * Binds the fcr_tab_icon_label layout's six children to final fields of one object under a
 * ConstraintLayout root. inflate builds the layout and delegates to bind. bind checks all six IDs
 * in declaration order and only then constructs the binding, so callers can read any field without
 * a null check. A missing ID ends binding with a NullPointerException that names it.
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

public final class FcrTabIconLabelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivSecondIcon;

  @NonNull
  public final ImageView ivUnreadExceeded;

  @NonNull
  public final TextView tvBadgeDot;

  @NonNull
  public final TextView tvBadgeNum;

  @NonNull
  public final TextView tvLabel;

  /**
   * Three ImageView and three TextView parameters share types, so the call in bind must keep this
   * order; a swapped pair would still compile but point a field at the wrong view.
   */
  private FcrTabIconLabelBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivIcon,
      @NonNull ImageView ivSecondIcon, @NonNull ImageView ivUnreadExceeded,
      @NonNull TextView tvBadgeDot, @NonNull TextView tvBadgeNum, @NonNull TextView tvLabel) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.ivSecondIcon = ivSecondIcon;
    this.ivUnreadExceeded = ivUnreadExceeded;
    this.tvBadgeDot = tvBadgeDot;
    this.tvBadgeNum = tvBadgeNum;
    this.tvLabel = tvLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrTabIconLabelBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means layout_ attributes on the root produce no layout params, and the root is
    // returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrTabIconLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fcr_tab_icon_label, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, so parent must then be non-null; the binding's root
      // is the layout root either way, never parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrTabIconLabelBinding bind(@NonNull View rootView) {
    // Look up each required child; leave the block at the first one that is missing.
    int id;
    // Example: a layout missing tv_badge_dot passes the three image lookups, breaks at the fourth
    // with id equal to R.id.tv_badge_dot, and never looks up tv_badge_num or tv_label.
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_second_icon;
      ImageView ivSecondIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSecondIcon == null) {
        break missingId;
      }

      id = R.id.iv_unread_exceeded;
      ImageView ivUnreadExceeded = ViewBindings.findChildViewById(rootView, id);
      if (ivUnreadExceeded == null) {
        break missingId;
      }

      id = R.id.tv_badge_dot;
      TextView tvBadgeDot = ViewBindings.findChildViewById(rootView, id);
      if (tvBadgeDot == null) {
        break missingId;
      }

      id = R.id.tv_badge_num;
      TextView tvBadgeNum = ViewBindings.findChildViewById(rootView, id);
      if (tvBadgeNum == null) {
        break missingId;
      }

      id = R.id.tv_label;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      return new FcrTabIconLabelBinding((ConstraintLayout) rootView, ivIcon, ivSecondIcon,
          ivUnreadExceeded, tvBadgeDot, tvBadgeNum, tvLabel);
    }
    // The resource name is fetched only on failure, so a successful bind does no resource-name
    // lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

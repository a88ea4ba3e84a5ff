/*
 * Binds the views of the fcr_status_bar_pad_component layout to typed public fields, so callers
 * get them without repeated lookups. Callers either call inflate, which builds the layout and
 * hands its root to bind, or call bind directly on a root they already have. bind looks up
 * nineteen child IDs in a fixed order and builds an instance only when all of them are found.
 * Otherwise it throws and names the first missing ID. Instances never change, since the root and
 * every child reference are final.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

public final class FcrStatusBarPadComponentBinding implements ViewBinding {
  /**
   * Private, so the root is reached only through getRoot; it is the same view object that bind
   * received, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cvCameraRotation;

  @NonNull
  public final CardView cvLayout;

  @NonNull
  public final ImageView ivCameraRotation;

  @NonNull
  public final ImageView ivChevronDown;

  @NonNull
  public final ImageView ivLive;

  @NonNull
  public final ImageView ivMemberLayout;

  @NonNull
  public final ImageView ivRec;

  @NonNull
  public final ImageView ivSignal;

  @NonNull
  public final LinearLayout llMeetingInfo;

  @NonNull
  public final TextView tvCameraRotation;

  @NonNull
  public final TextView tvLocked;

  @NonNull
  public final TextView tvMeetingInfo;

  @NonNull
  public final TextView tvMemberLayout;

  @NonNull
  public final TextView tvRec;

  @NonNull
  public final TextView tvTimer;

  @NonNull
  public final View vLine1;

  @NonNull
  public final View vLine2;

  @NonNull
  public final View vLine3;

  @NonNull
  public final View vMeetingInfoCover;

  /**
   * Private, so instances come only from bind, which passes each argument only after its lookup
   * returned non-null; every public field is therefore non-null for the object's whole life.
   */
  private FcrStatusBarPadComponentBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cvCameraRotation, @NonNull CardView cvLayout,
      @NonNull ImageView ivCameraRotation, @NonNull ImageView ivChevronDown,
      @NonNull ImageView ivLive, @NonNull ImageView ivMemberLayout, @NonNull ImageView ivRec,
      @NonNull ImageView ivSignal, @NonNull LinearLayout llMeetingInfo,
      @NonNull TextView tvCameraRotation, @NonNull TextView tvLocked,
      @NonNull TextView tvMeetingInfo, @NonNull TextView tvMemberLayout, @NonNull TextView tvRec,
      @NonNull TextView tvTimer, @NonNull View vLine1, @NonNull View vLine2, @NonNull View vLine3,
      @NonNull View vMeetingInfoCover) {
    this.rootView = rootView;
    this.cvCameraRotation = cvCameraRotation;
    this.cvLayout = cvLayout;
    this.ivCameraRotation = ivCameraRotation;
    this.ivChevronDown = ivChevronDown;
    this.ivLive = ivLive;
    this.ivMemberLayout = ivMemberLayout;
    this.ivRec = ivRec;
    this.ivSignal = ivSignal;
    this.llMeetingInfo = llMeetingInfo;
    this.tvCameraRotation = tvCameraRotation;
    this.tvLocked = tvLocked;
    this.tvMeetingInfo = tvMeetingInfo;
    this.tvMemberLayout = tvMemberLayout;
    this.tvRec = tvRec;
    this.tvTimer = tvTimer;
    this.vLine1 = vLine1;
    this.vLine2 = vLine2;
    this.vLine3 = vLine3;
    this.vMeetingInfoCover = vMeetingInfoCover;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout_ attributes on the root produce no layout params and the
   * root stays detached until the caller adds it somewhere.
   */
  @NonNull
  public static FcrStatusBarPadComponentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A given parent is passed to LayoutInflater so the root's layout params are generated for that
   * parent's type, even though inflation itself never attaches.
   */
  @NonNull
  public static FcrStatusBarPadComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false because LayoutInflater returns the parent rather than the
    // inflated layout when it attaches; attaching separately keeps root as the layout's own root,
    // which bind needs.
    View root = inflater.inflate(R.layout.fcr_status_bar_pad_component, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, and a null parent then throws NullPointerException,
      // so callers passing true must supply a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any root already inflated from this layout; rootView must be a ConstraintLayout or
   * the cast before construction throws ClassCastException.
   */
  @NonNull
  public static FcrStatusBarPadComponentBinding bind(@NonNull View rootView) {
    // Look up each required child; leave the block at the first one that is missing.
    int id;
    // id always holds the ID of the lookup just made, so after a break it names the absent view,
    // and no lookup after the first failure runs.
    missingId: {
      id = R.id.cv_camera_rotation;
      CardView cvCameraRotation = ViewBindings.findChildViewById(rootView, id);
      if (cvCameraRotation == null) {
        break missingId;
      }

      id = R.id.cv_layout;
      CardView cvLayout = ViewBindings.findChildViewById(rootView, id);
      if (cvLayout == null) {
        break missingId;
      }

      id = R.id.iv_camera_rotation;
      ImageView ivCameraRotation = ViewBindings.findChildViewById(rootView, id);
      if (ivCameraRotation == null) {
        break missingId;
      }

      // Example: if the layout had no iv_chevron_down, the first three lookups succeed, this one
      // returns null, id stays R.id.iv_chevron_down, and the remaining fifteen lookups are skipped
      // before the exception.
      id = R.id.iv_chevron_down;
      ImageView ivChevronDown = ViewBindings.findChildViewById(rootView, id);
      if (ivChevronDown == null) {
        break missingId;
      }

      id = R.id.iv_live;
      ImageView ivLive = ViewBindings.findChildViewById(rootView, id);
      if (ivLive == null) {
        break missingId;
      }

      id = R.id.iv_member_layout;
      ImageView ivMemberLayout = ViewBindings.findChildViewById(rootView, id);
      if (ivMemberLayout == null) {
        break missingId;
      }

      id = R.id.iv_rec;
      ImageView ivRec = ViewBindings.findChildViewById(rootView, id);
      if (ivRec == null) {
        break missingId;
      }

      id = R.id.iv_signal;
      ImageView ivSignal = ViewBindings.findChildViewById(rootView, id);
      if (ivSignal == null) {
        break missingId;
      }

      id = R.id.ll_meeting_info;
      LinearLayout llMeetingInfo = ViewBindings.findChildViewById(rootView, id);
      if (llMeetingInfo == null) {
        break missingId;
      }

      id = R.id.tv_camera_rotation;
      TextView tvCameraRotation = ViewBindings.findChildViewById(rootView, id);
      if (tvCameraRotation == null) {
        break missingId;
      }

      id = R.id.tv_locked;
      TextView tvLocked = ViewBindings.findChildViewById(rootView, id);
      if (tvLocked == null) {
        break missingId;
      }

      id = R.id.tv_meeting_info;
      TextView tvMeetingInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvMeetingInfo == null) {
        break missingId;
      }

      id = R.id.tv_member_layout;
      TextView tvMemberLayout = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberLayout == null) {
        break missingId;
      }

      id = R.id.tv_rec;
      TextView tvRec = ViewBindings.findChildViewById(rootView, id);
      if (tvRec == null) {
        break missingId;
      }

      id = R.id.tv_timer;
      TextView tvTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvTimer == null) {
        break missingId;
      }

      id = R.id.v_line1;
      View vLine1 = ViewBindings.findChildViewById(rootView, id);
      if (vLine1 == null) {
        break missingId;
      }

      id = R.id.v_line2;
      View vLine2 = ViewBindings.findChildViewById(rootView, id);
      if (vLine2 == null) {
        break missingId;
      }

      id = R.id.v_line3;
      View vLine3 = ViewBindings.findChildViewById(rootView, id);
      if (vLine3 == null) {
        break missingId;
      }

      id = R.id.v_meeting_info_cover;
      View vMeetingInfoCover = ViewBindings.findChildViewById(rootView, id);
      if (vMeetingInfoCover == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeeded; many arguments share a type, so a swap
      // here would still compile but bind the wrong view.
      return new FcrStatusBarPadComponentBinding((ConstraintLayout) rootView, cvCameraRotation,
          cvLayout, ivCameraRotation, ivChevronDown, ivLive, ivMemberLayout, ivRec, ivSignal,
          llMeetingInfo, tvCameraRotation, tvLocked, tvMeetingInfo, tvMemberLayout, tvRec, tvTimer,
          vLine1, vLine2, vLine3, vMeetingInfoCover);
    }
    // getResourceName turns the numeric ID into its package-qualified resource name, so the
    // message shows the layout's ID rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the views of a layout whose root is a BlurView from the blurview library: a FrameLayout,
 * an ImageView and five TextViews. inflate produces the root from the layout resource and passes
 * it to bind, which resolves the children by ID and fails on the first one missing. The root
 * BlurView is exposed twice, through getRoot and as bvLeaveMask, and both are the same object.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

import eightbitlab.com.blurview.BlurView;

public final class FcrLeaveBreakoutRoomFragmentBinding implements ViewBinding {
  @NonNull
  private final BlurView rootView;

  /**
   * Same object as rootView. bind takes it straight from the root and never looks it up by ID, so
   * it has no entry in the missing-view error.
   */
  @NonNull
  public final BlurView bvLeaveMask;

  @NonNull
  public final FrameLayout flLeaveClose;

  @NonNull
  public final ImageView ivLeaveClose;

  @NonNull
  public final TextView tvLeaveBtnBackMain;

  @NonNull
  public final TextView tvLeaveBtnEndMeeting;

  @NonNull
  public final TextView tvLeaveBtnLeaveMeeting;

  @NonNull
  public final TextView tvLeaveInfo;

  @NonNull
  public final TextView tvLeaveTitle;

  /**
   * Stores the references as given; bind passes one BlurView as both rootView and bvLeaveMask.
   */
  private FcrLeaveBreakoutRoomFragmentBinding(@NonNull BlurView rootView,
      @NonNull BlurView bvLeaveMask, @NonNull FrameLayout flLeaveClose,
      @NonNull ImageView ivLeaveClose, @NonNull TextView tvLeaveBtnBackMain,
      @NonNull TextView tvLeaveBtnEndMeeting, @NonNull TextView tvLeaveBtnLeaveMeeting,
      @NonNull TextView tvLeaveInfo, @NonNull TextView tvLeaveTitle) {
    this.rootView = rootView;
    this.bvLeaveMask = bvLeaveMask;
    this.flLeaveClose = flLeaveClose;
    this.ivLeaveClose = ivLeaveClose;
    this.tvLeaveBtnBackMain = tvLeaveBtnBackMain;
    this.tvLeaveBtnEndMeeting = tvLeaveBtnEndMeeting;
    this.tvLeaveBtnLeaveMeeting = tvLeaveBtnLeaveMeeting;
    this.tvLeaveInfo = tvLeaveInfo;
    this.tvLeaveTitle = tvLeaveTitle;
  }

  @Override
  @NonNull
  public BlurView getRoot() {
    return rootView;
  }

  /**
   * Overload with no parent; the root's layout_ attributes are not resolved and the caller
   * attaches the result.
   */
  @NonNull
  public static FcrLeaveBreakoutRoomFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrLeaveBreakoutRoomFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so it always returns the BlurView root itself; with
    // attachToParent true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fcr_leave_breakout_room_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Seven views are checked in fixed order; only the first missing one is reported.
   */
  @NonNull
  public static FcrLeaveBreakoutRoomFragmentBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below, reporting its ID.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a BlurView throws
      // ClassCastException instead of the missing-view error. It needs no null check because
      // rootView itself is the view.
      BlurView bvLeaveMask = (BlurView) rootView;
      id = R.id.fl_leave_close;
      FrameLayout flLeaveClose = ViewBindings.findChildViewById(rootView, id);
      if (flLeaveClose == null) {
        break missingId;
      }

      id = R.id.iv_leave_close;
      ImageView ivLeaveClose = ViewBindings.findChildViewById(rootView, id);
      if (ivLeaveClose == null) {
        break missingId;
      }

      id = R.id.tv_leave_btn_back_main;
      TextView tvLeaveBtnBackMain = ViewBindings.findChildViewById(rootView, id);
      if (tvLeaveBtnBackMain == null) {
        break missingId;
      }

      id = R.id.tv_leave_btn_end_meeting;
      TextView tvLeaveBtnEndMeeting = ViewBindings.findChildViewById(rootView, id);
      if (tvLeaveBtnEndMeeting == null) {
        break missingId;
      }

      id = R.id.tv_leave_btn_leave_meeting;
      TextView tvLeaveBtnLeaveMeeting = ViewBindings.findChildViewById(rootView, id);
      if (tvLeaveBtnLeaveMeeting == null) {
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

      // The root is cast to BlurView a second time for the rootView field; this cannot fail once
      // the earlier cast has passed.
      return new FcrLeaveBreakoutRoomFragmentBinding((BlurView) rootView, bvLeaveMask, flLeaveClose,
          ivLeaveClose, tvLeaveBtnBackMain, tvLeaveBtnEndMeeting, tvLeaveBtnLeaveMeeting,
          tvLeaveInfo, tvLeaveTitle);
    }
    // Runs only after a break. For example, if fl_leave_close is absent, id is R.id.fl_leave_close
    // and no later view is checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

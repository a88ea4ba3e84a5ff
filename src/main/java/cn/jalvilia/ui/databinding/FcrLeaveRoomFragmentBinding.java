/*
 * Gives typed access to the views of a fragment layout whose root is a BlurView. inflate builds
 * the tree and passes the root to bind. bind checks a close frame and icon, two button texts, and
 * an info text and a title text in turn, then fixes them in final fields. The first absent view
 * aborts binding with an exception naming its resource ID.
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

public final class FcrLeaveRoomFragmentBinding implements ViewBinding {
  @NonNull
  private final BlurView rootView;

  @NonNull
  public final BlurView bvLeaveMask;

  @NonNull
  public final FrameLayout flLeaveClose;

  @NonNull
  public final ImageView ivLeaveClose;

  @NonNull
  public final TextView tvLeaveBtn1;

  @NonNull
  public final TextView tvLeaveBtn2;

  @NonNull
  public final TextView tvLeaveInfo;

  @NonNull
  public final TextView tvLeaveTitle;

  private FcrLeaveRoomFragmentBinding(@NonNull BlurView rootView, @NonNull BlurView bvLeaveMask,
      @NonNull FrameLayout flLeaveClose, @NonNull ImageView ivLeaveClose,
      @NonNull TextView tvLeaveBtn1, @NonNull TextView tvLeaveBtn2, @NonNull TextView tvLeaveInfo,
      @NonNull TextView tvLeaveTitle) {
    this.rootView = rootView;
    this.bvLeaveMask = bvLeaveMask;
    this.flLeaveClose = flLeaveClose;
    this.ivLeaveClose = ivLeaveClose;
    this.tvLeaveBtn1 = tvLeaveBtn1;
    this.tvLeaveBtn2 = tvLeaveBtn2;
    this.tvLeaveInfo = tvLeaveInfo;
    this.tvLeaveTitle = tvLeaveTitle;
  }

  @Override
  @NonNull
  public BlurView getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrLeaveRoomFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrLeaveRoomFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes layout params here; attaching is left to the explicit
    // addView below.
    View root = inflater.inflate(R.layout.fcr_leave_room_fragment, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrLeaveRoomFragmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its ID kept for the error below.
    int id;
    missingId: {
      // The mask is the root itself, so it needs no lookup or null check. The cast throws
      // ClassCastException if the layout's root is not a BlurView.
      BlurView bvLeaveMask = (BlurView) rootView;

      id = R.id.fl_leave_close;
      // Lookups run in a fixed order and the first missing view ends the search. So when several
      // views are missing, only the earliest in this sequence is reported.
      FrameLayout flLeaveClose = ViewBindings.findChildViewById(rootView, id);
      if (flLeaveClose == null) {
        break missingId;
      }

      id = R.id.iv_leave_close;
      ImageView ivLeaveClose = ViewBindings.findChildViewById(rootView, id);
      if (ivLeaveClose == null) {
        break missingId;
      }

      id = R.id.tv_leave_btn1;
      TextView tvLeaveBtn1 = ViewBindings.findChildViewById(rootView, id);
      if (tvLeaveBtn1 == null) {
        break missingId;
      }

      id = R.id.tv_leave_btn2;
      TextView tvLeaveBtn2 = ViewBindings.findChildViewById(rootView, id);
      if (tvLeaveBtn2 == null) {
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

      return new FcrLeaveRoomFragmentBinding((BlurView) rootView, bvLeaveMask, flLeaveClose,
          ivLeaveClose, tvLeaveBtn1, tvLeaveBtn2, tvLeaveInfo, tvLeaveTitle);
    }
    // Example: if only tv_leave_title is absent, the five earlier lookups succeed and id holds
    // R.id.tv_leave_title. The message then ends with that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

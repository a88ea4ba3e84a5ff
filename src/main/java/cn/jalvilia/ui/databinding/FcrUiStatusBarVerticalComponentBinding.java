/*
 * Binds the fcr_ui_status_bar_vertical_component layout to final fields for the phone portrait
 * status bar: signal, speaker and camera buttons, meeting info with timer, lock, recording and
 * live marks, and the end button.
 * inflate builds the layout and hands its root to bind; bind looks up every required view by ID and
 * throws with the first missing ID's name.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

/**
 * Holds one final reference per status bar view plus the root LinearLayout, all set once by the
 * private constructor, which only bind calls. Both inflate overloads end in bind, so every
 * instance passes the same ID checks in the same order: signal, speaker, camera, meeting info,
 * timer, lock, recording, live, then the end views. The fields are public and final, so callers
 * read the views directly and no lookup repeats after bind returns.
 */
public final class FcrUiStatusBarVerticalComponentBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and exposed through getRoot, whose return type
   * narrows ViewBinding's View to LinearLayout so callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivSignal;

  @NonNull
  public final ImageView ivSelectSpeaker;

  @NonNull
  public final View vSpeakerCameraLine;

  @NonNull
  public final ImageView ivCameraSwitch;

  @NonNull
  public final TextView tvMeetingInfo;

  @NonNull
  public final View vMeetingInfoCover;

  @NonNull
  public final TextView tvTimer;

  @NonNull
  public final TextView tvLocked;

  @NonNull
  public final ImageView ivRec;

  @NonNull
  public final TextView tvRec;

  @NonNull
  public final View vRecDivider;

  @NonNull
  public final ImageView ivFcrLive;

  @NonNull
  public final View vLiveDivider;

  @NonNull
  public final FrameLayout flEndMeeting;

  /**
   * Typed FrameLayout: if the layout puts iv_end_meeting_container on another view class, bind
   * fails with a ClassCastException, not the missing-ID exception.
   */
  @NonNull
  public final FrameLayout ivEndMeetingContainer;

  @NonNull
  public final TextView tvEndMeeting;

  /**
   * Reached only from bind after every lookup succeeded, so each parameter holds the view found
   * under its own ID.
   */
  private FcrUiStatusBarVerticalComponentBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivSignal, @NonNull ImageView ivSelectSpeaker,
      @NonNull View vSpeakerCameraLine, @NonNull ImageView ivCameraSwitch,
      @NonNull TextView tvMeetingInfo, @NonNull View vMeetingInfoCover, @NonNull TextView tvTimer,
      @NonNull TextView tvLocked, @NonNull ImageView ivRec, @NonNull TextView tvRec,
      @NonNull View vRecDivider, @NonNull ImageView ivFcrLive, @NonNull View vLiveDivider,
      @NonNull FrameLayout flEndMeeting, @NonNull FrameLayout ivEndMeetingContainer,
      @NonNull TextView tvEndMeeting) {
    this.rootView = rootView;
    this.ivSignal = ivSignal;
    this.ivSelectSpeaker = ivSelectSpeaker;
    this.vSpeakerCameraLine = vSpeakerCameraLine;
    this.ivCameraSwitch = ivCameraSwitch;
    this.tvMeetingInfo = tvMeetingInfo;
    this.vMeetingInfoCover = vMeetingInfoCover;
    this.tvTimer = tvTimer;
    this.tvLocked = tvLocked;
    this.ivRec = ivRec;
    this.tvRec = tvRec;
    this.vRecDivider = vRecDivider;
    this.ivFcrLive = ivFcrLive;
    this.vLiveDivider = vLiveDivider;
    this.flEndMeeting = flEndMeeting;
    this.ivEndMeetingContainer = ivEndMeetingContainer;
    this.tvEndMeeting = tvEndMeeting;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes are not resolved against any container until a
   * caller adds it somewhere.
   */
  @NonNull
  public static FcrUiStatusBarVerticalComponentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, because addView is called on it.
   */
  @NonNull
  public static FcrUiStatusBarVerticalComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's own root rather than the parent;
    // bind needs that root, and parent here only supplies layout params.
    View root = inflater.inflate(R.layout.fcr_ui_status_bar_vertical_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also works on a view inflated elsewhere whose tree holds these IDs; the lookups search
   * rootView's descendants, not rootView itself.
   */
  @NonNull
  public static FcrUiStatusBarVerticalComponentBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the ID whose view came back null.
    int id;
    // Any break from this labeled block skips the return and reaches the exception below; getting
    // to the end of the block always returns a binding.
    missingId: {
      id = R.id.iv_signal;
      // A view found under this ID but of another class fails the implicit cast with
      // ClassCastException instead of breaking.
      ImageView ivSignal = ViewBindings.findChildViewById(rootView, id);
      if (ivSignal == null) {
        break missingId;
      }

      id = R.id.iv_select_speaker;
      ImageView ivSelectSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectSpeaker == null) {
        break missingId;
      }

      id = R.id.v_speaker_camera_line;
      View vSpeakerCameraLine = ViewBindings.findChildViewById(rootView, id);
      if (vSpeakerCameraLine == null) {
        break missingId;
      }

      id = R.id.iv_camera_switch;
      ImageView ivCameraSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ivCameraSwitch == null) {
        break missingId;
      }

      id = R.id.tv_meeting_info;
      TextView tvMeetingInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvMeetingInfo == null) {
        break missingId;
      }

      id = R.id.v_meeting_info_cover;
      View vMeetingInfoCover = ViewBindings.findChildViewById(rootView, id);
      if (vMeetingInfoCover == null) {
        break missingId;
      }

      id = R.id.tv_timer;
      TextView tvTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvTimer == null) {
        break missingId;
      }

      id = R.id.tv_locked;
      TextView tvLocked = ViewBindings.findChildViewById(rootView, id);
      if (tvLocked == null) {
        break missingId;
      }

      id = R.id.iv_rec;
      ImageView ivRec = ViewBindings.findChildViewById(rootView, id);
      if (ivRec == null) {
        break missingId;
      }

      id = R.id.tv_rec;
      TextView tvRec = ViewBindings.findChildViewById(rootView, id);
      if (tvRec == null) {
        break missingId;
      }

      id = R.id.v_rec_divider;
      View vRecDivider = ViewBindings.findChildViewById(rootView, id);
      if (vRecDivider == null) {
        break missingId;
      }

      id = R.id.iv_fcr_live;
      ImageView ivFcrLive = ViewBindings.findChildViewById(rootView, id);
      if (ivFcrLive == null) {
        break missingId;
      }

      id = R.id.v_live_divider;
      View vLiveDivider = ViewBindings.findChildViewById(rootView, id);
      if (vLiveDivider == null) {
        break missingId;
      }

      id = R.id.fl_end_meeting;
      FrameLayout flEndMeeting = ViewBindings.findChildViewById(rootView, id);
      if (flEndMeeting == null) {
        break missingId;
      }

      id = R.id.iv_end_meeting_container;
      FrameLayout ivEndMeetingContainer = ViewBindings.findChildViewById(rootView, id);
      if (ivEndMeetingContainer == null) {
        break missingId;
      }

      id = R.id.tv_end_meeting;
      TextView tvEndMeeting = ViewBindings.findChildViewById(rootView, id);
      if (tvEndMeeting == null) {
        break missingId;
      }

      // The cast requires rootView to be a LinearLayout; any other root type throws here, after
      // all lookups have passed.
      return new FcrUiStatusBarVerticalComponentBinding((LinearLayout) rootView, ivSignal,
          ivSelectSpeaker, vSpeakerCameraLine, ivCameraSwitch, tvMeetingInfo, vMeetingInfoCover,
          tvTimer, tvLocked, ivRec, tvRec, vRecDivider, ivFcrLive, vLiveDivider, flEndMeeting,
          ivEndMeetingContainer, tvEndMeeting);
    }
    // Example: if only tv_timer is missing, the first six lookups pass, id is R.id.tv_timer at the
    // break, and the message ends with that ID's resource name in package:id/tv_timer form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

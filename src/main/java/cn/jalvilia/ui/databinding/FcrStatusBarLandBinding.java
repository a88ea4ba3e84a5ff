/*
 * Gives typed access to the views of a landscape status-bar layout whose root is a
 * ConstraintLayout. The views are image buttons, their frame containers, text labels, plain
 * divider views and a custom FcrAudioVolumeView. Callers get a binding either by inflating through
 * one of the inflate overloads, which then calls bind, or by calling bind on a view they already
 * hold. bind looks up thirty-two child views by id in a fixed order and either passes them all to
 * the private constructor or throws on the first one it cannot find. The result therefore holds
 * only non-null, final references.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.views.FcrAudioVolumeView;

public final class FcrStatusBarLandBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Its type comes from cn.jalvilia.views, so what it can display depends on that class rather
   * than on anything here.
   */
  @NonNull
  public final FcrAudioVolumeView avvAudioVolume;

  @NonNull
  public final FrameLayout flEndMeeting;

  @NonNull
  public final FrameLayout flMicrophone;

  @NonNull
  public final ImageView ivCamera;

  @NonNull
  public final ImageView ivCameraSwitch;

  @NonNull
  public final ImageView ivEndMeeting;

  /**
   * Typed as FrameLayout even though the name starts with iv, so ImageView methods are not
   * available on it without a cast.
   */
  @NonNull
  public final FrameLayout ivEndMeetingContainer;

  @NonNull
  public final ImageView ivLive;

  @NonNull
  public final ImageView ivLocalAudioBackground;

  @NonNull
  public final ImageView ivLocalAudioForeground;

  @NonNull
  public final ImageView ivMicrophone;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivRec;

  @NonNull
  public final ImageView ivSelectSpeaker;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final ImageView ivSignal;

  @NonNull
  public final ImageView ivUnreadExceeded;

  @NonNull
  public final ImageView ivUsers;

  /**
   * Also a FrameLayout despite the ll prefix, so LinearLayout-only calls such as setOrientation do
   * not apply.
   */
  @NonNull
  public final FrameLayout llLocalAudio;

  @NonNull
  public final LinearLayout llMeeting;

  @NonNull
  public final LinearLayout llMeetingInfo;

  @NonNull
  public final LinearLayout llMeetingState;

  @NonNull
  public final TextView tvChatBadgeNum;

  @NonNull
  public final TextView tvEndMeeting;

  @NonNull
  public final TextView tvLocked;

  @NonNull
  public final TextView tvMeetingInfo;

  @NonNull
  public final TextView tvPeopleCount;

  @NonNull
  public final TextView tvRec;

  @NonNull
  public final TextView tvTimer;

  /**
   * This and the two fields below are plain View, so only View methods such as visibility or
   * background are reachable without a cast.
   */
  @NonNull
  public final View vLiveDivider;

  @NonNull
  public final View vMeetingInfoCover;

  @NonNull
  public final View vRecDivider;

  /**
   * Private, so only bind can create an instance. Several neighbouring parameters share a type, so
   * arguments swapped in the call inside bind would still compile and would wire the wrong view to
   * a field.
   */
  private FcrStatusBarLandBinding(@NonNull ConstraintLayout rootView,
      @NonNull FcrAudioVolumeView avvAudioVolume, @NonNull FrameLayout flEndMeeting,
      @NonNull FrameLayout flMicrophone, @NonNull ImageView ivCamera,
      @NonNull ImageView ivCameraSwitch, @NonNull ImageView ivEndMeeting,
      @NonNull FrameLayout ivEndMeetingContainer, @NonNull ImageView ivLive,
      @NonNull ImageView ivLocalAudioBackground, @NonNull ImageView ivLocalAudioForeground,
      @NonNull ImageView ivMicrophone, @NonNull ImageView ivMore, @NonNull ImageView ivRec,
      @NonNull ImageView ivSelectSpeaker, @NonNull ImageView ivShare, @NonNull ImageView ivSignal,
      @NonNull ImageView ivUnreadExceeded, @NonNull ImageView ivUsers,
      @NonNull FrameLayout llLocalAudio, @NonNull LinearLayout llMeeting,
      @NonNull LinearLayout llMeetingInfo, @NonNull LinearLayout llMeetingState,
      @NonNull TextView tvChatBadgeNum, @NonNull TextView tvEndMeeting, @NonNull TextView tvLocked,
      @NonNull TextView tvMeetingInfo, @NonNull TextView tvPeopleCount, @NonNull TextView tvRec,
      @NonNull TextView tvTimer, @NonNull View vLiveDivider, @NonNull View vMeetingInfoCover,
      @NonNull View vRecDivider) {
    this.rootView = rootView;
    this.avvAudioVolume = avvAudioVolume;
    this.flEndMeeting = flEndMeeting;
    this.flMicrophone = flMicrophone;
    this.ivCamera = ivCamera;
    this.ivCameraSwitch = ivCameraSwitch;
    this.ivEndMeeting = ivEndMeeting;
    this.ivEndMeetingContainer = ivEndMeetingContainer;
    this.ivLive = ivLive;
    this.ivLocalAudioBackground = ivLocalAudioBackground;
    this.ivLocalAudioForeground = ivLocalAudioForeground;
    this.ivMicrophone = ivMicrophone;
    this.ivMore = ivMore;
    this.ivRec = ivRec;
    this.ivSelectSpeaker = ivSelectSpeaker;
    this.ivShare = ivShare;
    this.ivSignal = ivSignal;
    this.ivUnreadExceeded = ivUnreadExceeded;
    this.ivUsers = ivUsers;
    this.llLocalAudio = llLocalAudio;
    this.llMeeting = llMeeting;
    this.llMeetingInfo = llMeetingInfo;
    this.llMeetingState = llMeetingState;
    this.tvChatBadgeNum = tvChatBadgeNum;
    this.tvEndMeeting = tvEndMeeting;
    this.tvLocked = tvLocked;
    this.tvMeetingInfo = tvMeetingInfo;
    this.tvPeopleCount = tvPeopleCount;
    this.tvRec = tvRec;
    this.tvTimer = tvTimer;
    this.vLiveDivider = vLiveDivider;
    this.vMeetingInfoCover = vMeetingInfoCover;
    this.vRecDivider = vRecDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Narrows the ViewBinding return type to ConstraintLayout, so callers can use
    // constraint-specific methods on the root without casting.
    return rootView;
  }

  @NonNull
  public static FcrStatusBarLandBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false give a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrStatusBarLandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to resolve layout params. Attaching is always left to the branch
    // below, so the inflater never adds the view itself.
    View root = inflater.inflate(R.layout.fcr_status_bar_land, parent, false);
    // With attachToParent true, parent must not be null, because addView is called on it with no
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind searches the freshly inflated root, so ids from other layouts in the parent cannot be
    // matched.
    return bind(root);
  }

  @NonNull
  public static FcrStatusBarLandBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each id is written before its lookup, so a break out of this block leaves id pointing at the
    // first view that was not found. For example, a layout without iv_share stops here with id
    // equal to R.id.iv_share, and the checks from iv_signal to v_rec_divider never run.
    missingId: {
      id = R.id.avv_audio_volume;
      // The generic return type is inferred from the local variable. A view that exists under this
      // id but has another class fails with ClassCastException at this assignment instead of
      // reaching the null check.
      FcrAudioVolumeView avvAudioVolume = ViewBindings.findChildViewById(rootView, id);
      if (avvAudioVolume == null) {
        break missingId;
      }

      id = R.id.fl_end_meeting;
      FrameLayout flEndMeeting = ViewBindings.findChildViewById(rootView, id);
      if (flEndMeeting == null) {
        break missingId;
      }

      id = R.id.fl_microphone;
      FrameLayout flMicrophone = ViewBindings.findChildViewById(rootView, id);
      if (flMicrophone == null) {
        break missingId;
      }

      id = R.id.iv_camera;
      ImageView ivCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivCamera == null) {
        break missingId;
      }

      id = R.id.iv_camera_switch;
      ImageView ivCameraSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ivCameraSwitch == null) {
        break missingId;
      }

      id = R.id.iv_end_meeting;
      ImageView ivEndMeeting = ViewBindings.findChildViewById(rootView, id);
      if (ivEndMeeting == null) {
        break missingId;
      }

      id = R.id.iv_end_meeting_container;
      // The local must be a FrameLayout to match the field, so changing that view's class in the
      // layout also means changing this type and the field.
      FrameLayout ivEndMeetingContainer = ViewBindings.findChildViewById(rootView, id);
      if (ivEndMeetingContainer == null) {
        break missingId;
      }

      id = R.id.iv_live;
      ImageView ivLive = ViewBindings.findChildViewById(rootView, id);
      if (ivLive == null) {
        break missingId;
      }

      id = R.id.iv_local_audio_background;
      ImageView ivLocalAudioBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivLocalAudioBackground == null) {
        break missingId;
      }

      id = R.id.iv_local_audio_foreground;
      ImageView ivLocalAudioForeground = ViewBindings.findChildViewById(rootView, id);
      if (ivLocalAudioForeground == null) {
        break missingId;
      }

      id = R.id.iv_microphone;
      ImageView ivMicrophone = ViewBindings.findChildViewById(rootView, id);
      if (ivMicrophone == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.iv_rec;
      ImageView ivRec = ViewBindings.findChildViewById(rootView, id);
      if (ivRec == null) {
        break missingId;
      }

      id = R.id.iv_select_speaker;
      ImageView ivSelectSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectSpeaker == null) {
        break missingId;
      }

      id = R.id.iv_share;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.iv_signal;
      ImageView ivSignal = ViewBindings.findChildViewById(rootView, id);
      if (ivSignal == null) {
        break missingId;
      }

      id = R.id.iv_unread_exceeded;
      ImageView ivUnreadExceeded = ViewBindings.findChildViewById(rootView, id);
      if (ivUnreadExceeded == null) {
        break missingId;
      }

      id = R.id.iv_users;
      ImageView ivUsers = ViewBindings.findChildViewById(rootView, id);
      if (ivUsers == null) {
        break missingId;
      }

      id = R.id.ll_local_audio;
      // Same pattern as ivEndMeetingContainer: the declared type, not the name, decides which
      // class the view must have.
      FrameLayout llLocalAudio = ViewBindings.findChildViewById(rootView, id);
      if (llLocalAudio == null) {
        break missingId;
      }

      id = R.id.ll_meeting;
      LinearLayout llMeeting = ViewBindings.findChildViewById(rootView, id);
      if (llMeeting == null) {
        break missingId;
      }

      id = R.id.ll_meeting_info;
      LinearLayout llMeetingInfo = ViewBindings.findChildViewById(rootView, id);
      if (llMeetingInfo == null) {
        break missingId;
      }

      id = R.id.ll_meeting_state;
      LinearLayout llMeetingState = ViewBindings.findChildViewById(rootView, id);
      if (llMeetingState == null) {
        break missingId;
      }

      id = R.id.tv_chat_badge_num;
      TextView tvChatBadgeNum = ViewBindings.findChildViewById(rootView, id);
      if (tvChatBadgeNum == null) {
        break missingId;
      }

      id = R.id.tv_end_meeting;
      TextView tvEndMeeting = ViewBindings.findChildViewById(rootView, id);
      if (tvEndMeeting == null) {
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

      id = R.id.tv_people_count;
      TextView tvPeopleCount = ViewBindings.findChildViewById(rootView, id);
      if (tvPeopleCount == null) {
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

      id = R.id.v_live_divider;
      // Declared as View, so any view class under this id is accepted without a type mismatch.
      View vLiveDivider = ViewBindings.findChildViewById(rootView, id);
      if (vLiveDivider == null) {
        break missingId;
      }

      id = R.id.v_meeting_info_cover;
      View vMeetingInfoCover = ViewBindings.findChildViewById(rootView, id);
      if (vMeetingInfoCover == null) {
        break missingId;
      }

      id = R.id.v_rec_divider;
      View vRecDivider = ViewBindings.findChildViewById(rootView, id);
      if (vRecDivider == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order exactly. The cast fails with
      // ClassCastException if the root passed to bind is not a ConstraintLayout.
      return new FcrStatusBarLandBinding((ConstraintLayout) rootView, avvAudioVolume, flEndMeeting,
          flMicrophone, ivCamera, ivCameraSwitch, ivEndMeeting, ivEndMeetingContainer, ivLive,
          ivLocalAudioBackground, ivLocalAudioForeground, ivMicrophone, ivMore, ivRec,
          ivSelectSpeaker, ivShare, ivSignal, ivUnreadExceeded, ivUsers, llLocalAudio, llMeeting,
          llMeetingInfo, llMeetingState, tvChatBadgeNum, tvEndMeeting, tvLocked, tvMeetingInfo,
          tvPeopleCount, tvRec, tvTimer, vLiveDivider, vMeetingInfoCover, vRecDivider);
    }
    // Reached only through a break. getResourceName turns the numeric id into a readable name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException rather than a dedicated type, so callers
    // that catch it see the resource name only in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

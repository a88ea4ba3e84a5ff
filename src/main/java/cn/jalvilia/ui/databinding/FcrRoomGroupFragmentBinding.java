/*
 * Binds the group-room fragment layout, whose root is a MotionLayout, and exposes its action bar,
 * status bar, chat, caption, notification, sharing, menu and audio-tip views as fields. Both
 * inflate overloads create the view tree and hand it to bind. bind resolves each id in a fixed
 * order and stops at the first required view it cannot find, throwing an exception that names that
 * view. The tablet chat frame, the pad guideline and the three audio-tip variants may be absent
 * without failing bind and are then left null. Callers must null-check those five fields and may
 * use the rest directly.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.chat.component.floating.FcrChatFloatingComponent;
import cn.jalvilia.chat.component.floating.FcrChatFloatingMsgComponent;
import cn.jalvilia.component.audio.FcrPadAudioTipsComponent;
import cn.jalvilia.component.audio.FcrPhoneLandscapeAudioTipsComponent;
import cn.jalvilia.component.audio.FcrPhonePortraitAudioTipsComponent;
import cn.jalvilia.component.bars.actionbar.FcrActionBarComponent;
import cn.jalvilia.component.bars.statusbar.FcrStatusBarComponent;
import cn.jalvilia.component.caption.FcrCaptionLayout;
import cn.jalvilia.component.cloudrecord.FcrCloudRecordingComponent;
import cn.jalvilia.component.menu.FcrRoomMenuSwitchComponent;
import cn.jalvilia.interpreter.component.FcrChangeLanguageComponent;
import cn.jalvilia.ui.R;
import cn.jalvilia.ui.foundation.component.notify.FcrUiNotifyLayout;
import cn.jalvilia.ui.room.component.FcrShareSnackComponent;
import cn.jalvilia.ui.room.group.FcrGroupInterceptTouchFrameLayout;

/**
 * Instances come only from bind through the private constructor, so the non-null fields are
 * checked before any binding exists.
 */
public final class FcrRoomGroupFragmentBinding implements ViewBinding {
  @NonNull
  private final MotionLayout rootView;

  @NonNull
  public final FcrActionBarComponent actionBar;

  @NonNull
  public final FcrCaptionLayout caption;

  @NonNull
  public final FcrChangeLanguageComponent changeLanguage;

  @NonNull
  public final FcrChatFloatingMsgComponent chatFloatingMsg;

  @NonNull
  public final ConstraintLayout clChat;

  @NonNull
  public final FcrCloudRecordingComponent cloudRecordStateView;

  @NonNull
  public final FcrChatFloatingComponent fcrChatFloating;

  /**
   * Optional view: bind stores null here instead of failing when the layout has no such id.
   */
  @Nullable
  public final FrameLayout fcrChatMsgTablet;

  @NonNull
  public final FcrUiNotifyLayout fnlNotify;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final FcrShareSnackComponent fsscSharing;

  @NonNull
  public final ConstraintLayout mainRoom;

  /**
   * Refers to the same object as rootView; bind takes both from the root rather than looking this
   * one up by id.
   */
  @NonNull
  public final MotionLayout motionLayout;

  /**
   * Optional: null when the inflated layout has no pad_vertical_line.
   */
  @Nullable
  public final Guideline padVerticalLine;

  /**
   * One of three optional audio-tip variants; bind checks none of them, so any of the three may be
   * null, and all three may be null together.
   */
  @Nullable
  public final FcrPhoneLandscapeAudioTipsComponent rlAudioTipsLandscape;

  @Nullable
  public final FcrPadAudioTipsComponent rlAudioTipsPad;

  @Nullable
  public final FcrPhonePortraitAudioTipsComponent rlAudioTipsPortrait;

  @NonNull
  public final FcrGroupInterceptTouchFrameLayout roomWindow;

  @NonNull
  public final FcrStatusBarComponent statusBar;

  @NonNull
  public final FcrRoomMenuSwitchComponent swtMenu;

  /**
   * Only stores the references; every lookup and null check happens in bind before this runs.
   */
  private FcrRoomGroupFragmentBinding(@NonNull MotionLayout rootView,
      @NonNull FcrActionBarComponent actionBar, @NonNull FcrCaptionLayout caption,
      @NonNull FcrChangeLanguageComponent changeLanguage,
      @NonNull FcrChatFloatingMsgComponent chatFloatingMsg, @NonNull ConstraintLayout clChat,
      @NonNull FcrCloudRecordingComponent cloudRecordStateView,
      @NonNull FcrChatFloatingComponent fcrChatFloating, @Nullable FrameLayout fcrChatMsgTablet,
      @NonNull FcrUiNotifyLayout fnlNotify, @NonNull FrameLayout fragmentContainer,
      @NonNull FcrShareSnackComponent fsscSharing, @NonNull ConstraintLayout mainRoom,
      @NonNull MotionLayout motionLayout, @Nullable Guideline padVerticalLine,
      @Nullable FcrPhoneLandscapeAudioTipsComponent rlAudioTipsLandscape,
      @Nullable FcrPadAudioTipsComponent rlAudioTipsPad,
      @Nullable FcrPhonePortraitAudioTipsComponent rlAudioTipsPortrait,
      @NonNull FcrGroupInterceptTouchFrameLayout roomWindow, @NonNull FcrStatusBarComponent statusBar,
      @NonNull FcrRoomMenuSwitchComponent swtMenu) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.caption = caption;
    this.changeLanguage = changeLanguage;
    this.chatFloatingMsg = chatFloatingMsg;
    this.clChat = clChat;
    this.cloudRecordStateView = cloudRecordStateView;
    this.fcrChatFloating = fcrChatFloating;
    this.fcrChatMsgTablet = fcrChatMsgTablet;
    this.fnlNotify = fnlNotify;
    this.fragmentContainer = fragmentContainer;
    this.fsscSharing = fsscSharing;
    this.mainRoom = mainRoom;
    this.motionLayout = motionLayout;
    this.padVerticalLine = padVerticalLine;
    this.rlAudioTipsLandscape = rlAudioTipsLandscape;
    this.rlAudioTipsPad = rlAudioTipsPad;
    this.rlAudioTipsPortrait = rlAudioTipsPortrait;
    this.roomWindow = roomWindow;
    this.statusBar = statusBar;
    this.swtMenu = swtMenu;
  }

  @Override
  @NonNull
  public MotionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrRoomGroupFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrRoomGroupFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that the parent only contributes layout params; attaching, if
    // requested, is a separate step.
    View root = inflater.inflate(R.layout.fcr_room_group_fragment, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrRoomGroupFragmentBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so after a break it holds the id of the view that was missing.
    // For example, if action_bar is found but caption is not, id equals R.id.caption and the
    // message names caption.
    int id;
    // Any missing required view leaves this block through break and goes to the throw below, so
    // the constructor is reached only when every required view is present.
    missingId: {
      id = R.id.action_bar;
      FcrActionBarComponent actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.caption;
      FcrCaptionLayout caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.change_language;
      FcrChangeLanguageComponent changeLanguage = ViewBindings.findChildViewById(rootView, id);
      if (changeLanguage == null) {
        break missingId;
      }

      id = R.id.chatFloatingMsg;
      FcrChatFloatingMsgComponent chatFloatingMsg = ViewBindings.findChildViewById(rootView, id);
      if (chatFloatingMsg == null) {
        break missingId;
      }

      id = R.id.cl_chat;
      ConstraintLayout clChat = ViewBindings.findChildViewById(rootView, id);
      if (clChat == null) {
        break missingId;
      }

      id = R.id.cloud_record_state_view;
      FcrCloudRecordingComponent cloudRecordStateView = ViewBindings.findChildViewById(rootView, id);
      if (cloudRecordStateView == null) {
        break missingId;
      }

      id = R.id.fcr_chat_floating;
      FcrChatFloatingComponent fcrChatFloating = ViewBindings.findChildViewById(rootView, id);
      if (fcrChatFloating == null) {
        break missingId;
      }

      // No null check follows: this view is optional, and a null result is passed on as-is.
      id = R.id.fcr_chat_msg_tablet;
      FrameLayout fcrChatMsgTablet = ViewBindings.findChildViewById(rootView, id);

      id = R.id.fnl_notify;
      FcrUiNotifyLayout fnlNotify = ViewBindings.findChildViewById(rootView, id);
      if (fnlNotify == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.fssc_sharing;
      FcrShareSnackComponent fsscSharing = ViewBindings.findChildViewById(rootView, id);
      if (fsscSharing == null) {
        break missingId;
      }

      id = R.id.main_room;
      ConstraintLayout mainRoom = ViewBindings.findChildViewById(rootView, id);
      if (mainRoom == null) {
        break missingId;
      }

      // The root itself serves as the motion layout; it is cast rather than searched for, and a
      // root of another type throws ClassCastException here.
      MotionLayout motionLayout = (MotionLayout) rootView;

      // This lookup and the three below are optional. A missing view yields null, and bind still
      // continues to the remaining required checks.
      id = R.id.pad_vertical_line;
      Guideline padVerticalLine = ViewBindings.findChildViewById(rootView, id);

      id = R.id.rl_audio_tips_landscape;
      FcrPhoneLandscapeAudioTipsComponent rlAudioTipsLandscape = ViewBindings.findChildViewById(rootView, id);

      id = R.id.rl_audio_tips_pad;
      FcrPadAudioTipsComponent rlAudioTipsPad = ViewBindings.findChildViewById(rootView, id);

      id = R.id.rl_audio_tips_portrait;
      FcrPhonePortraitAudioTipsComponent rlAudioTipsPortrait = ViewBindings.findChildViewById(rootView, id);

      // Required again: from here to the end of the block, a missing view aborts bind as before.
      id = R.id.room_window;
      FcrGroupInterceptTouchFrameLayout roomWindow = ViewBindings.findChildViewById(rootView, id);
      if (roomWindow == null) {
        break missingId;
      }

      id = R.id.status_bar;
      FcrStatusBarComponent statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.swt_menu;
      FcrRoomMenuSwitchComponent swtMenu = ViewBindings.findChildViewById(rootView, id);
      if (swtMenu == null) {
        break missingId;
      }

      // Every required view is known to be non-null at this point. The root is passed twice, once
      // as rootView and once as motionLayout.
      return new FcrRoomGroupFragmentBinding((MotionLayout) rootView, actionBar, caption,
          changeLanguage, chatFloatingMsg, clChat, cloudRecordStateView, fcrChatFloating,
          fcrChatMsgTablet, fnlNotify, fragmentContainer, fsscSharing, mainRoom, motionLayout,
          padVerticalLine, rlAudioTipsLandscape, rlAudioTipsPad, rlAudioTipsPortrait, roomWindow,
          statusBar, swtMenu);
    }
    // Reached only through a break. getResourceName turns the failing id into its
    // package:type/name form, so the exception names the missing view by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

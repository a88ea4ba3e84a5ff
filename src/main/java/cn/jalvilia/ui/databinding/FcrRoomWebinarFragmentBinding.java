/*
 * Binds the webinar room screen. Its MotionLayout root holds the action and status bars, chat
 * panels, captions, a language switch, a cloud-recording indicator, a notification layer, a share
 * snackbar, a raise-hand message, audio tips for both orientations, the room window, a menu switch
 * and a fragment container. inflate builds the layout and optionally attaches it; bind then
 * resolves each child in a fixed order and passes all twenty views plus the root to the private
 * constructor. Every field is final and non-null once construction succeeds, so callers use them
 * without checks. If any required child is absent, bind throws instead of returning a partial
 * binding.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.chat.component.FcrChatWelcomeComponent;
import cn.jalvilia.chat.component.floating.FcrChatFloatingComponent;
import cn.jalvilia.chat.component.floating.FcrChatFloatingMsgComponent;
import cn.jalvilia.component.audio.FcrPhoneLandscapeAudioTipsComponent;
import cn.jalvilia.component.audio.FcrPhonePortraitAudioTipsComponent;
import cn.jalvilia.component.caption.FcrCaptionLayout;
import cn.jalvilia.component.cloudrecord.FcrCloudRecordingComponent;
import cn.jalvilia.component.menu.FcrRoomMenuSwitchComponent;
import cn.jalvilia.interpreter.component.FcrChangeLanguageComponent;
import cn.jalvilia.ui.FcrInterceptTouchFrameLayout;
import cn.jalvilia.ui.R;
import cn.jalvilia.ui.foundation.component.notify.FcrUiNotifyLayout;
import cn.jalvilia.ui.room.component.FcrShareSnackComponent;
import cn.jalvilia.webinar.component.FcrWebinarActionBarComponent;
import cn.jalvilia.webinar.component.FcrWebinarStatusBarComponent;

public final class FcrRoomWebinarFragmentBinding implements ViewBinding {
  @NonNull
  private final MotionLayout rootView;

  @NonNull
  public final FcrWebinarActionBarComponent actionBar;

  @NonNull
  public final FcrCaptionLayout caption;

  @NonNull
  public final FcrChangeLanguageComponent changeLanguage;

  @NonNull
  public final FcrChatFloatingMsgComponent chatFloatingMsg;

  @NonNull
  public final FcrChatWelcomeComponent chatWelcome;

  @NonNull
  public final ConstraintLayout clChat;

  @NonNull
  public final FcrCloudRecordingComponent cloudRecordStateView;

  @NonNull
  public final FcrChatFloatingComponent fcrChatFloating;

  @NonNull
  public final FcrUiNotifyLayout fnlNotify;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final FcrShareSnackComponent fsscSharing;

  @NonNull
  public final LinearLayout llHandMsg;

  @NonNull
  public final ConstraintLayout mainRoom;

  /**
   * Holds the same reference as rootView, so getRoot() and motionLayout are interchangeable.
   */
  @NonNull
  public final MotionLayout motionLayout;

  /**
   * Both orientation tip components are required at bind time, so the layout must contain the
   * landscape and the portrait versions together.
   */
  @NonNull
  public final FcrPhoneLandscapeAudioTipsComponent rlAudioTipsLandscape;

  @NonNull
  public final FcrPhonePortraitAudioTipsComponent rlAudioTipsPortrait;

  @NonNull
  public final FcrInterceptTouchFrameLayout roomWindow;

  @NonNull
  public final FcrWebinarStatusBarComponent statusBar;

  @NonNull
  public final FcrRoomMenuSwitchComponent swtMenu;

  @NonNull
  public final TextView tvRaisehandMsg;

  /**
   * Private, so instances come only from bind. Several parameters share a type (clChat and
   * mainRoom are both ConstraintLayout, rootView and motionLayout both MotionLayout), so a swapped
   * argument would still compile but bind the wrong view.
   */
  private FcrRoomWebinarFragmentBinding(@NonNull MotionLayout rootView,
      @NonNull FcrWebinarActionBarComponent actionBar, @NonNull FcrCaptionLayout caption,
      @NonNull FcrChangeLanguageComponent changeLanguage,
      @NonNull FcrChatFloatingMsgComponent chatFloatingMsg,
      @NonNull FcrChatWelcomeComponent chatWelcome, @NonNull ConstraintLayout clChat,
      @NonNull FcrCloudRecordingComponent cloudRecordStateView,
      @NonNull FcrChatFloatingComponent fcrChatFloating, @NonNull FcrUiNotifyLayout fnlNotify,
      @NonNull FrameLayout fragmentContainer, @NonNull FcrShareSnackComponent fsscSharing,
      @NonNull LinearLayout llHandMsg, @NonNull ConstraintLayout mainRoom,
      @NonNull MotionLayout motionLayout,
      @NonNull FcrPhoneLandscapeAudioTipsComponent rlAudioTipsLandscape,
      @NonNull FcrPhonePortraitAudioTipsComponent rlAudioTipsPortrait,
      @NonNull FcrInterceptTouchFrameLayout roomWindow,
      @NonNull FcrWebinarStatusBarComponent statusBar, @NonNull FcrRoomMenuSwitchComponent swtMenu,
      @NonNull TextView tvRaisehandMsg) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.caption = caption;
    this.changeLanguage = changeLanguage;
    this.chatFloatingMsg = chatFloatingMsg;
    this.chatWelcome = chatWelcome;
    this.clChat = clChat;
    this.cloudRecordStateView = cloudRecordStateView;
    this.fcrChatFloating = fcrChatFloating;
    this.fnlNotify = fnlNotify;
    this.fragmentContainer = fragmentContainer;
    this.fsscSharing = fsscSharing;
    this.llHandMsg = llHandMsg;
    this.mainRoom = mainRoom;
    this.motionLayout = motionLayout;
    this.rlAudioTipsLandscape = rlAudioTipsLandscape;
    this.rlAudioTipsPortrait = rlAudioTipsPortrait;
    this.roomWindow = roomWindow;
    this.statusBar = statusBar;
    this.swtMenu = swtMenu;
    this.tvRaisehandMsg = tvRaisehandMsg;
  }

  @Override
  @NonNull
  public MotionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrRoomWebinarFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes do not become layout params, so the returned
    // root must be placed in a container that supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrRoomWebinarFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false and then adds the view by hand, so bind always receives
    // the new root; a true flag with a null parent fails in addView.
    View root = inflater.inflate(R.layout.fcr_room_webinar_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrRoomWebinarFragmentBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress and is left at the first missing view when a break jumps
    // out. For example, if every view through fragment_container is found but fssc_sharing is not,
    // ll_hand_msg and the later IDs are never searched and the message names fssc_sharing.
    int id;
    missingId: {
      id = R.id.action_bar;
      FcrWebinarActionBarComponent actionBar = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.chat_welcome;
      FcrChatWelcomeComponent chatWelcome = ViewBindings.findChildViewById(rootView, id);
      if (chatWelcome == null) {
        break missingId;
      }

      // clChat and mainRoom are both ConstraintLayout and are told apart only by their IDs, so
      // those IDs must stay distinct in the layout.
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

      id = R.id.ll_hand_msg;
      LinearLayout llHandMsg = ViewBindings.findChildViewById(rootView, id);
      if (llHandMsg == null) {
        break missingId;
      }

      id = R.id.main_room;
      ConstraintLayout mainRoom = ViewBindings.findChildViewById(rootView, id);
      if (mainRoom == null) {
        break missingId;
      }

      // Taken from the root directly because findChildViewById searches only descendants and would
      // never match rootView. id is not changed here, and a root that is not a MotionLayout throws
      // ClassCastException before the remaining lookups run.
      MotionLayout motionLayout = (MotionLayout) rootView;

      id = R.id.rl_audio_tips_landscape;
      FcrPhoneLandscapeAudioTipsComponent rlAudioTipsLandscape = ViewBindings.findChildViewById(rootView, id);
      if (rlAudioTipsLandscape == null) {
        break missingId;
      }

      id = R.id.rl_audio_tips_portrait;
      FcrPhonePortraitAudioTipsComponent rlAudioTipsPortrait = ViewBindings.findChildViewById(rootView, id);
      if (rlAudioTipsPortrait == null) {
        break missingId;
      }

      id = R.id.room_window;
      FcrInterceptTouchFrameLayout roomWindow = ViewBindings.findChildViewById(rootView, id);
      if (roomWindow == null) {
        break missingId;
      }

      id = R.id.status_bar;
      FcrWebinarStatusBarComponent statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.swt_menu;
      FcrRoomMenuSwitchComponent swtMenu = ViewBindings.findChildViewById(rootView, id);
      if (swtMenu == null) {
        break missingId;
      }

      id = R.id.tv_raisehand_msg;
      TextView tvRaisehandMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvRaisehandMsg == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order; several arguments share
      // types, so a mismatch here would not be caught by the compiler.
      return new FcrRoomWebinarFragmentBinding((MotionLayout) rootView, actionBar, caption,
          changeLanguage, chatFloatingMsg, chatWelcome, clChat, cloudRecordStateView,
          fcrChatFloating, fnlNotify, fragmentContainer, fsscSharing, llHandMsg, mainRoom,
          motionLayout, rlAudioTipsLandscape, rlAudioTipsPortrait, roomWindow, statusBar, swtMenu,
          tvRaisehandMsg);
    }
    // getResourceName gives the full "package:id/name" of the first missing view, which ends the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the room's main screen layout, fcr_room_main_fragment, to typed fields so callers reach
 * its views without repeated lookups. inflate builds the view tree, optionally attaches it to a
 * parent, and hands the root to bind. bind looks up each child by id and passes the results to the
 * private constructor. It stops with an exception naming the first required view it cannot find,
 * while five views are optional and stay null when absent. The root itself must be a MotionLayout
 * and is exposed both through getRoot and the motionLayout field.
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
import cn.jalvilia.ui.FcrInterceptTouchFrameLayout;
import cn.jalvilia.ui.R;
import cn.jalvilia.ui.foundation.component.notify.FcrUiNotifyLayout;
import cn.jalvilia.ui.room.component.FcrShareSnackComponent;

public final class FcrRoomMainFragmentBinding implements ViewBinding {
  /**
   * Root of the bound tree, and the same object as motionLayout, since bind uses the root for
   * both.
   */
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
   * Optional: bind never checks it, so it is null when the inflated layout has no
   * fcr_chat_msg_tablet view, and callers must test it before use.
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
   * Not looked up by id but cast from the root, so it always refers to the same view as getRoot.
   */
  @NonNull
  public final MotionLayout motionLayout;

  /**
   * Like the three audio tip fields below, this is optional and may be null; which of them exist
   * depends on the layout that was actually inflated.
   */
  @Nullable
  public final Guideline padVerticalLine;

  @Nullable
  public final FcrPhoneLandscapeAudioTipsComponent rlAudioTipsLandscape;

  @Nullable
  public final FcrPadAudioTipsComponent rlAudioTipsPad;

  @Nullable
  public final FcrPhonePortraitAudioTipsComponent rlAudioTipsPortrait;

  @NonNull
  public final FcrInterceptTouchFrameLayout roomWindow;

  @NonNull
  public final FcrStatusBarComponent statusBar;

  @NonNull
  public final FcrRoomMenuSwitchComponent swtMenu;

  private FcrRoomMainFragmentBinding(@NonNull MotionLayout rootView,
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
      @NonNull FcrInterceptTouchFrameLayout roomWindow, @NonNull FcrStatusBarComponent statusBar,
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
  public static FcrRoomMainFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is not attached anywhere and its layout_ attributes
    // get no parent to resolve against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrRoomMainFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes the parent only so the inflater can build matching layout params, but never attaches
    // here; with attachment the inflater would return the parent, and bind would then search the
    // wrong tree.
    View root = inflater.inflate(R.layout.fcr_room_main_fragment, parent, false);
    // Precondition: parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrRoomMainFragmentBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the view that was missing.
    int id;
    // Every required lookup breaks out of this labelled block on null, skipping the return and
    // falling through to the throw below; only a complete set of required views reaches the
    // constructor.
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

      // No null check: this view is optional and is passed to the constructor as null when absent.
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

      // The root is not searched for by id because the child lookup skips the view it starts from;
      // the cast throws ClassCastException if bind is given a root that is not a MotionLayout.
      MotionLayout motionLayout = (MotionLayout) rootView;

      // These four lookups are also unchecked, so any of them may be null in the result.
      id = R.id.pad_vertical_line;
      Guideline padVerticalLine = ViewBindings.findChildViewById(rootView, id);

      id = R.id.rl_audio_tips_landscape;
      FcrPhoneLandscapeAudioTipsComponent rlAudioTipsLandscape = ViewBindings.findChildViewById(rootView, id);

      id = R.id.rl_audio_tips_pad;
      FcrPadAudioTipsComponent rlAudioTipsPad = ViewBindings.findChildViewById(rootView, id);

      id = R.id.rl_audio_tips_portrait;
      FcrPhonePortraitAudioTipsComponent rlAudioTipsPortrait = ViewBindings.findChildViewById(rootView, id);

      // Required checks resume here; id briefly holds the last optional id above, but this line
      // replaces it before any break can happen.
      id = R.id.room_window;
      FcrInterceptTouchFrameLayout roomWindow = ViewBindings.findChildViewById(rootView, id);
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

      // Reached only when all fourteen required lookups succeeded; the five optional fields may
      // still be null.
      return new FcrRoomMainFragmentBinding((MotionLayout) rootView, actionBar, caption,
          changeLanguage, chatFloatingMsg, clChat, cloudRecordStateView, fcrChatFloating, fcrChatMsgTablet,
          fnlNotify, fragmentContainer, fsscSharing, mainRoom, motionLayout, padVerticalLine, rlAudioTipsLandscape,
          rlAudioTipsPad, rlAudioTipsPortrait, roomWindow, statusBar, swtMenu);
    }
    // getResourceName gives the full package:type/entry name, so a missing caption, for example,
    // is reported by its full resource name rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view surfaces as a NullPointerException at bind time, not later when the
    // field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

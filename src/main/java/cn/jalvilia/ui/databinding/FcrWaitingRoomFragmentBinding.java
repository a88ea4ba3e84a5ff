/*
 * Holds typed references to the views of the waiting-room fragment layout so callers can reach
 * them without repeated lookups. Either inflate overload builds the tree from
 * R.layout.fcr_waiting_room_fragment and passes its root to bind, which can also be called
 * directly on an already inflated root. bind looks up every id under that root in a fixed order,
 * checks the @NonNull ones, and hands all results to the private constructor, which only stores
 * them in final fields. @Nullable views are null whenever the inflated layout lacks their id. A
 * missing required view ends bind with a NullPointerException naming the resource.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.component.waitingroom.FcrPromptLayout;
import cn.jalvilia.ui.R;
import cn.jalvilia.views.FcrAudioVolumeView;

import com.google.android.material.imageview.ShapeableImageView;

/**
 * Instances are immutable because every field is final and set once in the constructor. A binding
 * therefore reflects the view tree found when bind ran: views added or replaced later under the
 * root are not picked up, and seeing them needs another bind call.
 */
public final class FcrWaitingRoomFragmentBinding implements ViewBinding {
  /**
   * Root of the inflated tree. bind casts its argument to ConstraintLayout before storing it here,
   * and getRoot returns it unchanged. It is private, unlike the child views, so callers reach it
   * only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FcrAudioVolumeView avvWaitingroomAudioVolume1;

  @Nullable
  public final FcrAudioVolumeView avvWaitingroomAudioVolume2;

  @Nullable
  public final Barrier barrierChatTextEnd;

  @Nullable
  public final Barrier barrierChatTextEndPad;

  /**
   * Typed as plain View even though bind requires it. Only View methods are available on it
   * without a cast.
   */
  @NonNull
  public final View clWaitingroomChatBar;

  @NonNull
  public final ConstraintLayout clWaitingroomChatBarComment;

  @Nullable
  public final ConstraintLayout clWaitingroomChatBarCommentLandscape;

  @Nullable
  public final ConstraintLayout clWaitingroomChatBarLandscape;

  /**
   * Required and typed as FcrPromptLayout, so the view under this id must be of that class for
   * bind to succeed.
   */
  @NonNull
  public final FcrPromptLayout clWaitingroomPrompt;

  @Nullable
  public final ConstraintLayout clWaitingroomPromptLandscape;

  @NonNull
  public final CardView cvWaitingroomBeauty;

  @Nullable
  public final CardView cvWaitingroomBeautyLandscap;

  @NonNull
  public final CardView cvWaitingroomMirror;

  @Nullable
  public final CardView cvWaitingroomMirrorLandscap;

  /**
   * Optional, unlike ivWaitingroomSwitch1 and sivWaitingroomSwitch1, which bind requires. The
   * switch images can therefore be present while this card is null.
   */
  @Nullable
  public final CardView cvWaitingroomSwitch1;

  @Nullable
  public final TextView fcrWaitingroomPromptLandscapeTxt;

  @NonNull
  public final LinearLayout flWaitingroomAvatar;

  /**
   * Typed as View, like clWaitingroomChatBar and vWaitingroomTopBar, so anything beyond View
   * methods needs a cast by the caller.
   */
  @NonNull
  public final View flWaitingroomCanvas;

  @Nullable
  public final FrameLayout flWaitingroomSwitch2;

  @Nullable
  public final FrameLayout fragmentContainer;

  @Nullable
  public final Guideline guidelineChatTextEnd;

  @Nullable
  public final Guideline guidelineChatTextEndPad;

  @NonNull
  public final ImageView ivPrompt;

  @NonNull
  public final ImageView ivWaitingroomBeauty;

  @Nullable
  public final ImageView ivWaitingroomBeautyLandscap;

  /**
   * Numbered pairs follow one pattern: the member ending in 1 is required and the one ending in 2
   * is optional. This holds for the camera, leave, mic, speaker and switch image views, their
   * ShapeableImageView siblings and the two audio volume views.
   */
  @NonNull
  public final ImageView ivWaitingroomCamera1;

  @Nullable
  public final ImageView ivWaitingroomCamera2;

  @Nullable
  public final ImageView ivWaitingroomChat;

  @Nullable
  public final ImageView ivWaitingroomChatArrow;

  @Nullable
  public final ImageView ivWaitingroomChatLandscape;

  @Nullable
  public final ImageView ivWaitingroomChatTurn;

  @NonNull
  public final ImageView ivWaitingroomLeave1;

  @Nullable
  public final ImageView ivWaitingroomLeave2;

  @NonNull
  public final ImageView ivWaitingroomMic1;

  @Nullable
  public final ImageView ivWaitingroomMic2;

  @NonNull
  public final ImageView ivWaitingroomMirrorMode;

  @Nullable
  public final ImageView ivWaitingroomMirrorModeLandscap;

  @NonNull
  public final ImageView ivWaitingroomPng1;

  /**
   * Exception to the numbered-pair pattern: both ivWaitingroomPng1 and this view are required, so
   * bind fails if either id is absent.
   */
  @NonNull
  public final ImageView ivWaitingroomPng2;

  @Nullable
  public final ImageView ivWaitingroomRight;

  @NonNull
  public final ImageView ivWaitingroomSpeaker1;

  @Nullable
  public final ImageView ivWaitingroomSpeaker2;

  @NonNull
  public final ImageView ivWaitingroomSwitch1;

  @Nullable
  public final ImageView ivWaitingroomSwitch2;

  /**
   * A nested binding rather than a view. bind finds the sub-tree under ll_local_audio_landscape
   * and binds it with FcrConnectAudioBinding.bind. When the id is absent the whole field is null,
   * not a binding whose members are null.
   */
  @Nullable
  public final FcrConnectAudioBinding llLocalAudioLandscape;

  /**
   * Same rule as llLocalAudioLandscape, applied to the sub-tree under R.id.llLocalAudioPad. All
   * three audio bindings are optional and may be null independently of one another.
   */
  @Nullable
  public final FcrConnectAudioBinding llLocalAudioPad;

  @Nullable
  public final FcrConnectAudioBinding llLocalAudioVertical;

  @NonNull
  public final LinearLayout llSetting;

  @Nullable
  public final LinearLayout llSettingLandscap;

  /**
   * Required bottom bar container; its landscape counterpart below is optional, so only this one
   * can be used without a null check.
   */
  @NonNull
  public final LinearLayout llWaitingroomBottomBar;

  @Nullable
  public final LinearLayout llWaitingroomBottomBarLandscape;

  @Nullable
  public final LinearLayout llWaitingroomChat;

  @Nullable
  public final LinearLayout llWaitingroomChatLandscape;

  @Nullable
  public final LinearLayout llWaitingroomChatTurn;

  @NonNull
  public final ShapeableImageView sivWaitingroomAvatar;

  @NonNull
  public final ShapeableImageView sivWaitingroomCamera1;

  @Nullable
  public final ShapeableImageView sivWaitingroomCamera2;

  @NonNull
  public final ShapeableImageView sivWaitingroomLeave1;

  @Nullable
  public final ShapeableImageView sivWaitingroomLeave2;

  @NonNull
  public final ShapeableImageView sivWaitingroomMic1;

  @Nullable
  public final ShapeableImageView sivWaitingroomMic2;

  /**
   * Optional, while sivWaitingroomAvatar is required, so code using this image must handle null.
   */
  @Nullable
  public final ShapeableImageView sivWaitingroomRealAvatar;

  @NonNull
  public final ShapeableImageView sivWaitingroomSpeaker1;

  @Nullable
  public final ShapeableImageView sivWaitingroomSpeaker2;

  @NonNull
  public final ShapeableImageView sivWaitingroomSwitch1;

  @Nullable
  public final ShapeableImageView sivWaitingroomSwitch2;

  /**
   * Typed as FrameLayout, while the pad and vertical speaker groups below are LinearLayout. Code
   * treating the three alike has to go through their common ViewGroup type and null-check each
   * one.
   */
  @Nullable
  public final FrameLayout speakerGroupViewLandscape;

  @Nullable
  public final LinearLayout speakerGroupViewPad;

  @Nullable
  public final LinearLayout speakerGroupViewVertical;

  @NonNull
  public final TextView tvPrompt;

  @NonNull
  public final TextView tvPromptDescription;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTopic;

  @NonNull
  public final TextView tvWaitingroomAvatar;

  @NonNull
  public final TextView tvWaitingroomAvatarName;

  @NonNull
  public final TextView tvWaitingroomCamera;

  @NonNull
  public final TextView tvWaitingroomChatBarText1;

  @Nullable
  public final TextView tvWaitingroomChatBarText1Landscape;

  @NonNull
  public final TextView tvWaitingroomChatBarText2;

  @Nullable
  public final TextView tvWaitingroomChatBarText2Landscape;

  @NonNull
  public final TextView tvWaitingroomLeave;

  @NonNull
  public final TextView tvWaitingroomMic;

  @NonNull
  public final TextView tvWaitingroomSpeaker;

  @NonNull
  public final TextView tvWaitingroomSwitchCamera;

  @NonNull
  public final TextView tvWaitingroomUnreadMessage;

  @Nullable
  public final TextView tvWaitingroomUnreadMessageLandscape;

  @Nullable
  public final TextView tvWaitingroomVideoName;

  /**
   * Required plain View. bind checks only that something with this id exists, not what class it
   * is.
   */
  @NonNull
  public final View vWaitingroomTopBar;

  private FcrWaitingRoomFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FcrAudioVolumeView avvWaitingroomAudioVolume1,
      @Nullable FcrAudioVolumeView avvWaitingroomAudioVolume2,
      @Nullable Barrier barrierChatTextEnd, @Nullable Barrier barrierChatTextEndPad,
      @NonNull View clWaitingroomChatBar, @NonNull ConstraintLayout clWaitingroomChatBarComment,
      @Nullable ConstraintLayout clWaitingroomChatBarCommentLandscape,
      @Nullable ConstraintLayout clWaitingroomChatBarLandscape,
      @NonNull FcrPromptLayout clWaitingroomPrompt,
      @Nullable ConstraintLayout clWaitingroomPromptLandscape, @NonNull CardView cvWaitingroomBeauty,
      @Nullable CardView cvWaitingroomBeautyLandscap, @NonNull CardView cvWaitingroomMirror,
      @Nullable CardView cvWaitingroomMirrorLandscap, @Nullable CardView cvWaitingroomSwitch1,
      @Nullable TextView fcrWaitingroomPromptLandscapeTxt,
      @NonNull LinearLayout flWaitingroomAvatar, @NonNull View flWaitingroomCanvas,
      @Nullable FrameLayout flWaitingroomSwitch2, @Nullable FrameLayout fragmentContainer,
      @Nullable Guideline guidelineChatTextEnd, @Nullable Guideline guidelineChatTextEndPad,
      @NonNull ImageView ivPrompt, @NonNull ImageView ivWaitingroomBeauty,
      @Nullable ImageView ivWaitingroomBeautyLandscap, @NonNull ImageView ivWaitingroomCamera1,
      @Nullable ImageView ivWaitingroomCamera2, @Nullable ImageView ivWaitingroomChat,
      @Nullable ImageView ivWaitingroomChatArrow, @Nullable ImageView ivWaitingroomChatLandscape,
      @Nullable ImageView ivWaitingroomChatTurn, @NonNull ImageView ivWaitingroomLeave1,
      @Nullable ImageView ivWaitingroomLeave2, @NonNull ImageView ivWaitingroomMic1,
      @Nullable ImageView ivWaitingroomMic2, @NonNull ImageView ivWaitingroomMirrorMode,
      @Nullable ImageView ivWaitingroomMirrorModeLandscap, @NonNull ImageView ivWaitingroomPng1,
      @NonNull ImageView ivWaitingroomPng2, @Nullable ImageView ivWaitingroomRight,
      @NonNull ImageView ivWaitingroomSpeaker1, @Nullable ImageView ivWaitingroomSpeaker2,
      @NonNull ImageView ivWaitingroomSwitch1, @Nullable ImageView ivWaitingroomSwitch2,
      @Nullable FcrConnectAudioBinding llLocalAudioLandscape,
      @Nullable FcrConnectAudioBinding llLocalAudioPad,
      @Nullable FcrConnectAudioBinding llLocalAudioVertical, @NonNull LinearLayout llSetting,
      @Nullable LinearLayout llSettingLandscap, @NonNull LinearLayout llWaitingroomBottomBar,
      @Nullable LinearLayout llWaitingroomBottomBarLandscape,
      @Nullable LinearLayout llWaitingroomChat,
      @Nullable LinearLayout llWaitingroomChatLandscape,
      @Nullable LinearLayout llWaitingroomChatTurn,
      @NonNull ShapeableImageView sivWaitingroomAvatar,
      @NonNull ShapeableImageView sivWaitingroomCamera1,
      @Nullable ShapeableImageView sivWaitingroomCamera2,
      @NonNull ShapeableImageView sivWaitingroomLeave1,
      @Nullable ShapeableImageView sivWaitingroomLeave2,
      @NonNull ShapeableImageView sivWaitingroomMic1, @Nullable ShapeableImageView sivWaitingroomMic2,
      @Nullable ShapeableImageView sivWaitingroomRealAvatar,
      @NonNull ShapeableImageView sivWaitingroomSpeaker1,
      @Nullable ShapeableImageView sivWaitingroomSpeaker2,
      @NonNull ShapeableImageView sivWaitingroomSwitch1,
      @Nullable ShapeableImageView sivWaitingroomSwitch2,
      @Nullable FrameLayout speakerGroupViewLandscape,
      @Nullable LinearLayout speakerGroupViewPad, @Nullable LinearLayout speakerGroupViewVertical,
      @NonNull TextView tvPrompt, @NonNull TextView tvPromptDescription, @NonNull TextView tvTitle,
      @NonNull TextView tvTopic, @NonNull TextView tvWaitingroomAvatar,
      @NonNull TextView tvWaitingroomAvatarName, @NonNull TextView tvWaitingroomCamera,
      @NonNull TextView tvWaitingroomChatBarText1,
      @Nullable TextView tvWaitingroomChatBarText1Landscape,
      @NonNull TextView tvWaitingroomChatBarText2,
      @Nullable TextView tvWaitingroomChatBarText2Landscape, @NonNull TextView tvWaitingroomLeave,
      @NonNull TextView tvWaitingroomMic, @NonNull TextView tvWaitingroomSpeaker,
      @NonNull TextView tvWaitingroomSwitchCamera, @NonNull TextView tvWaitingroomUnreadMessage,
      @Nullable TextView tvWaitingroomUnreadMessageLandscape,
      @Nullable TextView tvWaitingroomVideoName, @NonNull View vWaitingroomTopBar) {
    // Each assignment copies one parameter into the field of the same name. Many parameters share
    // a type, so a mismatch here would still compile and silently point a field at the wrong view.
    this.rootView = rootView;
    this.avvWaitingroomAudioVolume1 = avvWaitingroomAudioVolume1;
    this.avvWaitingroomAudioVolume2 = avvWaitingroomAudioVolume2;
    this.barrierChatTextEnd = barrierChatTextEnd;
    this.barrierChatTextEndPad = barrierChatTextEndPad;
    this.clWaitingroomChatBar = clWaitingroomChatBar;
    this.clWaitingroomChatBarComment = clWaitingroomChatBarComment;
    this.clWaitingroomChatBarCommentLandscape = clWaitingroomChatBarCommentLandscape;
    this.clWaitingroomChatBarLandscape = clWaitingroomChatBarLandscape;
    this.clWaitingroomPrompt = clWaitingroomPrompt;
    this.clWaitingroomPromptLandscape = clWaitingroomPromptLandscape;
    this.cvWaitingroomBeauty = cvWaitingroomBeauty;
    this.cvWaitingroomBeautyLandscap = cvWaitingroomBeautyLandscap;
    this.cvWaitingroomMirror = cvWaitingroomMirror;
    this.cvWaitingroomMirrorLandscap = cvWaitingroomMirrorLandscap;
    this.cvWaitingroomSwitch1 = cvWaitingroomSwitch1;
    this.fcrWaitingroomPromptLandscapeTxt = fcrWaitingroomPromptLandscapeTxt;
    this.flWaitingroomAvatar = flWaitingroomAvatar;
    this.flWaitingroomCanvas = flWaitingroomCanvas;
    this.flWaitingroomSwitch2 = flWaitingroomSwitch2;
    this.fragmentContainer = fragmentContainer;
    this.guidelineChatTextEnd = guidelineChatTextEnd;
    this.guidelineChatTextEndPad = guidelineChatTextEndPad;
    this.ivPrompt = ivPrompt;
    this.ivWaitingroomBeauty = ivWaitingroomBeauty;
    this.ivWaitingroomBeautyLandscap = ivWaitingroomBeautyLandscap;
    this.ivWaitingroomCamera1 = ivWaitingroomCamera1;
    this.ivWaitingroomCamera2 = ivWaitingroomCamera2;
    this.ivWaitingroomChat = ivWaitingroomChat;
    this.ivWaitingroomChatArrow = ivWaitingroomChatArrow;
    this.ivWaitingroomChatLandscape = ivWaitingroomChatLandscape;
    this.ivWaitingroomChatTurn = ivWaitingroomChatTurn;
    this.ivWaitingroomLeave1 = ivWaitingroomLeave1;
    this.ivWaitingroomLeave2 = ivWaitingroomLeave2;
    this.ivWaitingroomMic1 = ivWaitingroomMic1;
    this.ivWaitingroomMic2 = ivWaitingroomMic2;
    this.ivWaitingroomMirrorMode = ivWaitingroomMirrorMode;
    this.ivWaitingroomMirrorModeLandscap = ivWaitingroomMirrorModeLandscap;
    this.ivWaitingroomPng1 = ivWaitingroomPng1;
    this.ivWaitingroomPng2 = ivWaitingroomPng2;
    this.ivWaitingroomRight = ivWaitingroomRight;
    this.ivWaitingroomSpeaker1 = ivWaitingroomSpeaker1;
    this.ivWaitingroomSpeaker2 = ivWaitingroomSpeaker2;
    this.ivWaitingroomSwitch1 = ivWaitingroomSwitch1;
    this.ivWaitingroomSwitch2 = ivWaitingroomSwitch2;
    // The nested bindings are stored exactly as bind built them, so their own fields stay
    // reachable through these objects.
    this.llLocalAudioLandscape = llLocalAudioLandscape;
    this.llLocalAudioPad = llLocalAudioPad;
    this.llLocalAudioVertical = llLocalAudioVertical;
    this.llSetting = llSetting;
    this.llSettingLandscap = llSettingLandscap;
    this.llWaitingroomBottomBar = llWaitingroomBottomBar;
    this.llWaitingroomBottomBarLandscape = llWaitingroomBottomBarLandscape;
    this.llWaitingroomChat = llWaitingroomChat;
    this.llWaitingroomChatLandscape = llWaitingroomChatLandscape;
    this.llWaitingroomChatTurn = llWaitingroomChatTurn;
    this.sivWaitingroomAvatar = sivWaitingroomAvatar;
    this.sivWaitingroomCamera1 = sivWaitingroomCamera1;
    this.sivWaitingroomCamera2 = sivWaitingroomCamera2;
    this.sivWaitingroomLeave1 = sivWaitingroomLeave1;
    this.sivWaitingroomLeave2 = sivWaitingroomLeave2;
    this.sivWaitingroomMic1 = sivWaitingroomMic1;
    this.sivWaitingroomMic2 = sivWaitingroomMic2;
    this.sivWaitingroomRealAvatar = sivWaitingroomRealAvatar;
    this.sivWaitingroomSpeaker1 = sivWaitingroomSpeaker1;
    this.sivWaitingroomSpeaker2 = sivWaitingroomSpeaker2;
    this.sivWaitingroomSwitch1 = sivWaitingroomSwitch1;
    this.sivWaitingroomSwitch2 = sivWaitingroomSwitch2;
    this.speakerGroupViewLandscape = speakerGroupViewLandscape;
    this.speakerGroupViewPad = speakerGroupViewPad;
    this.speakerGroupViewVertical = speakerGroupViewVertical;
    this.tvPrompt = tvPrompt;
    this.tvPromptDescription = tvPromptDescription;
    this.tvTitle = tvTitle;
    this.tvTopic = tvTopic;
    this.tvWaitingroomAvatar = tvWaitingroomAvatar;
    this.tvWaitingroomAvatarName = tvWaitingroomAvatarName;
    this.tvWaitingroomCamera = tvWaitingroomCamera;
    this.tvWaitingroomChatBarText1 = tvWaitingroomChatBarText1;
    this.tvWaitingroomChatBarText1Landscape = tvWaitingroomChatBarText1Landscape;
    this.tvWaitingroomChatBarText2 = tvWaitingroomChatBarText2;
    this.tvWaitingroomChatBarText2Landscape = tvWaitingroomChatBarText2Landscape;
    this.tvWaitingroomLeave = tvWaitingroomLeave;
    this.tvWaitingroomMic = tvWaitingroomMic;
    this.tvWaitingroomSpeaker = tvWaitingroomSpeaker;
    this.tvWaitingroomSwitchCamera = tvWaitingroomSwitchCamera;
    this.tvWaitingroomUnreadMessage = tvWaitingroomUnreadMessage;
    this.tvWaitingroomUnreadMessageLandscape = tvWaitingroomUnreadMessageLandscape;
    this.tvWaitingroomVideoName = tvWaitingroomVideoName;
    this.vWaitingroomTopBar = vWaitingroomTopBar;
  }

  /**
   * Narrows ViewBinding's View return type to ConstraintLayout, so callers can use
   * ConstraintLayout methods on the root without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching. With a null parent, LayoutInflater cannot turn
   * the root's layout_ attributes into LayoutParams, so the root gets params only once something
   * adds it to a container.
   */
  @NonNull
  public static FcrWaitingRoomFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Builds the tree, optionally adds it to parent, then binds it. When attachToParent is true,
   * parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static FcrWaitingRoomFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attachToRoot even when attaching. With true, LayoutInflater.inflate returns
    // the parent instead of the layout root, and bind would then receive the parent. Passing
    // parent still lets the inflater build the root's LayoutParams from it.
    View root = inflater.inflate(R.layout.fcr_waiting_room_fragment, parent, false);
    if (attachToParent) {
      // Added here, after inflation, so the value bound below is always the layout's own root,
      // whatever attachToParent is.
      parent.addView(root);
    }
    // If a required view is missing, bind throws, so a failed call with attachToParent true leaves
    // root already added to parent.
    return bind(root);
  }

  /**
   * Looks up each id beneath rootView, checks the required ones and builds the binding. rootView
   * must also be a ConstraintLayout, or the cast at the end throws ClassCastException after all
   * lookups have succeeded.
   */
  @NonNull
  public static FcrWaitingRoomFragmentBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id of the
    // lookup that failed, and the code after the block can name it.
    int id;
    // Labeled block used as an early exit. Every failed required check breaks out to the error
    // path below, while the success path returns from inside the block, so code after the block
    // runs only on failure.
    missingId: {
      id = R.id.avv_waitingroom_audio_volume1;
      // Lookups run in alphabetical order of field name, and the first missing required view ends
      // the search. If both iv_prompt and tv_title were absent, the error would name only
      // iv_prompt, because its check comes first.
      FcrAudioVolumeView avvWaitingroomAudioVolume1 = ViewBindings.findChildViewById(rootView, id);
      if (avvWaitingroomAudioVolume1 == null) {
        break missingId;
      }

      id = R.id.avv_waitingroom_audio_volume2;
      // Optional view, so there is no null check and a null result flows straight into the
      // constructor. Reassigning id before optional lookups is harmless: id is read only after a
      // break, and every break follows a required lookup that has just set it.
      FcrAudioVolumeView avvWaitingroomAudioVolume2 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.barrier_chat_text_end;
      Barrier barrierChatTextEnd = ViewBindings.findChildViewById(rootView, id);

      id = R.id.barrier_chat_text_end_pad;
      Barrier barrierChatTextEndPad = ViewBindings.findChildViewById(rootView, id);

      id = R.id.cl_waitingroom_chat_bar;
      // Looked up as plain View, matching the field type, so a view of any class under this id
      // satisfies the check.
      View clWaitingroomChatBar = ViewBindings.findChildViewById(rootView, id);
      if (clWaitingroomChatBar == null) {
        break missingId;
      }

      id = R.id.cl_waitingroom_chat_bar_comment;
      ConstraintLayout clWaitingroomChatBarComment = ViewBindings.findChildViewById(rootView, id);
      if (clWaitingroomChatBarComment == null) {
        break missingId;
      }

      id = R.id.cl_waitingroom_chat_bar_comment_landscape;
      ConstraintLayout clWaitingroomChatBarCommentLandscape = ViewBindings.findChildViewById(rootView, id);

      id = R.id.cl_waitingroom_chat_bar_landscape;
      ConstraintLayout clWaitingroomChatBarLandscape = ViewBindings.findChildViewById(rootView, id);

      id = R.id.cl_waitingroom_prompt;
      // findChildViewById is generic, so this assignment casts to FcrPromptLayout. A view of
      // another class under this id throws ClassCastException here instead of reaching the
      // missing-id path.
      FcrPromptLayout clWaitingroomPrompt = ViewBindings.findChildViewById(rootView, id);
      if (clWaitingroomPrompt == null) {
        break missingId;
      }

      id = R.id.cl_waitingroom_prompt_landscape;
      ConstraintLayout clWaitingroomPromptLandscape = ViewBindings.findChildViewById(rootView, id);

      id = R.id.cv_waitingroom_beauty;
      CardView cvWaitingroomBeauty = ViewBindings.findChildViewById(rootView, id);
      if (cvWaitingroomBeauty == null) {
        break missingId;
      }

      id = R.id.cv_waitingroom_beauty_landscap;
      CardView cvWaitingroomBeautyLandscap = ViewBindings.findChildViewById(rootView, id);

      id = R.id.cv_waitingroom_mirror;
      CardView cvWaitingroomMirror = ViewBindings.findChildViewById(rootView, id);
      if (cvWaitingroomMirror == null) {
        break missingId;
      }

      id = R.id.cv_waitingroom_mirror_landscap;
      CardView cvWaitingroomMirrorLandscap = ViewBindings.findChildViewById(rootView, id);

      id = R.id.cv_waitingroom_switch_1;
      CardView cvWaitingroomSwitch1 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.fcr_waitingroom_prompt_landscape_txt;
      TextView fcrWaitingroomPromptLandscapeTxt = ViewBindings.findChildViewById(rootView, id);

      id = R.id.fl_waitingroom_avatar;
      LinearLayout flWaitingroomAvatar = ViewBindings.findChildViewById(rootView, id);
      if (flWaitingroomAvatar == null) {
        break missingId;
      }

      id = R.id.fl_waitingroom_canvas;
      View flWaitingroomCanvas = ViewBindings.findChildViewById(rootView, id);
      if (flWaitingroomCanvas == null) {
        break missingId;
      }

      id = R.id.fl_waitingroom_switch_2;
      FrameLayout flWaitingroomSwitch2 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);

      id = R.id.guideline_chat_text_end;
      Guideline guidelineChatTextEnd = ViewBindings.findChildViewById(rootView, id);

      id = R.id.guideline_chat_text_end_pad;
      Guideline guidelineChatTextEndPad = ViewBindings.findChildViewById(rootView, id);

      id = R.id.iv_prompt;
      ImageView ivPrompt = ViewBindings.findChildViewById(rootView, id);
      if (ivPrompt == null) {
        break missingId;
      }

      id = R.id.iv_waitingroom_beauty;
      ImageView ivWaitingroomBeauty = ViewBindings.findChildViewById(rootView, id);
      if (ivWaitingroomBeauty == null) {
        break missingId;
      }

      id = R.id.iv_waitingroom_beauty_landscap;
      ImageView ivWaitingroomBeautyLandscap = ViewBindings.findChildViewById(rootView, id);

      id = R.id.iv_waitingroom_camera_1;
      ImageView ivWaitingroomCamera1 = ViewBindings.findChildViewById(rootView, id);
      if (ivWaitingroomCamera1 == null) {
        break missingId;
      }

      id = R.id.iv_waitingroom_camera_2;
      ImageView ivWaitingroomCamera2 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.iv_waitingroom_chat;
      ImageView ivWaitingroomChat = ViewBindings.findChildViewById(rootView, id);

      id = R.id.iv_waitingroom_chat_arrow;
      ImageView ivWaitingroomChatArrow = ViewBindings.findChildViewById(rootView, id);

      id = R.id.iv_waitingroom_chat_landscape;
      ImageView ivWaitingroomChatLandscape = ViewBindings.findChildViewById(rootView, id);

      id = R.id.iv_waitingroom_chat_turn;
      ImageView ivWaitingroomChatTurn = ViewBindings.findChildViewById(rootView, id);

      id = R.id.iv_waitingroom_leave_1;
      ImageView ivWaitingroomLeave1 = ViewBindings.findChildViewById(rootView, id);
      if (ivWaitingroomLeave1 == null) {
        break missingId;
      }

      id = R.id.iv_waitingroom_leave_2;
      ImageView ivWaitingroomLeave2 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.iv_waitingroom_mic_1;
      ImageView ivWaitingroomMic1 = ViewBindings.findChildViewById(rootView, id);
      if (ivWaitingroomMic1 == null) {
        break missingId;
      }

      id = R.id.iv_waitingroom_mic_2;
      ImageView ivWaitingroomMic2 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.iv_waitingroom_mirror_mode;
      ImageView ivWaitingroomMirrorMode = ViewBindings.findChildViewById(rootView, id);
      if (ivWaitingroomMirrorMode == null) {
        break missingId;
      }

      id = R.id.iv_waitingroom_mirror_mode_landscap;
      ImageView ivWaitingroomMirrorModeLandscap = ViewBindings.findChildViewById(rootView, id);

      id = R.id.iv_waitingroom_png1;
      ImageView ivWaitingroomPng1 = ViewBindings.findChildViewById(rootView, id);
      if (ivWaitingroomPng1 == null) {
        break missingId;
      }

      id = R.id.iv_waitingroom_png2;
      ImageView ivWaitingroomPng2 = ViewBindings.findChildViewById(rootView, id);
      if (ivWaitingroomPng2 == null) {
        break missingId;
      }

      id = R.id.iv_waitingroom_right;
      ImageView ivWaitingroomRight = ViewBindings.findChildViewById(rootView, id);

      id = R.id.iv_waitingroom_speaker_1;
      ImageView ivWaitingroomSpeaker1 = ViewBindings.findChildViewById(rootView, id);
      if (ivWaitingroomSpeaker1 == null) {
        break missingId;
      }

      id = R.id.iv_waitingroom_speaker_2;
      ImageView ivWaitingroomSpeaker2 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.iv_waitingroom_switch_1;
      ImageView ivWaitingroomSwitch1 = ViewBindings.findChildViewById(rootView, id);
      if (ivWaitingroomSwitch1 == null) {
        break missingId;
      }

      id = R.id.iv_waitingroom_switch_2;
      ImageView ivWaitingroomSwitch2 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.ll_local_audio_landscape;
      // Found as a plain View first, because the nested binding is built from this sub-tree rather
      // than looked up itself.
      View llLocalAudioLandscape = ViewBindings.findChildViewById(rootView, id);
      FcrConnectAudioBinding binding_llLocalAudioLandscape;
      if (llLocalAudioLandscape != null) {
        // Binds the sub-tree through FcrConnectAudioBinding.bind. Nothing here catches what that
        // call throws, so a failure inside it propagates straight out of this bind and bypasses
        // the missing-id path.
        binding_llLocalAudioLandscape = FcrConnectAudioBinding.bind(llLocalAudioLandscape);
      } else {
        // An absent sub-tree gives a null nested binding, which the constructor accepts because
        // the matching field is @Nullable.
        binding_llLocalAudioLandscape = null;
      }

      id = R.id.llLocalAudioPad;
      View llLocalAudioPad = ViewBindings.findChildViewById(rootView, id);
      FcrConnectAudioBinding binding_llLocalAudioPad;
      if (llLocalAudioPad != null) {
        binding_llLocalAudioPad = FcrConnectAudioBinding.bind(llLocalAudioPad);
      } else {
        binding_llLocalAudioPad = null;
      }

      id = R.id.ll_local_audio_vertical;
      View llLocalAudioVertical = ViewBindings.findChildViewById(rootView, id);
      FcrConnectAudioBinding binding_llLocalAudioVertical;
      if (llLocalAudioVertical != null) {
        binding_llLocalAudioVertical = FcrConnectAudioBinding.bind(llLocalAudioVertical);
      } else {
        binding_llLocalAudioVertical = null;
      }

      id = R.id.ll_setting;
      LinearLayout llSetting = ViewBindings.findChildViewById(rootView, id);
      if (llSetting == null) {
        break missingId;
      }

      id = R.id.ll_setting_landscap;
      LinearLayout llSettingLandscap = ViewBindings.findChildViewById(rootView, id);

      id = R.id.ll_waitingroom_bottom_bar;
      LinearLayout llWaitingroomBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (llWaitingroomBottomBar == null) {
        break missingId;
      }

      id = R.id.ll_waitingroom_bottom_bar_landscape;
      LinearLayout llWaitingroomBottomBarLandscape = ViewBindings.findChildViewById(rootView, id);

      id = R.id.ll_waitingroom_chat;
      LinearLayout llWaitingroomChat = ViewBindings.findChildViewById(rootView, id);

      id = R.id.ll_waitingroom_chat_landscape;
      LinearLayout llWaitingroomChatLandscape = ViewBindings.findChildViewById(rootView, id);

      id = R.id.ll_waitingroom_chat_turn;
      LinearLayout llWaitingroomChatTurn = ViewBindings.findChildViewById(rootView, id);

      id = R.id.siv_waitingroom_avatar;
      ShapeableImageView sivWaitingroomAvatar = ViewBindings.findChildViewById(rootView, id);
      if (sivWaitingroomAvatar == null) {
        break missingId;
      }

      id = R.id.siv_waitingroom_camera_1;
      ShapeableImageView sivWaitingroomCamera1 = ViewBindings.findChildViewById(rootView, id);
      if (sivWaitingroomCamera1 == null) {
        break missingId;
      }

      id = R.id.siv_waitingroom_camera_2;
      ShapeableImageView sivWaitingroomCamera2 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.siv_waitingroom_leave_1;
      ShapeableImageView sivWaitingroomLeave1 = ViewBindings.findChildViewById(rootView, id);
      if (sivWaitingroomLeave1 == null) {
        break missingId;
      }

      id = R.id.siv_waitingroom_leave_2;
      ShapeableImageView sivWaitingroomLeave2 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.siv_waitingroom_mic_1;
      ShapeableImageView sivWaitingroomMic1 = ViewBindings.findChildViewById(rootView, id);
      if (sivWaitingroomMic1 == null) {
        break missingId;
      }

      id = R.id.siv_waitingroom_mic_2;
      ShapeableImageView sivWaitingroomMic2 = ViewBindings.findChildViewById(rootView, id);

      // Optional, unlike sivWaitingroomAvatar checked above, so one avatar image can be present
      // while the other is null.
      id = R.id.siv_waitingroom_real_avatar;
      ShapeableImageView sivWaitingroomRealAvatar = ViewBindings.findChildViewById(rootView, id);

      id = R.id.siv_waitingroom_speaker_1;
      ShapeableImageView sivWaitingroomSpeaker1 = ViewBindings.findChildViewById(rootView, id);
      if (sivWaitingroomSpeaker1 == null) {
        break missingId;
      }

      id = R.id.siv_waitingroom_speaker_2;
      ShapeableImageView sivWaitingroomSpeaker2 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.siv_waitingroom_switch_1;
      ShapeableImageView sivWaitingroomSwitch1 = ViewBindings.findChildViewById(rootView, id);
      if (sivWaitingroomSwitch1 == null) {
        break missingId;
      }

      id = R.id.siv_waitingroom_switch_2;
      ShapeableImageView sivWaitingroomSwitch2 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.speaker_group_view_landscape;
      // The three speaker group lookups are optional but still typed. A view of another class
      // under any of these ids throws ClassCastException at the assignment, not a null result.
      FrameLayout speakerGroupViewLandscape = ViewBindings.findChildViewById(rootView, id);

      id = R.id.speakerGroupViewPad;
      LinearLayout speakerGroupViewPad = ViewBindings.findChildViewById(rootView, id);

      id = R.id.speaker_group_view_vertical;
      LinearLayout speakerGroupViewVertical = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tv_prompt;
      // From here on the text views are required, except the landscape variants and
      // tv_waitingroom_video_name, so most of this tail can end in the missing-id path.
      TextView tvPrompt = ViewBindings.findChildViewById(rootView, id);
      if (tvPrompt == null) {
        break missingId;
      }

      id = R.id.tv_prompt_description;
      TextView tvPromptDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvPromptDescription == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_topic;
      TextView tvTopic = ViewBindings.findChildViewById(rootView, id);
      if (tvTopic == null) {
        break missingId;
      }

      id = R.id.tv_waitingroom_avatar;
      TextView tvWaitingroomAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvWaitingroomAvatar == null) {
        break missingId;
      }

      id = R.id.tv_waitingroom_avatar_name;
      TextView tvWaitingroomAvatarName = ViewBindings.findChildViewById(rootView, id);
      if (tvWaitingroomAvatarName == null) {
        break missingId;
      }

      id = R.id.tv_waitingroom_camera;
      TextView tvWaitingroomCamera = ViewBindings.findChildViewById(rootView, id);
      if (tvWaitingroomCamera == null) {
        break missingId;
      }

      id = R.id.tv_waitingroom_chat_bar_text1;
      TextView tvWaitingroomChatBarText1 = ViewBindings.findChildViewById(rootView, id);
      if (tvWaitingroomChatBarText1 == null) {
        break missingId;
      }

      id = R.id.tv_waitingroom_chat_bar_text1_landscape;
      TextView tvWaitingroomChatBarText1Landscape = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tv_waitingroom_chat_bar_text2;
      TextView tvWaitingroomChatBarText2 = ViewBindings.findChildViewById(rootView, id);
      if (tvWaitingroomChatBarText2 == null) {
        break missingId;
      }

      id = R.id.tv_waitingroom_chat_bar_text2_landscape;
      TextView tvWaitingroomChatBarText2Landscape = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tv_waitingroom_leave;
      TextView tvWaitingroomLeave = ViewBindings.findChildViewById(rootView, id);
      if (tvWaitingroomLeave == null) {
        break missingId;
      }

      id = R.id.tv_waitingroom_mic;
      TextView tvWaitingroomMic = ViewBindings.findChildViewById(rootView, id);
      if (tvWaitingroomMic == null) {
        break missingId;
      }

      id = R.id.tv_waitingroom_speaker;
      TextView tvWaitingroomSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (tvWaitingroomSpeaker == null) {
        break missingId;
      }

      id = R.id.tv_waitingroom_switch_camera;
      TextView tvWaitingroomSwitchCamera = ViewBindings.findChildViewById(rootView, id);
      if (tvWaitingroomSwitchCamera == null) {
        break missingId;
      }

      id = R.id.tv_waitingroom_unread_message;
      TextView tvWaitingroomUnreadMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvWaitingroomUnreadMessage == null) {
        break missingId;
      }

      id = R.id.tv_waitingroom_unread_message_landscape;
      TextView tvWaitingroomUnreadMessageLandscape = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tv_waitingroom_video_name;
      TextView tvWaitingroomVideoName = ViewBindings.findChildViewById(rootView, id);

      id = R.id.v_waitingroom_top_bar;
      // Last required check. Passing it means every @NonNull argument in the constructor call
      // below is non-null.
      View vWaitingroomTopBar = ViewBindings.findChildViewById(rootView, id);
      if (vWaitingroomTopBar == null) {
        break missingId;
      }

      // The root cast runs only after every required lookup has passed. Arguments must follow the
      // constructor's parameter order exactly, and many neighbours share a type such as ImageView
      // or TextView, so a swap would compile and wire the wrong view. The three
      // FcrConnectAudioBinding parameters receive the binding_ locals, not the raw sub-tree views.
      return new FcrWaitingRoomFragmentBinding((ConstraintLayout) rootView,
          avvWaitingroomAudioVolume1, avvWaitingroomAudioVolume2, barrierChatTextEnd,
          barrierChatTextEndPad, clWaitingroomChatBar, clWaitingroomChatBarComment,
          clWaitingroomChatBarCommentLandscape, clWaitingroomChatBarLandscape, clWaitingroomPrompt,
          clWaitingroomPromptLandscape, cvWaitingroomBeauty, cvWaitingroomBeautyLandscap,
          cvWaitingroomMirror, cvWaitingroomMirrorLandscap, cvWaitingroomSwitch1,
          fcrWaitingroomPromptLandscapeTxt, flWaitingroomAvatar, flWaitingroomCanvas,
          flWaitingroomSwitch2, fragmentContainer, guidelineChatTextEnd, guidelineChatTextEndPad,
          ivPrompt, ivWaitingroomBeauty, ivWaitingroomBeautyLandscap, ivWaitingroomCamera1,
          ivWaitingroomCamera2, ivWaitingroomChat, ivWaitingroomChatArrow,
          ivWaitingroomChatLandscape, ivWaitingroomChatTurn, ivWaitingroomLeave1,
          ivWaitingroomLeave2, ivWaitingroomMic1, ivWaitingroomMic2, ivWaitingroomMirrorMode,
          ivWaitingroomMirrorModeLandscap, ivWaitingroomPng1, ivWaitingroomPng2,
          ivWaitingroomRight, ivWaitingroomSpeaker1, ivWaitingroomSpeaker2, ivWaitingroomSwitch1,
          ivWaitingroomSwitch2, binding_llLocalAudioLandscape, binding_llLocalAudioPad,
          binding_llLocalAudioVertical, llSetting, llSettingLandscap, llWaitingroomBottomBar,
          llWaitingroomBottomBarLandscape, llWaitingroomChat, llWaitingroomChatLandscape,
          llWaitingroomChatTurn, sivWaitingroomAvatar, sivWaitingroomCamera1, sivWaitingroomCamera2,
          sivWaitingroomLeave1, sivWaitingroomLeave2, sivWaitingroomMic1, sivWaitingroomMic2,
          sivWaitingroomRealAvatar, sivWaitingroomSpeaker1, sivWaitingroomSpeaker2,
          sivWaitingroomSwitch1, sivWaitingroomSwitch2, speakerGroupViewLandscape, speakerGroupViewPad,
          speakerGroupViewVertical, tvPrompt, tvPromptDescription, tvTitle, tvTopic, tvWaitingroomAvatar,
          tvWaitingroomAvatarName, tvWaitingroomCamera, tvWaitingroomChatBarText1,
          tvWaitingroomChatBarText1Landscape, tvWaitingroomChatBarText2,
          tvWaitingroomChatBarText2Landscape, tvWaitingroomLeave, tvWaitingroomMic,
          tvWaitingroomSpeaker, tvWaitingroomSwitchCamera, tvWaitingroomUnreadMessage,
          tvWaitingroomUnreadMessageLandscape, tvWaitingroomVideoName, vWaitingroomTopBar);
    }
    // Reached only through a break, with id set by the failed lookup. getResourceName turns the
    // number into the package:type/entry form, ending for example in id/tv_title. The local String
    // reuses the label's name, which is legal because Java keeps labels and variables in separate
    // namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws NullPointerException, an unchecked exception, so callers of bind and inflate need no
    // throws clause. The message carries the resource name rather than the numeric id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

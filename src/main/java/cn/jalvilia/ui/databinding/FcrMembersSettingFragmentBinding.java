/*
 * Binds the fcr_members_setting_fragment layout to final fields for the member actions page:
 * avatar, name and role badges, then one row per action (audio, video, hands, chat, pin, focus,
 * host, co-host, recording, rename, waiting room, remove) and cancel.
 * inflate builds the layout and hands its root to bind; bind looks up every required view by ID and
 * throws with the first missing ID's name.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

/**
 * Wraps the member actions page. Besides plain views, it holds two nested bindings for included
 * card layouts. The private constructor is reached only through bind, after all thirty views and
 * both nested bindings are in place.
 */
public final class FcrMembersSettingFragmentBinding implements ViewBinding {
  /**
   * The page root; bind casts the given view to FrameLayout, so the layout's root must be that
   * class.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView cvMemberMenuContent;

  /**
   * The avatar area is split across a card, a TextView and two ImageViews, each found by its own
   * ID, so the layout must define all four.
   */
  @NonNull
  public final CardView cvMemberSettingAvatar;

  @NonNull
  public final TextView tvMemberSettingAvatar;

  @NonNull
  public final ImageView ivMemberSettingAvatar;

  @NonNull
  public final ImageView ivMemberRealAvatar;

  @NonNull
  public final TextView tvMemberSettingName;

  /**
   * Holds a binding object, not a View. bind builds it by passing the included view to
   * FcrCardHostViewBinding.bind, so the included layout's own views are reached through this
   * field.
   */
  @NonNull
  public final FcrCardHostViewBinding cardHost;

  /**
   * Same pattern as cardHost, built with FcrCardCoHostViewBinding.bind from the view at
   * card_co_host.
   */
  @NonNull
  public final FcrCardCoHostViewBinding cardCoHost;

  /**
   * The audio action comes as a row, an icon and a label, each found separately. The video and pin
   * actions, and the co-host action with the joint_host IDs, follow the same three-field pattern.
   */
  @NonNull
  public final RelativeLayout rlMemberSettingAudio;

  @NonNull
  public final ImageView ivMemberSettingAudio;

  @NonNull
  public final TextView tvMemberSettingAudio;

  @NonNull
  public final RelativeLayout rlMemberSettingVideo;

  @NonNull
  public final ImageView ivMemberSettingVideo;

  @NonNull
  public final TextView tvMemberSettingVideo;

  /**
   * A card looked up on its own ID, with no tie in this class to the rows around it.
   */
  @NonNull
  public final CardView cvMemberSettingInteraction;

  @NonNull
  public final RelativeLayout rlMemberSettingHands;

  @NonNull
  public final RelativeLayout rlMemberSettingChat;

  @NonNull
  public final RelativeLayout rlMemberSettingPin;

  @NonNull
  public final ImageView ivMemberSettingPin;

  @NonNull
  public final TextView tvMemberSettingPin;

  @NonNull
  public final RelativeLayout rlMemberSettingFocus;

  @NonNull
  public final RelativeLayout rlMemberSettingMakeHost;

  @NonNull
  public final RelativeLayout rlMemberSettingJointHost;

  @NonNull
  public final ImageView ivMemberSettingJointHost;

  @NonNull
  public final TextView tvMemberSettingJointHost;

  @NonNull
  public final RelativeLayout rlMemberSettingAllowRecording;

  @NonNull
  public final RelativeLayout rlMemberSettingRename;

  /**
   * Unlike the other action rows, this one is a FrameLayout, so the view at move_to_waiting_room
   * must be that class, or the assignment in bind fails.
   */
  @NonNull
  public final FrameLayout moveToWaitingRoom;

  @NonNull
  public final RelativeLayout rlMemberSettingRemove;

  /**
   * The page's only cancel control and the last view bind checks.
   */
  @NonNull
  public final TextView tvMemberSettingCancel;

  /**
   * Parameters follow the same order as the lookups in bind, with the two nested bindings in third
   * place after the name text. Several neighbouring parameters share a type, so a reordering would
   * compile but bind the wrong views.
   */
  private FcrMembersSettingFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull CardView cvMemberMenuContent, @NonNull CardView cvMemberSettingAvatar,
      @NonNull TextView tvMemberSettingAvatar, @NonNull ImageView ivMemberSettingAvatar,
      @NonNull ImageView ivMemberRealAvatar, @NonNull TextView tvMemberSettingName,
      @NonNull FcrCardHostViewBinding cardHost, @NonNull FcrCardCoHostViewBinding cardCoHost,
      @NonNull RelativeLayout rlMemberSettingAudio, @NonNull ImageView ivMemberSettingAudio,
      @NonNull TextView tvMemberSettingAudio, @NonNull RelativeLayout rlMemberSettingVideo,
      @NonNull ImageView ivMemberSettingVideo, @NonNull TextView tvMemberSettingVideo,
      @NonNull CardView cvMemberSettingInteraction, @NonNull RelativeLayout rlMemberSettingHands,
      @NonNull RelativeLayout rlMemberSettingChat, @NonNull RelativeLayout rlMemberSettingPin,
      @NonNull ImageView ivMemberSettingPin, @NonNull TextView tvMemberSettingPin,
      @NonNull RelativeLayout rlMemberSettingFocus, @NonNull RelativeLayout rlMemberSettingMakeHost,
      @NonNull RelativeLayout rlMemberSettingJointHost, @NonNull ImageView ivMemberSettingJointHost,
      @NonNull TextView tvMemberSettingJointHost,
      @NonNull RelativeLayout rlMemberSettingAllowRecording,
      @NonNull RelativeLayout rlMemberSettingRename, @NonNull FrameLayout moveToWaitingRoom,
      @NonNull RelativeLayout rlMemberSettingRemove, @NonNull TextView tvMemberSettingCancel) {
    this.rootView = rootView;
    this.cvMemberMenuContent = cvMemberMenuContent;
    this.cvMemberSettingAvatar = cvMemberSettingAvatar;
    this.tvMemberSettingAvatar = tvMemberSettingAvatar;
    this.ivMemberSettingAvatar = ivMemberSettingAvatar;
    this.ivMemberRealAvatar = ivMemberRealAvatar;
    this.tvMemberSettingName = tvMemberSettingName;
    this.cardHost = cardHost;
    this.cardCoHost = cardCoHost;
    this.rlMemberSettingAudio = rlMemberSettingAudio;
    this.ivMemberSettingAudio = ivMemberSettingAudio;
    this.tvMemberSettingAudio = tvMemberSettingAudio;
    this.rlMemberSettingVideo = rlMemberSettingVideo;
    this.ivMemberSettingVideo = ivMemberSettingVideo;
    this.tvMemberSettingVideo = tvMemberSettingVideo;
    this.cvMemberSettingInteraction = cvMemberSettingInteraction;
    this.rlMemberSettingHands = rlMemberSettingHands;
    this.rlMemberSettingChat = rlMemberSettingChat;
    this.rlMemberSettingPin = rlMemberSettingPin;
    this.ivMemberSettingPin = ivMemberSettingPin;
    this.tvMemberSettingPin = tvMemberSettingPin;
    this.rlMemberSettingFocus = rlMemberSettingFocus;
    this.rlMemberSettingMakeHost = rlMemberSettingMakeHost;
    this.rlMemberSettingJointHost = rlMemberSettingJointHost;
    this.ivMemberSettingJointHost = ivMemberSettingJointHost;
    this.tvMemberSettingJointHost = tvMemberSettingJointHost;
    this.rlMemberSettingAllowRecording = rlMemberSettingAllowRecording;
    this.rlMemberSettingRename = rlMemberSettingRename;
    this.moveToWaitingRoom = moveToWaitingRoom;
    this.rlMemberSettingRemove = rlMemberSettingRemove;
    this.tvMemberSettingCancel = tvMemberSettingCancel;
  }

  /**
   * Returns the root as its concrete FrameLayout type.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching; the caller places getRoot itself.
   */
  @NonNull
  public static FcrMembersSettingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrMembersSettingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build layout params. Attaching happens through the addView below,
    // which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fcr_members_setting_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrMembersSettingFragmentBinding bind(@NonNull View rootView) {
    // Always set to the ID about to be searched, so after a break it names the view that was not
    // found.
    int id;
    // The lookups run top to bottom and stop at the first null. For example, if
    // rl_member_setting_chat is absent, every earlier view and both nested bindings have already
    // been built, but the pin, focus, host and later IDs are never searched, and the message names
    // rl_member_setting_chat.
    missingId: {
      id = R.id.cv_member_menu_content;
      CardView cvMemberMenuContent = ViewBindings.findChildViewById(rootView, id);
      if (cvMemberMenuContent == null) {
        break missingId;
      }

      id = R.id.cv_member_setting_avatar;
      CardView cvMemberSettingAvatar = ViewBindings.findChildViewById(rootView, id);
      if (cvMemberSettingAvatar == null) {
        break missingId;
      }

      id = R.id.tv_member_setting_avatar;
      TextView tvMemberSettingAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberSettingAvatar == null) {
        break missingId;
      }

      id = R.id.iv_member_setting_avatar;
      ImageView ivMemberSettingAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivMemberSettingAvatar == null) {
        break missingId;
      }

      id = R.id.iv_member_real_avatar;
      ImageView ivMemberRealAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivMemberRealAvatar == null) {
        break missingId;
      }

      id = R.id.tv_member_setting_name;
      TextView tvMemberSettingName = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberSettingName == null) {
        break missingId;
      }

      // The included layout is first found as a plain View, which only confirms that card_host
      // exists; its contents are handled by the nested bind below.
      id = R.id.card_host;
      View cardHost = ViewBindings.findChildViewById(rootView, id);
      if (cardHost == null) {
        break missingId;
      }
      // Runs only after card_host was found non-null, so the nested bind always receives a real
      // view. Its result is kept in a local and later passed to the constructor in place of the
      // raw view.
      FcrCardHostViewBinding binding_cardHost =
          FcrCardHostViewBinding.bind(cardHost);

      // The co-host include is looked up after the host one, so a layout missing both reports
      // card_host.
      id = R.id.card_co_host;
      View cardCoHost = ViewBindings.findChildViewById(rootView, id);
      if (cardCoHost == null) {
        break missingId;
      }
      // Builds the co-host binding the same way. It runs before any action row is checked, so any
      // failure raised by the nested bind comes before the audio lookups.
      FcrCardCoHostViewBinding binding_cardCoHost =
          FcrCardCoHostViewBinding.bind(cardCoHost);

      id = R.id.rl_member_setting_audio;
      RelativeLayout rlMemberSettingAudio = ViewBindings.findChildViewById(rootView, id);
      if (rlMemberSettingAudio == null) {
        break missingId;
      }

      id = R.id.iv_member_setting_audio;
      ImageView ivMemberSettingAudio = ViewBindings.findChildViewById(rootView, id);
      if (ivMemberSettingAudio == null) {
        break missingId;
      }

      id = R.id.tv_member_setting_audio;
      TextView tvMemberSettingAudio = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberSettingAudio == null) {
        break missingId;
      }

      id = R.id.rl_member_setting_video;
      RelativeLayout rlMemberSettingVideo = ViewBindings.findChildViewById(rootView, id);
      if (rlMemberSettingVideo == null) {
        break missingId;
      }

      id = R.id.iv_member_setting_video;
      ImageView ivMemberSettingVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivMemberSettingVideo == null) {
        break missingId;
      }

      id = R.id.tv_member_setting_video;
      TextView tvMemberSettingVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberSettingVideo == null) {
        break missingId;
      }

      // The interaction card is checked between the video trio and the hands row. A missing card
      // therefore stops the search before the hands, chat and pin views are looked up.
      id = R.id.cv_member_setting_interaction;
      CardView cvMemberSettingInteraction = ViewBindings.findChildViewById(rootView, id);
      if (cvMemberSettingInteraction == null) {
        break missingId;
      }

      id = R.id.rl_member_setting_hands;
      RelativeLayout rlMemberSettingHands = ViewBindings.findChildViewById(rootView, id);
      if (rlMemberSettingHands == null) {
        break missingId;
      }

      id = R.id.rl_member_setting_chat;
      RelativeLayout rlMemberSettingChat = ViewBindings.findChildViewById(rootView, id);
      if (rlMemberSettingChat == null) {
        break missingId;
      }

      id = R.id.rl_member_setting_pin;
      RelativeLayout rlMemberSettingPin = ViewBindings.findChildViewById(rootView, id);
      if (rlMemberSettingPin == null) {
        break missingId;
      }

      id = R.id.iv_member_setting_pin;
      ImageView ivMemberSettingPin = ViewBindings.findChildViewById(rootView, id);
      if (ivMemberSettingPin == null) {
        break missingId;
      }

      id = R.id.tv_member_setting_pin;
      TextView tvMemberSettingPin = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberSettingPin == null) {
        break missingId;
      }

      id = R.id.rl_member_setting_focus;
      RelativeLayout rlMemberSettingFocus = ViewBindings.findChildViewById(rootView, id);
      if (rlMemberSettingFocus == null) {
        break missingId;
      }

      id = R.id.rl_member_setting_make_host;
      RelativeLayout rlMemberSettingMakeHost = ViewBindings.findChildViewById(rootView, id);
      if (rlMemberSettingMakeHost == null) {
        break missingId;
      }

      // The joint_host trio is looked up right after make_host, so a layout with both host rows
      // missing reports rl_member_setting_make_host.
      id = R.id.rl_member_setting_joint_host;
      RelativeLayout rlMemberSettingJointHost = ViewBindings.findChildViewById(rootView, id);
      if (rlMemberSettingJointHost == null) {
        break missingId;
      }

      id = R.id.iv_member_setting_joint_host;
      ImageView ivMemberSettingJointHost = ViewBindings.findChildViewById(rootView, id);
      if (ivMemberSettingJointHost == null) {
        break missingId;
      }

      id = R.id.tv_member_setting_joint_host;
      TextView tvMemberSettingJointHost = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberSettingJointHost == null) {
        break missingId;
      }

      id = R.id.rl_member_setting_allow_recording;
      RelativeLayout rlMemberSettingAllowRecording = ViewBindings.findChildViewById(rootView, id);
      if (rlMemberSettingAllowRecording == null) {
        break missingId;
      }

      id = R.id.rl_member_setting_rename;
      RelativeLayout rlMemberSettingRename = ViewBindings.findChildViewById(rootView, id);
      if (rlMemberSettingRename == null) {
        break missingId;
      }

      // Assigned straight to a FrameLayout local; if the view at this ID is another class, the
      // assignment throws a ClassCastException rather than taking the missing-view path.
      id = R.id.move_to_waiting_room;
      FrameLayout moveToWaitingRoom = ViewBindings.findChildViewById(rootView, id);
      if (moveToWaitingRoom == null) {
        break missingId;
      }

      id = R.id.rl_member_setting_remove;
      RelativeLayout rlMemberSettingRemove = ViewBindings.findChildViewById(rootView, id);
      if (rlMemberSettingRemove == null) {
        break missingId;
      }

      // The final lookup. Only when it succeeds does control fall through to the return below.
      id = R.id.tv_member_setting_cancel;
      TextView tvMemberSettingCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberSettingCancel == null) {
        break missingId;
      }

      // Passes binding_cardHost and binding_cardCoHost, not the raw included views, in the third
      // and fourth places after the root. The cast to FrameLayout throws a ClassCastException if
      // the root has another type.
      return new FcrMembersSettingFragmentBinding((FrameLayout) rootView, cvMemberMenuContent,
          cvMemberSettingAvatar, tvMemberSettingAvatar, ivMemberSettingAvatar, ivMemberRealAvatar,
          tvMemberSettingName, binding_cardHost, binding_cardCoHost, rlMemberSettingAudio,
          ivMemberSettingAudio, tvMemberSettingAudio, rlMemberSettingVideo, ivMemberSettingVideo,
          tvMemberSettingVideo, cvMemberSettingInteraction, rlMemberSettingHands,
          rlMemberSettingChat, rlMemberSettingPin, ivMemberSettingPin, tvMemberSettingPin,
          rlMemberSettingFocus, rlMemberSettingMakeHost, rlMemberSettingJointHost,
          ivMemberSettingJointHost, tvMemberSettingJointHost, rlMemberSettingAllowRecording,
          rlMemberSettingRename, moveToWaitingRoom, rlMemberSettingRemove, tvMemberSettingCancel);
    }
    // Turns the failing integer ID into its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, so a page layout missing any listed ID fails as soon as
    // it is bound.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

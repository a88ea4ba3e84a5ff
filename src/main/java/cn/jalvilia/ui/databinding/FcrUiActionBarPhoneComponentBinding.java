/*
 * Turns the action-bar layout resource into a typed holder of its root and twenty-one child views.
 * Both inflate overloads build the view tree and pass its root to bind. bind looks up every
 * required child by id in a fixed order. If all are found, it passes them to the private
 * constructor; otherwise it throws at the first missing one, naming that id's resource. A binding
 * holds view references only, and every field is final, so one binding always reflects one
 * inflated tree.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.views.FcrAudioVolumeView;

public final class FcrUiActionBarPhoneComponentBinding implements ViewBinding {
  /**
   * Holds the same object that bind received, cast to ConstraintLayout; it is private and reached
   * only through getRoot, so callers cannot replace it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The public fields are set once in the constructor and are never null after bind returns,
   * because bind throws before construction if any lookup fails.
   */
  @NonNull
  public final FcrAudioVolumeView avvAudioVolume;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView ivCamera;

  @NonNull
  public final ImageView ivLocalAudioBackground;

  @NonNull
  public final ImageView ivLocalAudioForeground;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final ImageView ivUnmute;

  @NonNull
  public final ImageView ivUnreadExceeded;

  @NonNull
  public final LinearLayout llLocalAudio;

  @NonNull
  public final ConstraintLayout llMore;

  @NonNull
  public final LinearLayout llPeople;

  @NonNull
  public final LinearLayout llShare;

  @NonNull
  public final LinearLayout llStopVideo;

  @NonNull
  public final LinearLayout llUnmute;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView tvChatBadgeNum;

  @NonNull
  public final TextView tvLocalAudio;

  @NonNull
  public final TextView tvMute;

  @NonNull
  public final TextView tvPeopleCount;

  @NonNull
  public final TextView tvShare;

  @NonNull
  public final TextView tvStopVideo;

  /**
   * Instances come only from bind, which ensures every argument is non-null. The parameter order
   * must match the argument order in bind exactly, because many parameters share a type and a swap
   * would still compile while binding fields to the wrong views.
   */
  private FcrUiActionBarPhoneComponentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FcrAudioVolumeView avvAudioVolume, @NonNull ImageView imageView,
      @NonNull ImageView ivCamera, @NonNull ImageView ivLocalAudioBackground,
      @NonNull ImageView ivLocalAudioForeground, @NonNull ImageView ivShare,
      @NonNull ImageView ivUnmute, @NonNull ImageView ivUnreadExceeded,
      @NonNull LinearLayout llLocalAudio, @NonNull ConstraintLayout llMore,
      @NonNull LinearLayout llPeople, @NonNull LinearLayout llShare,
      @NonNull LinearLayout llStopVideo, @NonNull LinearLayout llUnmute, @NonNull TextView textView,
      @NonNull TextView tvChatBadgeNum, @NonNull TextView tvLocalAudio, @NonNull TextView tvMute,
      @NonNull TextView tvPeopleCount, @NonNull TextView tvShare, @NonNull TextView tvStopVideo) {
    this.rootView = rootView;
    this.avvAudioVolume = avvAudioVolume;
    this.imageView = imageView;
    this.ivCamera = ivCamera;
    this.ivLocalAudioBackground = ivLocalAudioBackground;
    this.ivLocalAudioForeground = ivLocalAudioForeground;
    this.ivShare = ivShare;
    this.ivUnmute = ivUnmute;
    this.ivUnreadExceeded = ivUnreadExceeded;
    this.llLocalAudio = llLocalAudio;
    this.llMore = llMore;
    this.llPeople = llPeople;
    this.llShare = llShare;
    this.llStopVideo = llStopVideo;
    this.llUnmute = llUnmute;
    this.textView = textView;
    this.tvChatBadgeNum = tvChatBadgeNum;
    this.tvLocalAudio = tvLocalAudio;
    this.tvMute = tvMute;
    this.tvPeopleCount = tvPeopleCount;
    this.tvShare = tvShare;
    this.tvStopVideo = tvStopVideo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrUiActionBarPhoneComponentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached: with no parent, no layout params are generated for the layout's root
    // element, and the caller must add the view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrUiActionBarPhoneComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when a parent is given. The parent still supplies
    // layout params for the root, and attaching is done separately below so that the returned view
    // is the layout root rather than the parent.
    View root = inflater.inflate(R.layout.fcr_ui_action_bar_phone_component, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so a missing child throws only after the root has already
    // been added to parent.
    return bind(root);
  }

  @NonNull
  public static FcrUiActionBarPhoneComponentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The labeled block lets any failed lookup jump past the return to the error path, with id
    // still holding the id that failed. The block cannot complete normally, because it ends in a
    // return.
    missingId: {
      id = R.id.avv_audio_volume;
      // Lookups run in a fixed order and stop at the first null, so if several views are missing,
      // only the earliest in this order (starting with avv_audio_volume) is reported.
      FcrAudioVolumeView avvAudioVolume = ViewBindings.findChildViewById(rootView, id);
      if (avvAudioVolume == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.iv_camera;
      ImageView ivCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivCamera == null) {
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

      id = R.id.iv_share;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.iv_unmute;
      ImageView ivUnmute = ViewBindings.findChildViewById(rootView, id);
      if (ivUnmute == null) {
        break missingId;
      }

      id = R.id.iv_unread_exceeded;
      ImageView ivUnreadExceeded = ViewBindings.findChildViewById(rootView, id);
      if (ivUnreadExceeded == null) {
        break missingId;
      }

      id = R.id.ll_local_audio;
      LinearLayout llLocalAudio = ViewBindings.findChildViewById(rootView, id);
      if (llLocalAudio == null) {
        break missingId;
      }

      id = R.id.ll_more;
      ConstraintLayout llMore = ViewBindings.findChildViewById(rootView, id);
      if (llMore == null) {
        break missingId;
      }

      id = R.id.ll_people;
      LinearLayout llPeople = ViewBindings.findChildViewById(rootView, id);
      if (llPeople == null) {
        break missingId;
      }

      id = R.id.ll_share;
      LinearLayout llShare = ViewBindings.findChildViewById(rootView, id);
      if (llShare == null) {
        break missingId;
      }

      id = R.id.ll_stop_video;
      LinearLayout llStopVideo = ViewBindings.findChildViewById(rootView, id);
      if (llStopVideo == null) {
        break missingId;
      }

      id = R.id.ll_unmute;
      LinearLayout llUnmute = ViewBindings.findChildViewById(rootView, id);
      if (llUnmute == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.tv_chat_badge_num;
      TextView tvChatBadgeNum = ViewBindings.findChildViewById(rootView, id);
      if (tvChatBadgeNum == null) {
        break missingId;
      }

      id = R.id.tv_local_audio;
      TextView tvLocalAudio = ViewBindings.findChildViewById(rootView, id);
      if (tvLocalAudio == null) {
        break missingId;
      }

      id = R.id.tv_mute;
      TextView tvMute = ViewBindings.findChildViewById(rootView, id);
      if (tvMute == null) {
        break missingId;
      }

      id = R.id.tv_people_count;
      TextView tvPeopleCount = ViewBindings.findChildViewById(rootView, id);
      if (tvPeopleCount == null) {
        break missingId;
      }

      id = R.id.tv_share;
      TextView tvShare = ViewBindings.findChildViewById(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      id = R.id.tv_stop_video;
      TextView tvStopVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvStopVideo == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a ConstraintLayout; if it is not, a
      // ClassCastException is thrown here instead of the missing-view error, after all lookups
      // have succeeded.
      return new FcrUiActionBarPhoneComponentBinding((ConstraintLayout) rootView, avvAudioVolume,
          imageView, ivCamera, ivLocalAudioBackground, ivLocalAudioForeground, ivShare, ivUnmute,
          ivUnreadExceeded, llLocalAudio, llMore, llPeople, llShare, llStopVideo, llUnmute,
          textView, tvChatBadgeNum, tvLocalAudio, tvMute, tvPeopleCount, tvShare, tvStopVideo);
    }
    // getResourceName turns the numeric id back into its package:type/entry name, for example one
    // ending in id/iv_camera when that lookup failed, so the message points to the view in the
    // layout XML.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals that the layout does not match this binding; no partially built binding is ever
    // returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

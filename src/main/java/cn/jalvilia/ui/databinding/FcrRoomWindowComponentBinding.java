/*
 * Turns one layout resource into a typed holder of its views: the inflate overloads build the view
 * tree and hand its root to bind, which looks up 31 required descendants by ID and passes them,
 * with the root, to the private constructor. Construction happens only after every lookup
 * succeeds, so a finished holder never has a null field. If any ID is absent, bind throws a
 * NullPointerException naming that ID's resource instead of returning a partial holder. The holder
 * keeps no other state and is never changed after it is built.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.ui.foundation.component.FcrGuideView;
import cn.jalvilia.ui.foundation.component.FcrLoadingToastView;
import cn.jalvilia.ui.foundation.component.FcrScaleLayout;
import cn.jalvilia.video.component.FcrBoardFrameLayout;
import cn.jalvilia.views.FcrUserAvatarContainer;

import com.google.android.material.imageview.ShapeableImageView;

/**
 * Implements ViewBinding, so generic code can reach the inflated tree through getRoot while
 * feature code uses the typed public fields directly.
 */
public final class FcrRoomWindowComponentBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. bind casts the inflated root to
   * ConstraintLayout, so the layout's top element must be one or bind fails with
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public view field is final and set once by the constructor. The NonNull annotation holds
   * because bind builds an instance only after every lookup has returned a view.
   */
  @NonNull
  public final ConstraintLayout cardAudio;

  @NonNull
  public final CardView cardAudioBg;

  @NonNull
  public final CardView cardViewCoHost;

  @NonNull
  public final CardView cvFreezeStart;

  @NonNull
  public final CardView cvRenderInfo;

  @NonNull
  public final CardView cvTagEndTrans;

  @NonNull
  public final CardView cvTagStartTrans;

  @NonNull
  public final FcrUserAvatarContainer fcrAvatar;

  @NonNull
  public final FcrGuideView fcrGuideView;

  @NonNull
  public final FcrLoadingToastView fcrLoadingView;

  @NonNull
  public final FcrScaleLayout fcrScaleSharing;

  @NonNull
  public final FcrBoardFrameLayout flBoard;

  @NonNull
  public final FrameLayout flShareVideoBg;

  @NonNull
  public final FrameLayout flVideo;

  @NonNull
  public final FrameLayout flVideoContainer;

  @NonNull
  public final ShapeableImageView ivAudioIcon;

  @NonNull
  public final ImageView ivCoHost;

  @NonNull
  public final ShapeableImageView ivFocus;

  @NonNull
  public final ShapeableImageView ivFreezeStart;

  @NonNull
  public final ShapeableImageView ivHost;

  @NonNull
  public final ShapeableImageView ivLoopback;

  @NonNull
  public final ShapeableImageView ivMute;

  @NonNull
  public final ShapeableImageView ivShare;

  @NonNull
  public final ShapeableImageView ivSip;

  @NonNull
  public final LinearLayout llTags;

  @NonNull
  public final LinearLayout llWindowInfo;

  @NonNull
  public final Space spaceNick;

  @NonNull
  public final Space spaceShare;

  @NonNull
  public final TextView tvCoHost;

  @NonNull
  public final TextView tvRenderInfo;

  @NonNull
  public final TextView tvUsername;

  /**
   * Private, so bind is the only way to get an instance. Argument order must match the call in
   * bind exactly: several neighbouring parameters share a type, such as the run of CardView or
   * ShapeableImageView parameters, so swapped arguments would still compile but bind views to the
   * wrong fields.
   */
  private FcrRoomWindowComponentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cardAudio, @NonNull CardView cardAudioBg,
      @NonNull CardView cardViewCoHost, @NonNull CardView cvFreezeStart,
      @NonNull CardView cvRenderInfo, @NonNull CardView cvTagEndTrans,
      @NonNull CardView cvTagStartTrans, @NonNull FcrUserAvatarContainer fcrAvatar,
      @NonNull FcrGuideView fcrGuideView, @NonNull FcrLoadingToastView fcrLoadingView,
      @NonNull FcrScaleLayout fcrScaleSharing, @NonNull FcrBoardFrameLayout flBoard,
      @NonNull FrameLayout flShareVideoBg, @NonNull FrameLayout flVideo,
      @NonNull FrameLayout flVideoContainer, @NonNull ShapeableImageView ivAudioIcon,
      @NonNull ImageView ivCoHost, @NonNull ShapeableImageView ivFocus,
      @NonNull ShapeableImageView ivFreezeStart, @NonNull ShapeableImageView ivHost,
      @NonNull ShapeableImageView ivLoopback, @NonNull ShapeableImageView ivMute,
      @NonNull ShapeableImageView ivShare, @NonNull ShapeableImageView ivSip,
      @NonNull LinearLayout llTags, @NonNull LinearLayout llWindowInfo, @NonNull Space spaceNick,
      @NonNull Space spaceShare, @NonNull TextView tvCoHost, @NonNull TextView tvRenderInfo,
      @NonNull TextView tvUsername) {
    this.rootView = rootView;
    this.cardAudio = cardAudio;
    this.cardAudioBg = cardAudioBg;
    this.cardViewCoHost = cardViewCoHost;
    this.cvFreezeStart = cvFreezeStart;
    this.cvRenderInfo = cvRenderInfo;
    this.cvTagEndTrans = cvTagEndTrans;
    this.cvTagStartTrans = cvTagStartTrans;
    this.fcrAvatar = fcrAvatar;
    this.fcrGuideView = fcrGuideView;
    this.fcrLoadingView = fcrLoadingView;
    this.fcrScaleSharing = fcrScaleSharing;
    this.flBoard = flBoard;
    this.flShareVideoBg = flShareVideoBg;
    this.flVideo = flVideo;
    this.flVideoContainer = flVideoContainer;
    this.ivAudioIcon = ivAudioIcon;
    this.ivCoHost = ivCoHost;
    this.ivFocus = ivFocus;
    this.ivFreezeStart = ivFreezeStart;
    this.ivHost = ivHost;
    this.ivLoopback = ivLoopback;
    this.ivMute = ivMute;
    this.ivShare = ivShare;
    this.ivSip = ivSip;
    this.llTags = llTags;
    this.llWindowInfo = llWindowInfo;
    this.spaceNick = spaceNick;
    this.spaceShare = spaceShare;
    this.tvCoHost = tvCoHost;
    this.tvRenderInfo = tvRenderInfo;
    this.tvUsername = tvUsername;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root every call; it is the view a caller adds to a hierarchy or sets as
    // content when inflate was called without attaching.
    return rootView;
  }

  @NonNull
  public static FcrRoomWindowComponentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach. With no parent, LayoutInflater cannot build LayoutParams
    // for the root, so layout_ attributes on the root element are dropped until the caller adds
    // the root somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrRoomWindowComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attaching is requested. The parent is
    // still passed so the root gets LayoutParams generated for that parent type, and the returned
    // View is the layout root itself rather than the parent, which is what bind needs.
    View root = inflater.inflate(R.layout.fcr_room_window_component, parent, false);
    // A true attachToParent requires a non-null parent, because the root is added to parent here.
    // When attachToParent is false, parent may be null.
    if (attachToParent) {
      // addView with no index appends the root after the parent's existing children. It is called
      // before bind, so if bind then throws, the root has already been added to the parent.
      parent.addView(root);
    }
    // Lookups happen after attaching, but they search only beneath root, so the parent's other
    // children cannot satisfy an ID.
    return bind(root);
  }

  /**
   * Also usable on a view tree inflated elsewhere, such as one from an include or a custom
   * inflater, as long as its root is a ConstraintLayout containing every ID below.
   */
  @NonNull
  public static FcrRoomWindowComponentBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first missing one breaks out
    // so that its resource name can be reported.
    int id;
    // Labeled block: each break skips the return and lands on the error path below, with id still
    // holding the one ID that failed. For example, if card_audio and card_audio_bg are found but
    // card_view_co_host is not, id equals R.id.card_view_co_host and the message names it. Lookups
    // run in the same order as the fields, and a break stops the search, so only the first missing
    // view is ever reported.
    missingId: {
      id = R.id.card_audio;
      // findChildViewById is generic, so each result is cast to the declared local type on
      // assignment. A view that exists but has a different class throws ClassCastException here
      // rather than reaching the missing-ID report.
      ConstraintLayout cardAudio = ViewBindings.findChildViewById(rootView, id);
      if (cardAudio == null) {
        break missingId;
      }

      id = R.id.card_audio_bg;
      CardView cardAudioBg = ViewBindings.findChildViewById(rootView, id);
      if (cardAudioBg == null) {
        break missingId;
      }

      id = R.id.card_view_co_host;
      CardView cardViewCoHost = ViewBindings.findChildViewById(rootView, id);
      if (cardViewCoHost == null) {
        break missingId;
      }

      id = R.id.cv_freeze_start;
      CardView cvFreezeStart = ViewBindings.findChildViewById(rootView, id);
      if (cvFreezeStart == null) {
        break missingId;
      }

      id = R.id.cv_render_info;
      CardView cvRenderInfo = ViewBindings.findChildViewById(rootView, id);
      if (cvRenderInfo == null) {
        break missingId;
      }

      id = R.id.cv_tag_end_trans;
      CardView cvTagEndTrans = ViewBindings.findChildViewById(rootView, id);
      if (cvTagEndTrans == null) {
        break missingId;
      }

      id = R.id.cv_tag_start_trans;
      CardView cvTagStartTrans = ViewBindings.findChildViewById(rootView, id);
      if (cvTagStartTrans == null) {
        break missingId;
      }

      id = R.id.fcr_avatar;
      FcrUserAvatarContainer fcrAvatar = ViewBindings.findChildViewById(rootView, id);
      if (fcrAvatar == null) {
        break missingId;
      }

      id = R.id.fcr_guide_view;
      FcrGuideView fcrGuideView = ViewBindings.findChildViewById(rootView, id);
      if (fcrGuideView == null) {
        break missingId;
      }

      id = R.id.fcr_loading_view;
      FcrLoadingToastView fcrLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (fcrLoadingView == null) {
        break missingId;
      }

      id = R.id.fcr_scale_sharing;
      FcrScaleLayout fcrScaleSharing = ViewBindings.findChildViewById(rootView, id);
      if (fcrScaleSharing == null) {
        break missingId;
      }

      id = R.id.fl_board;
      FcrBoardFrameLayout flBoard = ViewBindings.findChildViewById(rootView, id);
      if (flBoard == null) {
        break missingId;
      }

      id = R.id.fl_share_video_bg;
      FrameLayout flShareVideoBg = ViewBindings.findChildViewById(rootView, id);
      if (flShareVideoBg == null) {
        break missingId;
      }

      id = R.id.fl_video;
      FrameLayout flVideo = ViewBindings.findChildViewById(rootView, id);
      if (flVideo == null) {
        break missingId;
      }

      id = R.id.fl_video_container;
      FrameLayout flVideoContainer = ViewBindings.findChildViewById(rootView, id);
      if (flVideoContainer == null) {
        break missingId;
      }

      id = R.id.iv_audio_icon;
      ShapeableImageView ivAudioIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAudioIcon == null) {
        break missingId;
      }

      id = R.id.iv_co_host;
      ImageView ivCoHost = ViewBindings.findChildViewById(rootView, id);
      if (ivCoHost == null) {
        break missingId;
      }

      id = R.id.iv_focus;
      ShapeableImageView ivFocus = ViewBindings.findChildViewById(rootView, id);
      if (ivFocus == null) {
        break missingId;
      }

      id = R.id.iv_freeze_start;
      ShapeableImageView ivFreezeStart = ViewBindings.findChildViewById(rootView, id);
      if (ivFreezeStart == null) {
        break missingId;
      }

      id = R.id.iv_host;
      ShapeableImageView ivHost = ViewBindings.findChildViewById(rootView, id);
      if (ivHost == null) {
        break missingId;
      }

      id = R.id.iv_loopback;
      ShapeableImageView ivLoopback = ViewBindings.findChildViewById(rootView, id);
      if (ivLoopback == null) {
        break missingId;
      }

      id = R.id.iv_mute;
      ShapeableImageView ivMute = ViewBindings.findChildViewById(rootView, id);
      if (ivMute == null) {
        break missingId;
      }

      id = R.id.iv_share;
      ShapeableImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.iv_sip;
      ShapeableImageView ivSip = ViewBindings.findChildViewById(rootView, id);
      if (ivSip == null) {
        break missingId;
      }

      id = R.id.ll_tags;
      LinearLayout llTags = ViewBindings.findChildViewById(rootView, id);
      if (llTags == null) {
        break missingId;
      }

      id = R.id.ll_window_info;
      LinearLayout llWindowInfo = ViewBindings.findChildViewById(rootView, id);
      if (llWindowInfo == null) {
        break missingId;
      }

      id = R.id.space_nick;
      Space spaceNick = ViewBindings.findChildViewById(rootView, id);
      if (spaceNick == null) {
        break missingId;
      }

      id = R.id.space_share;
      Space spaceShare = ViewBindings.findChildViewById(rootView, id);
      if (spaceShare == null) {
        break missingId;
      }

      id = R.id.tv_co_host;
      TextView tvCoHost = ViewBindings.findChildViewById(rootView, id);
      if (tvCoHost == null) {
        break missingId;
      }

      id = R.id.tv_render_info;
      TextView tvRenderInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvRenderInfo == null) {
        break missingId;
      }

      id = R.id.tv_username;
      TextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      // Reached only when all 31 locals are non-null. The root cast happens here, after the child
      // checks, so a wrong root type surfaces only once every child ID has been found.
      return new FcrRoomWindowComponentBinding((ConstraintLayout) rootView, cardAudio, cardAudioBg,
          cardViewCoHost, cvFreezeStart, cvRenderInfo, cvTagEndTrans, cvTagStartTrans, fcrAvatar,
          fcrGuideView, fcrLoadingView, fcrScaleSharing, flBoard, flShareVideoBg, flVideo,
          flVideoContainer, ivAudioIcon, ivCoHost, ivFocus, ivFreezeStart, ivHost, ivLoopback,
          ivMute, ivShare, ivSip, llTags, llWindowInfo, spaceNick, spaceShare, tvCoHost,
          tvRenderInfo, tvUsername);
    }
    // Converts the numeric ID into its package:id/name resource name for a readable message. This
    // works because id always holds a real ID from R.id at this point.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown rather than returning null, so callers never receive a half-filled holder. The
    // message is the fixed prefix followed by the resource name from the line above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

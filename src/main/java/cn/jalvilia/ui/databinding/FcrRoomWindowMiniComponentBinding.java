/*
 * Binds the views of the fcr_room_window_mini_component layout, whose root is a CardView, to typed
 * final fields so callers can reach each child without doing their own lookups. Callers get an
 * instance in one of two ways: inflate builds the tree and hands it to bind, or bind is called
 * directly on a tree that already exists. bind looks up twenty-one required descendants in a fixed
 * order and throws on the first one that is absent, so every field of a returned instance is
 * non-null. The instance holds no state beyond these references, which the private constructor
 * sets once.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.component.details.FcrWaveView;
import cn.jalvilia.ui.R;
import cn.jalvilia.video.component.FcrBoardFrameLayout;
import cn.jalvilia.views.FcrUserAvatarContainer;

import com.google.android.material.imageview.ShapeableImageView;

public final class FcrRoomWindowMiniComponentBinding implements ViewBinding {
  /**
   * This is the same object that was passed to bind, and it is exposed only through getRoot, typed
   * as CardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cardViewPin;

  @NonNull
  public final CardView cvRenderInfo;

  @NonNull
  public final FcrUserAvatarContainer fcrAvatar;

  @NonNull
  public final FcrWaveView fcrWave;

  @NonNull
  public final FcrBoardFrameLayout flBoard;

  @NonNull
  public final FrameLayout flVideo;

  @NonNull
  public final Flow flowIcons;

  @NonNull
  public final Flow flowTag;

  /**
   * This is a ConstraintLayout Group, so setting its visibility changes every view it references
   * rather than a drawn view of its own.
   */
  @NonNull
  public final Group groupAvatar;

  @NonNull
  public final ShapeableImageView ivAudioIcon;

  @NonNull
  public final ShapeableImageView ivCoHost;

  @NonNull
  public final ShapeableImageView ivFocus;

  @NonNull
  public final ShapeableImageView ivHost;

  @NonNull
  public final ShapeableImageView ivMute;

  @NonNull
  public final ShapeableImageView ivShare;

  @NonNull
  public final ShapeableImageView ivSip;

  @NonNull
  public final ShapeableImageView ivSpotlight;

  @NonNull
  public final ShapeableImageView ivTrans;

  @NonNull
  public final ConstraintLayout llNick;

  @NonNull
  public final TextView tvNick;

  @NonNull
  public final TextView tvRenderInfo;

  /**
   * Only bind calls this, and only after every lookup has succeeded. The argument order must match
   * bind's call exactly, because many neighbouring parameters share the ShapeableImageView type
   * and a swap would still compile.
   */
  private FcrRoomWindowMiniComponentBinding(@NonNull CardView rootView,
      @NonNull CardView cardViewPin, @NonNull CardView cvRenderInfo,
      @NonNull FcrUserAvatarContainer fcrAvatar, @NonNull FcrWaveView fcrWave,
      @NonNull FcrBoardFrameLayout flBoard, @NonNull FrameLayout flVideo, @NonNull Flow flowIcons,
      @NonNull Flow flowTag, @NonNull Group groupAvatar, @NonNull ShapeableImageView ivAudioIcon,
      @NonNull ShapeableImageView ivCoHost, @NonNull ShapeableImageView ivFocus,
      @NonNull ShapeableImageView ivHost, @NonNull ShapeableImageView ivMute,
      @NonNull ShapeableImageView ivShare, @NonNull ShapeableImageView ivSip,
      @NonNull ShapeableImageView ivSpotlight, @NonNull ShapeableImageView ivTrans,
      @NonNull ConstraintLayout llNick, @NonNull TextView tvNick, @NonNull TextView tvRenderInfo) {
    this.rootView = rootView;
    this.cardViewPin = cardViewPin;
    this.cvRenderInfo = cvRenderInfo;
    this.fcrAvatar = fcrAvatar;
    this.fcrWave = fcrWave;
    this.flBoard = flBoard;
    this.flVideo = flVideo;
    this.flowIcons = flowIcons;
    this.flowTag = flowTag;
    this.groupAvatar = groupAvatar;
    this.ivAudioIcon = ivAudioIcon;
    this.ivCoHost = ivCoHost;
    this.ivFocus = ivFocus;
    this.ivHost = ivHost;
    this.ivMute = ivMute;
    this.ivShare = ivShare;
    this.ivSip = ivSip;
    this.ivSpotlight = ivSpotlight;
    this.ivTrans = ivTrans;
    this.llNick = llNick;
    this.tvNick = tvNick;
    this.tvRenderInfo = tvRenderInfo;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrRoomWindowMiniComponentBinding inflate(@NonNull LayoutInflater inflater) {
    // This inflates with no parent, so the root's XML layout parameters are not resolved against
    // any container until the caller adds the root somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrRoomWindowMiniComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters that suit it.
    // Attaching always happens in the addView step below, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fcr_room_window_mini_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the new root whether or not it was attached, so a missing view can throw after
    // the root already sits in parent.
    return bind(root);
  }

  @NonNull
  public static FcrRoomWindowMiniComponentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is not found.
    int id;
    // Each step assigns id before its lookup, so a break leaves id naming the view that failed.
    // For example, if card_view_pin is found but cv_render_info is not, the block is left with id
    // equal to R.id.cv_render_info, and the later lookups are skipped.
    missingId: {
      id = R.id.card_view_pin;
      // findChildViewById searches the descendants of rootView, not rootView itself. The cast
      // assumes the view with this id has the stated class, so a view of another class throws
      // ClassCastException instead of being reported as missing.
      CardView cardViewPin = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cardViewPin == null) {
        break missingId;
      }

      id = R.id.cv_render_info;
      CardView cvRenderInfo = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cvRenderInfo == null) {
        break missingId;
      }

      id = R.id.fcr_avatar;
      FcrUserAvatarContainer fcrAvatar = (FcrUserAvatarContainer) ViewBindings.findChildViewById(rootView, id);
      if (fcrAvatar == null) {
        break missingId;
      }

      id = R.id.fcr_wave;
      FcrWaveView fcrWave = (FcrWaveView) ViewBindings.findChildViewById(rootView, id);
      if (fcrWave == null) {
        break missingId;
      }

      id = R.id.fl_board;
      FcrBoardFrameLayout flBoard = (FcrBoardFrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flBoard == null) {
        break missingId;
      }

      id = R.id.fl_video;
      FrameLayout flVideo = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flVideo == null) {
        break missingId;
      }

      id = R.id.flow_icons;
      Flow flowIcons = (Flow) ViewBindings.findChildViewById(rootView, id);
      if (flowIcons == null) {
        break missingId;
      }

      id = R.id.flow_tag;
      Flow flowTag = (Flow) ViewBindings.findChildViewById(rootView, id);
      if (flowTag == null) {
        break missingId;
      }

      id = R.id.group_avatar;
      Group groupAvatar = (Group) ViewBindings.findChildViewById(rootView, id);
      if (groupAvatar == null) {
        break missingId;
      }

      id = R.id.iv_audio_icon;
      ShapeableImageView ivAudioIcon = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivAudioIcon == null) {
        break missingId;
      }

      id = R.id.iv_co_host;
      ShapeableImageView ivCoHost = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivCoHost == null) {
        break missingId;
      }

      id = R.id.iv_focus;
      ShapeableImageView ivFocus = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivFocus == null) {
        break missingId;
      }

      id = R.id.iv_host;
      ShapeableImageView ivHost = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivHost == null) {
        break missingId;
      }

      id = R.id.iv_mute;
      ShapeableImageView ivMute = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivMute == null) {
        break missingId;
      }

      id = R.id.iv_share;
      ShapeableImageView ivShare = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.iv_sip;
      ShapeableImageView ivSip = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSip == null) {
        break missingId;
      }

      id = R.id.iv_spotlight;
      ShapeableImageView ivSpotlight = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSpotlight == null) {
        break missingId;
      }

      id = R.id.iv_trans;
      ShapeableImageView ivTrans = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivTrans == null) {
        break missingId;
      }

      id = R.id.ll_nick;
      ConstraintLayout llNick = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (llNick == null) {
        break missingId;
      }

      id = R.id.tv_nick;
      TextView tvNick = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNick == null) {
        break missingId;
      }

      id = R.id.tv_render_info;
      TextView tvRenderInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRenderInfo == null) {
        break missingId;
      }

      // Execution gets here only when all twenty-one lookups succeeded. Even then, casting
      // rootView to CardView throws ClassCastException if bind was given a root of another type.
      return new FcrRoomWindowMiniComponentBinding((CardView) rootView, cardViewPin, cvRenderInfo,
          fcrAvatar, fcrWave, flBoard, flVideo, flowIcons, flowTag, groupAvatar, ivAudioIcon,
          ivCoHost, ivFocus, ivHost, ivMute, ivShare, ivSip, ivSpotlight, ivTrans, llNick, tvNick,
          tvRenderInfo);
    }
    // getResourceName turns the integer id into its full package:type/entry name, so the message
    // names the view instead of showing a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null keeps the non-null contract of bind and of every
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

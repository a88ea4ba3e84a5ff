/*
 * Holds typed references to the views of the fcr_share_screen_component layout so callers can
 * reach them without their own lookups. Either inflate overload builds the layout and hands its
 * root to bind. bind finds every required child by id in a fixed order, gives up at the first one
 * that is absent and reports its resource name in a NullPointerException. Once bind succeeds,
 * every field is non-null and fixed for the life of the binding, and getRoot returns the
 * ConstraintLayout that holds them all.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

public final class FcrShareScreenComponentBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is the same object bind received.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not a separate child: bind passes the root itself here, so constraintLayout and getRoot()
   * return the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ConstraintLayout containerShareAudio;

  @NonNull
  public final ConstraintLayout containerShareVideo;

  @NonNull
  public final Guideline guidelineBottom;

  @NonNull
  public final Guideline guidelineMiddle;

  @NonNull
  public final Guideline guidelineTop;

  @NonNull
  public final ShapeableImageView ivShareAudio;

  @NonNull
  public final ShapeableImageView ivShareAudioBg;

  @NonNull
  public final ShapeableImageView ivShareVideo;

  @NonNull
  public final ShapeableImageView ivShareVideoBg;

  @NonNull
  public final MaterialTextView tvScreenShareDescribe;

  @NonNull
  public final MaterialTextView tvShareAudio;

  @NonNull
  public final MaterialTextView tvShareVideo;

  /**
   * Private, so an instance only comes from bind, which has already checked that every argument is
   * present.
   */
  private FcrShareScreenComponentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull ConstraintLayout containerShareAudio,
      @NonNull ConstraintLayout containerShareVideo, @NonNull Guideline guidelineBottom,
      @NonNull Guideline guidelineMiddle, @NonNull Guideline guidelineTop,
      @NonNull ShapeableImageView ivShareAudio, @NonNull ShapeableImageView ivShareAudioBg,
      @NonNull ShapeableImageView ivShareVideo, @NonNull ShapeableImageView ivShareVideoBg,
      @NonNull MaterialTextView tvScreenShareDescribe, @NonNull MaterialTextView tvShareAudio,
      @NonNull MaterialTextView tvShareVideo) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.containerShareAudio = containerShareAudio;
    this.containerShareVideo = containerShareVideo;
    this.guidelineBottom = guidelineBottom;
    this.guidelineMiddle = guidelineMiddle;
    this.guidelineTop = guidelineTop;
    this.ivShareAudio = ivShareAudio;
    this.ivShareAudioBg = ivShareAudioBg;
    this.ivShareVideo = ivShareVideo;
    this.ivShareVideoBg = ivShareVideoBg;
    this.tvScreenShareDescribe = tvScreenShareDescribe;
    this.tvShareAudio = tvShareAudio;
    this.tvShareVideo = tvShareVideo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrShareScreenComponentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attachToParent false, so the root's XML layout params are not
    // resolved against any parent and the root stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrShareScreenComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach always false, even when attachToParent is true, but still passes parent
    // so the root's layout params are built for it; attaching is left to addView below, which
    // throws a NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.fcr_share_screen_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a child is missing the exception is thrown while the root
    // is already inside parent.
    return bind(root);
  }

  @NonNull
  public static FcrShareScreenComponentBinding bind(@NonNull View rootView) {
    // Any missing view breaks out so the first missing id can be reported.
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException rather than the missing-view message.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.container_share_audio;
      // The target type is inferred from the variable, so a child with this id but of another
      // class throws ClassCastException here instead of counting as missing.
      ConstraintLayout containerShareAudio = ViewBindings.findChildViewById(rootView, id);
      if (containerShareAudio == null) {
        break missingId;
      }

      id = R.id.container_share_video;
      ConstraintLayout containerShareVideo = ViewBindings.findChildViewById(rootView, id);
      if (containerShareVideo == null) {
        break missingId;
      }

      id = R.id.guideline_bottom;
      Guideline guidelineBottom = ViewBindings.findChildViewById(rootView, id);
      if (guidelineBottom == null) {
        break missingId;
      }

      id = R.id.guideline_middle;
      Guideline guidelineMiddle = ViewBindings.findChildViewById(rootView, id);
      if (guidelineMiddle == null) {
        break missingId;
      }

      id = R.id.guideline_top;
      Guideline guidelineTop = ViewBindings.findChildViewById(rootView, id);
      if (guidelineTop == null) {
        break missingId;
      }

      id = R.id.iv_share_audio;
      ShapeableImageView ivShareAudio = ViewBindings.findChildViewById(rootView, id);
      if (ivShareAudio == null) {
        break missingId;
      }

      id = R.id.iv_share_audio_bg;
      ShapeableImageView ivShareAudioBg = ViewBindings.findChildViewById(rootView, id);
      if (ivShareAudioBg == null) {
        break missingId;
      }

      id = R.id.iv_share_video;
      ShapeableImageView ivShareVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivShareVideo == null) {
        break missingId;
      }

      id = R.id.iv_share_video_bg;
      ShapeableImageView ivShareVideoBg = ViewBindings.findChildViewById(rootView, id);
      if (ivShareVideoBg == null) {
        break missingId;
      }

      id = R.id.tv_screen_share_describe;
      MaterialTextView tvScreenShareDescribe = ViewBindings.findChildViewById(rootView, id);
      if (tvScreenShareDescribe == null) {
        break missingId;
      }

      // Checks run in declaration order and id keeps the last one tried; if tv_share_audio and
      // tv_share_video were both absent, only tv_share_audio would be reported.
      id = R.id.tv_share_audio;
      MaterialTextView tvShareAudio = ViewBindings.findChildViewById(rootView, id);
      if (tvShareAudio == null) {
        break missingId;
      }

      id = R.id.tv_share_video;
      MaterialTextView tvShareVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvShareVideo == null) {
        break missingId;
      }

      return new FcrShareScreenComponentBinding((ConstraintLayout) rootView, constraintLayout,
          containerShareAudio, containerShareVideo, guidelineBottom, guidelineMiddle, guidelineTop,
          ivShareAudio, ivShareAudioBg, ivShareVideo, ivShareVideoBg, tvScreenShareDescribe,
          tvShareAudio, tvShareVideo);
    }
    // id still holds the lookup that failed, and getResourceName turns it into the package:id/name
    // form, for example one ending in id/guideline_top when that guideline is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the fcr_board_port_action_layout layout so callers need
 * no repeated id lookups. Either inflate overload creates the hierarchy from the layout resource
 * and hands its root to bind. bind finds every required child by id, stops at the first one that
 * is absent, and otherwise builds the holder. Callers that already have an inflated view call bind
 * directly. All fields are set once by the constructor and never change, and getRoot returns the
 * top ConstraintLayout that a caller adds to a container or sets as content.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.views.FcrAudioVolumeView;
import cn.jalvilia.views.FcrPulseLoaderView;

public final class FcrBoardPortActionLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type is narrowed to ConstraintLayout so
   * callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FcrAudioVolumeView avvAudioVolume;

  @NonNull
  public final CardView cvAudio;

  @NonNull
  public final CardView cvExpand;

  @NonNull
  public final CardView cvRedo;

  @NonNull
  public final TextView exitDraw;

  @NonNull
  public final FcrPulseLoaderView exitDrawLoading;

  @NonNull
  public final FrameLayout flAudio;

  /**
   * Even the guideline must carry its id in the layout, because bind treats it as required like
   * every other field.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView ivExpand;

  @NonNull
  public final ImageView ivLocalAudioBackground;

  @NonNull
  public final ImageView ivLocalAudioForeground;

  @NonNull
  public final ImageView ivRedo;

  @NonNull
  public final ImageView ivUndo;

  @NonNull
  public final ImageView ivUnmute;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so no field is ever null.
   */
  private FcrBoardPortActionLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull FcrAudioVolumeView avvAudioVolume, @NonNull CardView cvAudio,
      @NonNull CardView cvExpand, @NonNull CardView cvRedo, @NonNull TextView exitDraw,
      @NonNull FcrPulseLoaderView exitDrawLoading, @NonNull FrameLayout flAudio,
      @NonNull Guideline guideline, @NonNull ImageView ivExpand,
      @NonNull ImageView ivLocalAudioBackground, @NonNull ImageView ivLocalAudioForeground,
      @NonNull ImageView ivRedo, @NonNull ImageView ivUndo, @NonNull ImageView ivUnmute) {
    this.rootView = rootView;
    this.avvAudioVolume = avvAudioVolume;
    this.cvAudio = cvAudio;
    this.cvExpand = cvExpand;
    this.cvRedo = cvRedo;
    this.exitDraw = exitDraw;
    this.exitDrawLoading = exitDrawLoading;
    this.flAudio = flAudio;
    this.guideline = guideline;
    this.ivExpand = ivExpand;
    this.ivLocalAudioBackground = ivLocalAudioBackground;
    this.ivLocalAudioForeground = ivLocalAudioForeground;
    this.ivRedo = ivRedo;
    this.ivUndo = ivUndo;
    this.ivUnmute = ivUnmute;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes from the XML are not resolved
   * against any container and the view stays detached.
   */
  @NonNull
  public static FcrBoardPortActionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated with attachToRoot false so the call returns the new root itself
   * rather than the parent; a non-null parent still supplies layout params. When attachToParent is
   * true the root is added afterwards, so parent must then be non-null or addView throws a
   * NullPointerException.
   */
  @NonNull
  public static FcrBoardPortActionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fcr_board_port_action_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the 14 children in field order, and rootView must be the layout's ConstraintLayout
   * root or the final cast throws ClassCastException. For example, if cv_expand is absent, id
   * holds R.id.cv_expand when the break fires, so the message names that resource and the later
   * views are never checked.
   */
  @NonNull
  public static FcrBoardPortActionLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Every failed lookup breaks out of this block and skips the return, so control reaches the
    // throw only when a view is missing.
    missingId: {
      id = R.id.avv_audio_volume;
      FcrAudioVolumeView avvAudioVolume = ViewBindings.findChildViewById(rootView, id);
      if (avvAudioVolume == null) {
        break missingId;
      }

      id = R.id.cv_audio;
      CardView cvAudio = ViewBindings.findChildViewById(rootView, id);
      if (cvAudio == null) {
        break missingId;
      }

      id = R.id.cv_expand;
      CardView cvExpand = ViewBindings.findChildViewById(rootView, id);
      if (cvExpand == null) {
        break missingId;
      }

      id = R.id.cv_redo;
      CardView cvRedo = ViewBindings.findChildViewById(rootView, id);
      if (cvRedo == null) {
        break missingId;
      }

      id = R.id.exit_draw;
      TextView exitDraw = ViewBindings.findChildViewById(rootView, id);
      if (exitDraw == null) {
        break missingId;
      }

      id = R.id.exit_draw_loading;
      FcrPulseLoaderView exitDrawLoading = ViewBindings.findChildViewById(rootView, id);
      if (exitDrawLoading == null) {
        break missingId;
      }

      id = R.id.fl_audio;
      FrameLayout flAudio = ViewBindings.findChildViewById(rootView, id);
      if (flAudio == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.iv_expand;
      ImageView ivExpand = ViewBindings.findChildViewById(rootView, id);
      if (ivExpand == null) {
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

      id = R.id.iv_redo;
      ImageView ivRedo = ViewBindings.findChildViewById(rootView, id);
      if (ivRedo == null) {
        break missingId;
      }

      id = R.id.iv_undo;
      ImageView ivUndo = ViewBindings.findChildViewById(rootView, id);
      if (ivUndo == null) {
        break missingId;
      }

      id = R.id.iv_unmute;
      ImageView ivUnmute = ViewBindings.findChildViewById(rootView, id);
      if (ivUnmute == null) {
        break missingId;
      }

      return new FcrBoardPortActionLayoutBinding((ConstraintLayout) rootView, avvAudioVolume,
          cvAudio, cvExpand, cvRedo, exitDraw, exitDrawLoading, flAudio, guideline, ivExpand,
          ivLocalAudioBackground, ivLocalAudioForeground, ivRedo, ivUndo, ivUnmute);
    }
    // getResourceName turns the int id into its package:type/entry name for the message, and
    // throws Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

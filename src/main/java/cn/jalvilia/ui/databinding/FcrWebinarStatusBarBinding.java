/*
 * Binds fcr_webinar_status_bar. It exposes an audio card, an end-meeting frame, camera-switch and
 * speaker icons, a speaker row, a divider view and an FcrWebinarTitleComponent. inflate either
 * returns a detached root or adds it to the given parent, then hands off to bind. bind resolves
 * seven IDs in order and constructs the binding only when all of them exist.
 * FcrWebinarStatusBarLandBinding looks up the same webinar_title and fl_end_meeting IDs with the
 * same view types, so each of those layouts needs both IDs.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.webinar.component.FcrWebinarTitleComponent;

public final class FcrWebinarStatusBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Like every public field here, this is final and non-null once bind returns, so callers can use
   * it without null checks.
   */
  @NonNull
  public final CardView cvAudio;

  @NonNull
  public final FrameLayout flEndMeeting;

  @NonNull
  public final ImageView ivCameraSwitch;

  @NonNull
  public final ImageView ivSelectSpeaker;

  @NonNull
  public final LinearLayout llSpeaker;

  @NonNull
  public final View vSpeakerCameraLine;

  @NonNull
  public final FcrWebinarTitleComponent webinarTitle;

  private FcrWebinarStatusBarBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cvAudio,
      @NonNull FrameLayout flEndMeeting, @NonNull ImageView ivCameraSwitch,
      @NonNull ImageView ivSelectSpeaker, @NonNull LinearLayout llSpeaker,
      @NonNull View vSpeakerCameraLine, @NonNull FcrWebinarTitleComponent webinarTitle) {
    this.rootView = rootView;
    this.cvAudio = cvAudio;
    this.flEndMeeting = flEndMeeting;
    this.ivCameraSwitch = ivCameraSwitch;
    this.ivSelectSpeaker = ivSelectSpeaker;
    this.llSpeaker = llSpeaker;
    this.vSpeakerCameraLine = vSpeakerCameraLine;
    this.webinarTitle = webinarTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrWebinarStatusBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the returned root has no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrWebinarStatusBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so a supplied parent only contributes
    // layout params. The root is added at most once, below.
    View root = inflater.inflate(R.layout.fcr_webinar_status_bar, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true; a null parent in that case throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrWebinarStatusBarBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // The first ID that fails is the one reported. If iv_select_speaker and webinar_title are both
    // absent, the message names iv_select_speaker, and later lookups are skipped.
    missingId: {
      id = R.id.cv_audio;
      CardView cvAudio = ViewBindings.findChildViewById(rootView, id);
      if (cvAudio == null) {
        break missingId;
      }

      id = R.id.fl_end_meeting;
      FrameLayout flEndMeeting = ViewBindings.findChildViewById(rootView, id);
      if (flEndMeeting == null) {
        break missingId;
      }

      id = R.id.iv_camera_switch;
      ImageView ivCameraSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ivCameraSwitch == null) {
        break missingId;
      }

      id = R.id.iv_select_speaker;
      ImageView ivSelectSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectSpeaker == null) {
        break missingId;
      }

      id = R.id.ll_speaker;
      LinearLayout llSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (llSpeaker == null) {
        break missingId;
      }

      id = R.id.v_speaker_camera_line;
      View vSpeakerCameraLine = ViewBindings.findChildViewById(rootView, id);
      if (vSpeakerCameraLine == null) {
        break missingId;
      }

      id = R.id.webinar_title;
      // The typed lookup throws ClassCastException if the layout places a different class under
      // webinar_title.
      FcrWebinarTitleComponent webinarTitle = ViewBindings.findChildViewById(rootView, id);
      if (webinarTitle == null) {
        break missingId;
      }

      // The layout root must be a ConstraintLayout for this cast to succeed.
      return new FcrWebinarStatusBarBinding((ConstraintLayout) rootView, cvAudio, flEndMeeting,
          ivCameraSwitch, ivSelectSpeaker, llSpeaker, vSpeakerCameraLine, webinarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the full resource name of the missing ID, such as one ending in :id/ll_speaker, in
    // an unchecked exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the fcr_realtime_transcription_item layout's ShapeableImageView and
 * four TextViews. Inflate creates the layout and delegates to bind. bind resolves each child by id
 * in order and builds the binding only when all five are found, otherwise it throws with the first
 * missing id.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

import com.google.android.material.imageview.ShapeableImageView;

/**
 * Instances come only from bind, directly or through inflate, since the constructor is private.
 */
public final class FcrRealtimeTranscriptionItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView sivIcon;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTranscriptionContent;

  /**
   * Called only by bind, after every lookup has succeeded, so no field is ever null.
   */
  private FcrRealtimeTranscriptionItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView sivIcon, @NonNull TextView tvContent, @NonNull TextView tvName,
      @NonNull TextView tvTime, @NonNull TextView tvTranscriptionContent) {
    this.rootView = rootView;
    this.sivIcon = sivIcon;
    this.tvContent = tvContent;
    this.tvName = tvName;
    this.tvTime = tvTime;
    this.tvTranscriptionContent = tvTranscriptionContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrRealtimeTranscriptionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrRealtimeTranscriptionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent without attaching, so parent only shapes the root's layout params.
    // With attachToParent true, parent must not be null, since addView is called on it.
    View root = inflater.inflate(R.layout.fcr_realtime_transcription_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrRealtimeTranscriptionItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is not found.
    int id;
    // id is set before each lookup, so after a break it holds the first missing view's id. For
    // example, it holds R.id.tv_name if siv_icon and tv_content were found but tv_name was not.
    missingId: {
      id = R.id.siv_icon;
      ShapeableImageView sivIcon = ViewBindings.findChildViewById(rootView, id);
      if (sivIcon == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_transcription_content;
      TextView tvTranscriptionContent = ViewBindings.findChildViewById(rootView, id);
      if (tvTranscriptionContent == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all five children were found. Any
      // other root type throws ClassCastException.
      return new FcrRealtimeTranscriptionItemBinding((ConstraintLayout) rootView, sivIcon,
          tvContent, tvName, tvTime, tvTranscriptionContent);
    }
    // Converts the failing id to its resource name so the exception message shows which view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

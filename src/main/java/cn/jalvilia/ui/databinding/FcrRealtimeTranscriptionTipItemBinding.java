/*
 * Wraps the fcr_realtime_transcription_tip_item layout, whose LinearLayout root holds one required
 * TextView. With a single child there is no labeled block: bind checks it once and throws straight
 * away if it is missing.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

public final class FcrRealtimeTranscriptionTipItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTranscriptionTip;

  /**
   * Private; bind creates it only after the single child has been found.
   */
  private FcrRealtimeTranscriptionTipItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvTranscriptionTip) {
    this.rootView = rootView;
    this.tvTranscriptionTip = tvTranscriptionTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrRealtimeTranscriptionTipItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrRealtimeTranscriptionTipItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. Attaching is a separate addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fcr_realtime_transcription_tip_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrRealtimeTranscriptionTipItemBinding bind(@NonNull View rootView) {
    // If this view is absent, its resource name goes into the NullPointerException message below.
    int id = R.id.tv_transcription_tip;
    TextView tvTranscriptionTip = ViewBindings.findChildViewById(rootView, id);
    if (tvTranscriptionTip == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast comes after the lookup, so a missing child is reported before a wrong root type
    // would be.
    return new FcrRealtimeTranscriptionTipItemBinding((LinearLayout) rootView, tvTranscriptionTip);
  }
}

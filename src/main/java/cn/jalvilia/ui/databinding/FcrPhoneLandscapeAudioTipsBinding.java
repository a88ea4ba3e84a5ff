/*
 * Binds the fcr_phone_landscape_audio_tips layout to final fields for the phone landscape audio
 * tips, a plain container that the component fills.
 * inflate builds the layout and hands its root to bind; bind looks up every required view by ID and
 * throws with the first missing ID's name.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.jalvilia.ui.R;

public final class FcrPhoneLandscapeAudioTipsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FcrPhoneLandscapeAudioTipsBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrPhoneLandscapeAudioTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrPhoneLandscapeAudioTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fcr_phone_landscape_audio_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrPhoneLandscapeAudioTipsBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new FcrPhoneLandscapeAudioTipsBinding((LinearLayout) rootView);
  }
}

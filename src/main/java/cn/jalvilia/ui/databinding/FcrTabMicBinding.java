/*
 * Binds the fcr_tab_mic layout, whose root is a LinearLayout, to final fields for a volume view,
 * an unmute image, two FrameLayouts and a state label. inflate builds the layout and hands its
 * root to bind. bind checks five IDs in order and constructs the binding only if every one is
 * found; otherwise it throws with the first missing ID's name.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.views.FcrAudioVolumeView;

public final class FcrTabMicBinding implements ViewBinding {
  /**
   * Typed LinearLayout, so getRoot returns LinearLayout and bind casts the given root to that
   * type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FcrAudioVolumeView avvAudioVolume;

  @NonNull
  public final ImageView ivUnmute;

  /**
   * Declared as FrameLayout, so the view with this ID must be a FrameLayout or subclass, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final FrameLayout llConnected;

  @NonNull
  public final FrameLayout llDisconnected;

  @NonNull
  public final TextView tvMicState;

  private FcrTabMicBinding(@NonNull LinearLayout rootView,
      @NonNull FcrAudioVolumeView avvAudioVolume, @NonNull ImageView ivUnmute,
      @NonNull FrameLayout llConnected, @NonNull FrameLayout llDisconnected,
      @NonNull TextView tvMicState) {
    this.rootView = rootView;
    this.avvAudioVolume = avvAudioVolume;
    this.ivUnmute = ivUnmute;
    this.llConnected = llConnected;
    this.llDisconnected = llDisconnected;
    this.tvMicState = tvMicState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrTabMicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrTabMicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so root is this layout's LinearLayout, not parent; the cast in bind
    // depends on that.
    View root = inflater.inflate(R.layout.fcr_tab_mic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrTabMicBinding bind(@NonNull View rootView) {
    // Look up each required child; leave the block at the first one that is missing.
    int id;
    // Example: a layout lacking ll_disconnected passes the first three lookups, breaks with id set
    // to R.id.ll_disconnected, and skips tv_mic_state.
    missingId: {
      id = R.id.avv_audio_volume;
      FcrAudioVolumeView avvAudioVolume = ViewBindings.findChildViewById(rootView, id);
      if (avvAudioVolume == null) {
        break missingId;
      }

      id = R.id.iv_unmute;
      ImageView ivUnmute = ViewBindings.findChildViewById(rootView, id);
      if (ivUnmute == null) {
        break missingId;
      }

      id = R.id.ll_connected;
      FrameLayout llConnected = ViewBindings.findChildViewById(rootView, id);
      if (llConnected == null) {
        break missingId;
      }

      id = R.id.ll_disconnected;
      FrameLayout llDisconnected = ViewBindings.findChildViewById(rootView, id);
      if (llDisconnected == null) {
        break missingId;
      }

      id = R.id.tv_mic_state;
      TextView tvMicState = ViewBindings.findChildViewById(rootView, id);
      if (tvMicState == null) {
        break missingId;
      }

      // Arguments follow the constructor order; the two FrameLayout arguments share a type, so
      // swapping them would compile yet bind the wrong view.
      return new FcrTabMicBinding((LinearLayout) rootView, avvAudioVolume, ivUnmute, llConnected,
          llDisconnected, tvMicState);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

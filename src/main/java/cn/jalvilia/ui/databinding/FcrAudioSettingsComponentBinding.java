/*
 * Binds fcr_audio_settings_component, a LinearLayout of two parallel rows keyed connect_audio and
 * open_mic, each with an image, an FcrUISwitch and a text view. inflate builds the tree detached
 * and optionally attaches it. bind then resolves six child ids, images first, then switches, then
 * texts, and constructs the binding only when all six exist. Fields are final and assigned once,
 * so a binding stays tied to the view tree it was built from.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.ui.foundation.component.FcrUISwitch;

public final class FcrAudioSettingsComponentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The six public view fields are set once in the private constructor and are never null, since
   * bind constructs only after every lookup succeeded.
   */
  @NonNull
  public final ImageView ivJoinConnectAudio;

  @NonNull
  public final ImageView ivJoinOpenMic;

  @NonNull
  public final FcrUISwitch swiJoinConnectAudio;

  @NonNull
  public final FcrUISwitch swiJoinOpenMic;

  @NonNull
  public final TextView tvJoinConnectAudio;

  @NonNull
  public final TextView tvJoinOpenMic;

  private FcrAudioSettingsComponentBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivJoinConnectAudio, @NonNull ImageView ivJoinOpenMic,
      @NonNull FcrUISwitch swiJoinConnectAudio, @NonNull FcrUISwitch swiJoinOpenMic,
      @NonNull TextView tvJoinConnectAudio, @NonNull TextView tvJoinOpenMic) {
    this.rootView = rootView;
    this.ivJoinConnectAudio = ivJoinConnectAudio;
    this.ivJoinOpenMic = ivJoinOpenMic;
    this.swiJoinConnectAudio = swiJoinConnectAudio;
    this.swiJoinOpenMic = swiJoinOpenMic;
    this.tvJoinConnectAudio = tvJoinConnectAudio;
    this.tvJoinOpenMic = tvJoinOpenMic;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrAudioSettingsComponentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrAudioSettingsComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fcr_audio_settings_component, parent, false);
    // attachToParent true with a null parent fails here, so that flag requires a container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrAudioSettingsComponentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups are grouped by view kind rather than by row. So with both open_mic views missing,
    // the image id is reported first, e.g. iv_join_open_mic before tv_join_open_mic.
    missingId: {
      id = R.id.iv_join_connect_audio;
      ImageView ivJoinConnectAudio = ViewBindings.findChildViewById(rootView, id);
      if (ivJoinConnectAudio == null) {
        break missingId;
      }

      id = R.id.iv_join_open_mic;
      ImageView ivJoinOpenMic = ViewBindings.findChildViewById(rootView, id);
      if (ivJoinOpenMic == null) {
        break missingId;
      }

      id = R.id.swi_join_connect_audio;
      // The generic lookup returns whatever type the assignment asks for. If the view under this
      // id is not an FcrUISwitch, the implicit cast throws ClassCastException here.
      FcrUISwitch swiJoinConnectAudio = ViewBindings.findChildViewById(rootView, id);
      if (swiJoinConnectAudio == null) {
        break missingId;
      }

      id = R.id.swi_join_open_mic;
      FcrUISwitch swiJoinOpenMic = ViewBindings.findChildViewById(rootView, id);
      if (swiJoinOpenMic == null) {
        break missingId;
      }

      id = R.id.tv_join_connect_audio;
      TextView tvJoinConnectAudio = ViewBindings.findChildViewById(rootView, id);
      if (tvJoinConnectAudio == null) {
        break missingId;
      }

      id = R.id.tv_join_open_mic;
      TextView tvJoinOpenMic = ViewBindings.findChildViewById(rootView, id);
      if (tvJoinOpenMic == null) {
        break missingId;
      }

      return new FcrAudioSettingsComponentBinding((LinearLayout) rootView, ivJoinConnectAudio,
          ivJoinOpenMic, swiJoinConnectAudio, swiJoinOpenMic, tvJoinConnectAudio, tvJoinOpenMic);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

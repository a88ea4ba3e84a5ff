/*
 * Binds the fcr_select_audio_dialog layout: a FrameLayout root with a title, a cancel text, an
 * options container, and the phone-audio and headset-selection views. inflate creates the tree and
 * bind finds the five children in order, stopping with a NullPointerException that names the first
 * one absent. Nothing is cached beyond the final fields set in the constructor, so each inflate
 * call yields a new tree and a new binding.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

/**
 * A view binding for fcr_select_audio_dialog; provides direct access to layout views.
 */
public final class FcrSelectAudioDialogBinding implements ViewBinding {
  /**
   * The root returned by getRoot is the view to place in a dialog or container, since every typed
   * field lies below it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final ImageView ivInspectionAudioRouteHeadsetSelect;

  @NonNull
  public final LinearLayout llInspectionAudioRouteOptions;

  @NonNull
  public final RelativeLayout rlUsePhoneAudio;

  @NonNull
  public final TextView title;

  /**
   * Private, so instances only come from bind, which has already confirmed every argument is
   * non-null before this runs.
   */
  private FcrSelectAudioDialogBinding(@NonNull FrameLayout rootView, @NonNull TextView cancel,
      @NonNull ImageView ivInspectionAudioRouteHeadsetSelect,
      @NonNull LinearLayout llInspectionAudioRouteOptions,
      @NonNull RelativeLayout rlUsePhoneAudio, @NonNull TextView title) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.ivInspectionAudioRouteHeadsetSelect = ivInspectionAudioRouteHeadsetSelect;
    this.llInspectionAudioRouteOptions = llInspectionAudioRouteOptions;
    this.rlUsePhoneAudio = rlUsePhoneAudio;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrSelectAudioDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes have no container to resolve
    // against until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrSelectAudioDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fcr_select_audio_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrSelectAudioDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first so that a break leaves id pointing at the failed lookup;
    // moving a lookup without its assignment would mislabel the error.
    missingId: {
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.iv_inspection_audio_route_headset_select;
      ImageView ivInspectionAudioRouteHeadsetSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivInspectionAudioRouteHeadsetSelect == null) {
        break missingId;
      }

      id = R.id.ll_inspection_audio_route_options;
      LinearLayout llInspectionAudioRouteOptions = ViewBindings.findChildViewById(rootView, id);
      if (llInspectionAudioRouteOptions == null) {
        break missingId;
      }

      id = R.id.rl_use_phone_audio;
      RelativeLayout rlUsePhoneAudio = ViewBindings.findChildViewById(rootView, id);
      if (rlUsePhoneAudio == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast succeeds only when the bound view is a FrameLayout; binding a view of another
      // type throws ClassCastException after all five children were found.
      return new FcrSelectAudioDialogBinding((FrameLayout) rootView, cancel,
          ivInspectionAudioRouteHeadsetSelect, llInspectionAudioRouteOptions, rlUsePhoneAudio,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

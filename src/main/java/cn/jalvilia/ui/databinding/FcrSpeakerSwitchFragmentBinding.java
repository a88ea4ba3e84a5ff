/*
 * Binds the fcr_speaker_switch_fragment layout, a FrameLayout root with ImageView, TextView and
 * LinearLayout children named for speaker, receiver, earphone and mute, plus cancel, content and
 * mask views. inflate creates the layout and passes its root to bind. bind resolves the fifteen
 * children in alphabetical id order and throws a NullPointerException naming the first one it
 * cannot find. A returned binding therefore has every field set, and getRoot gives back the
 * FrameLayout passed to bind.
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

public final class FcrSpeakerSwitchFragmentBinding implements ViewBinding {
  /**
   * Private; reachable only through getRoot, which returns it typed as FrameLayout rather than a
   * plain View.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView earphoneImage;

  @NonNull
  public final ImageView ivMute;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llEarphone;

  @NonNull
  public final LinearLayout llMute;

  @NonNull
  public final LinearLayout llReceiver;

  @NonNull
  public final LinearLayout llSpeaker;

  @NonNull
  public final ImageView receiverImage;

  @NonNull
  public final ImageView speakerImage;

  @NonNull
  public final TextView speakerText;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvEarphone;

  @NonNull
  public final TextView tvMute;

  @NonNull
  public final TextView tvReceiver;

  /**
   * Typed as plain View, so any widget carrying id v_mask passes bind.
   */
  @NonNull
  public final View vMask;

  private FcrSpeakerSwitchFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView earphoneImage, @NonNull ImageView ivMute, @NonNull LinearLayout llContent,
      @NonNull LinearLayout llEarphone, @NonNull LinearLayout llMute,
      @NonNull LinearLayout llReceiver, @NonNull LinearLayout llSpeaker,
      @NonNull ImageView receiverImage, @NonNull ImageView speakerImage,
      @NonNull TextView speakerText, @NonNull TextView tvCancel, @NonNull TextView tvEarphone,
      @NonNull TextView tvMute, @NonNull TextView tvReceiver, @NonNull View vMask) {
    this.rootView = rootView;
    this.earphoneImage = earphoneImage;
    this.ivMute = ivMute;
    this.llContent = llContent;
    this.llEarphone = llEarphone;
    this.llMute = llMute;
    this.llReceiver = llReceiver;
    this.llSpeaker = llSpeaker;
    this.receiverImage = receiverImage;
    this.speakerImage = speakerImage;
    this.speakerText = speakerText;
    this.tvCancel = tvCancel;
    this.tvEarphone = tvEarphone;
    this.tvMute = tvMute;
    this.tvReceiver = tvReceiver;
    this.vMask = vMask;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrSpeakerSwitchFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is created without a parent and is left
    // detached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrSpeakerSwitchFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; passing parent only lets the root's layout params be built for
    // it. With attachToParent true, parent must not be null, and the root is already added when
    // bind runs, so a missing child leaves it attached.
    View root = inflater.inflate(R.layout.fcr_speaker_switch_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrSpeakerSwitchFragmentBinding bind(@NonNull View rootView) {
    // Any missing view breaks out so the first missing id can be reported.
    int id;
    missingId: {
      id = R.id.earphone_image;
      // Each lookup searches beneath rootView and infers the expected class from the variable, so
      // an id present with the wrong widget type fails by ClassCastException rather than the
      // missing-view path.
      ImageView earphoneImage = ViewBindings.findChildViewById(rootView, id);
      if (earphoneImage == null) {
        break missingId;
      }

      id = R.id.iv_mute;
      ImageView ivMute = ViewBindings.findChildViewById(rootView, id);
      if (ivMute == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.ll_earphone;
      LinearLayout llEarphone = ViewBindings.findChildViewById(rootView, id);
      if (llEarphone == null) {
        break missingId;
      }

      id = R.id.ll_mute;
      LinearLayout llMute = ViewBindings.findChildViewById(rootView, id);
      if (llMute == null) {
        break missingId;
      }

      id = R.id.ll_receiver;
      LinearLayout llReceiver = ViewBindings.findChildViewById(rootView, id);
      if (llReceiver == null) {
        break missingId;
      }

      id = R.id.ll_speaker;
      LinearLayout llSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (llSpeaker == null) {
        break missingId;
      }

      id = R.id.receiver_image;
      ImageView receiverImage = ViewBindings.findChildViewById(rootView, id);
      if (receiverImage == null) {
        break missingId;
      }

      id = R.id.speaker_image;
      ImageView speakerImage = ViewBindings.findChildViewById(rootView, id);
      if (speakerImage == null) {
        break missingId;
      }

      id = R.id.speaker_text;
      TextView speakerText = ViewBindings.findChildViewById(rootView, id);
      if (speakerText == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_earphone;
      TextView tvEarphone = ViewBindings.findChildViewById(rootView, id);
      if (tvEarphone == null) {
        break missingId;
      }

      id = R.id.tv_mute;
      TextView tvMute = ViewBindings.findChildViewById(rootView, id);
      if (tvMute == null) {
        break missingId;
      }

      id = R.id.tv_receiver;
      TextView tvReceiver = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiver == null) {
        break missingId;
      }

      // Checked last, so v_mask is named only if all fourteen earlier ids were found; if ll_mute
      // and v_mask were both absent, the message would cite ll_mute.
      id = R.id.v_mask;
      View vMask = ViewBindings.findChildViewById(rootView, id);
      if (vMask == null) {
        break missingId;
      }

      // The FrameLayout cast comes after all lookups, so a root of another type still passes every
      // check above and then throws ClassCastException.
      return new FcrSpeakerSwitchFragmentBinding((FrameLayout) rootView, earphoneImage, ivMute,
          llContent, llEarphone, llMute, llReceiver, llSpeaker, receiverImage, speakerImage,
          speakerText, tvCancel, tvEarphone, tvMute, tvReceiver, vMask);
    }
    // getResourceName turns the int id left from the failed step into its package:id/name string
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the views of one inflated member-list row layout. The inflate methods
 * inflate that layout and hand its root to bind. bind looks up every required child by id, wraps
 * four included sub-layouts in their own binding classes, and passes everything to the private
 * constructor. The resulting object only holds final references fixed at construction, so it
 * shares no mutable state. A row whose layout lacks any required id never yields a binding: bind
 * stops at the first missing id and throws.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.views.FcrAudioVolumeView;

import com.google.android.material.imageview.ShapeableImageView;

/**
 * Once bind returns, every public field is non-null and points into the same view tree whose top
 * is getRoot(), so callers can use the fields without null checks.
 */
public final class FcrWebinarHostGuestMemberListItemLayoutBinding implements ViewBinding {

  /**
   * Kept private and exposed through getRoot() so the ViewBinding interface sees the root as its
   * ConstraintLayout type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found by id R.id.avv_member_audio_volume; the field's declared type requires that view to be
   * an FcrAudioVolumeView.
   */
  @NonNull
  public final FcrAudioVolumeView avvMemberAudioVolume;

  /**
   * Holds a binding object rather than a View, so the included sub-layout's own children are
   * reached through this field's members.
   */
  @NonNull
  public final FcrCardCoHostViewBinding cardCoHost;

  @NonNull
  public final FcrCardGuestViewBinding cardGuest;

  @NonNull
  public final FcrCardHostViewBinding cardHost;

  /**
   * Each CardView, FrameLayout, ImageView, LinearLayout, ShapeableImageView and TextView field
   * below is filled from the id spelled the same way in snake case inside bind.
   */
  @NonNull
  public final CardView cvMemberAvatar;

  @NonNull
  public final CardView cvMemberClientRecord;

  @NonNull
  public final CardView cvMemberCloud;

  @NonNull
  public final CardView cvMemberSpotLight;

  @NonNull
  public final FrameLayout flMemberAudio;

  @NonNull
  public final FrameLayout flMemberAvatar;

  @NonNull
  public final FrameLayout flMemberFocus;

  @NonNull
  public final FrameLayout flMemberMobile;

  @NonNull
  public final FrameLayout flMemberMore;

  @NonNull
  public final FrameLayout flMemberRecording;

  @NonNull
  public final FrameLayout flMemberScreen;

  @NonNull
  public final FrameLayout flMemberVideo;

  /**
   * Like the three card fields, this is a nested binding built by
   * FcrCardInterpreterViewBinding.bind from the view with id R.id.interpreter.
   */
  @NonNull
  public final FcrCardInterpreterViewBinding interpreter;

  @NonNull
  public final ImageView ivMemberAudioState;

  @NonNull
  public final ImageView ivMemberAvatar;

  @NonNull
  public final ImageView ivMemberClientRecord;

  @NonNull
  public final ImageView ivMemberCloudRecord;

  @NonNull
  public final ImageView ivMemberMobile;

  @NonNull
  public final ImageView ivMemberRealAvatar;

  @NonNull
  public final ImageView ivMemberRecordingMobile;

  @NonNull
  public final ImageView ivMemberScreen;

  @NonNull
  public final ImageView ivMemberVideo;

  @NonNull
  public final LinearLayout llMemberInfo;

  @NonNull
  public final LinearLayout llMemberMarks;

  @NonNull
  public final LinearLayout llMemberStates;

  @NonNull
  public final ShapeableImageView sivMemberAudioColor;

  @NonNull
  public final ShapeableImageView sivMemberMobileColor;

  @NonNull
  public final ShapeableImageView sivMemberRecordingColor;

  @NonNull
  public final ShapeableImageView sivMemberScreenColor;

  @NonNull
  public final ShapeableImageView sivMemberVideoColor;

  @NonNull
  public final TextView tvMemberAvatar;

  @NonNull
  public final TextView tvMemberName;

  /**
   * Private, so bind is the only way to get an instance, and every argument has already passed its
   * null check there.
   */
  private FcrWebinarHostGuestMemberListItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull FcrAudioVolumeView avvMemberAudioVolume, @NonNull FcrCardCoHostViewBinding cardCoHost,
      @NonNull FcrCardGuestViewBinding cardGuest, @NonNull FcrCardHostViewBinding cardHost,
      @NonNull CardView cvMemberAvatar, @NonNull CardView cvMemberClientRecord,
      @NonNull CardView cvMemberCloud, @NonNull CardView cvMemberSpotLight,
      @NonNull FrameLayout flMemberAudio, @NonNull FrameLayout flMemberAvatar,
      @NonNull FrameLayout flMemberFocus, @NonNull FrameLayout flMemberMobile,
      @NonNull FrameLayout flMemberMore, @NonNull FrameLayout flMemberRecording,
      @NonNull FrameLayout flMemberScreen, @NonNull FrameLayout flMemberVideo,
      @NonNull FcrCardInterpreterViewBinding interpreter, @NonNull ImageView ivMemberAudioState,
      @NonNull ImageView ivMemberAvatar, @NonNull ImageView ivMemberClientRecord,
      @NonNull ImageView ivMemberCloudRecord, @NonNull ImageView ivMemberMobile,
      @NonNull ImageView ivMemberRealAvatar, @NonNull ImageView ivMemberRecordingMobile,
      @NonNull ImageView ivMemberScreen, @NonNull ImageView ivMemberVideo,
      @NonNull LinearLayout llMemberInfo, @NonNull LinearLayout llMemberMarks,
      @NonNull LinearLayout llMemberStates, @NonNull ShapeableImageView sivMemberAudioColor,
      @NonNull ShapeableImageView sivMemberMobileColor,
      @NonNull ShapeableImageView sivMemberRecordingColor,
      @NonNull ShapeableImageView sivMemberScreenColor,
      @NonNull ShapeableImageView sivMemberVideoColor, @NonNull TextView tvMemberAvatar,
      @NonNull TextView tvMemberName) {
    // Plain field assignments; no view is touched or modified while the binding is built.
    this.rootView = rootView;
    this.avvMemberAudioVolume = avvMemberAudioVolume;
    this.cardCoHost = cardCoHost;
    this.cardGuest = cardGuest;
    this.cardHost = cardHost;
    this.cvMemberAvatar = cvMemberAvatar;
    this.cvMemberClientRecord = cvMemberClientRecord;
    this.cvMemberCloud = cvMemberCloud;
    this.cvMemberSpotLight = cvMemberSpotLight;
    this.flMemberAudio = flMemberAudio;
    this.flMemberAvatar = flMemberAvatar;
    this.flMemberFocus = flMemberFocus;
    this.flMemberMobile = flMemberMobile;
    this.flMemberMore = flMemberMore;
    this.flMemberRecording = flMemberRecording;
    this.flMemberScreen = flMemberScreen;
    this.flMemberVideo = flMemberVideo;
    this.interpreter = interpreter;
    this.ivMemberAudioState = ivMemberAudioState;
    this.ivMemberAvatar = ivMemberAvatar;
    this.ivMemberClientRecord = ivMemberClientRecord;
    this.ivMemberCloudRecord = ivMemberCloudRecord;
    this.ivMemberMobile = ivMemberMobile;
    this.ivMemberRealAvatar = ivMemberRealAvatar;
    this.ivMemberRecordingMobile = ivMemberRecordingMobile;
    this.ivMemberScreen = ivMemberScreen;
    this.ivMemberVideo = ivMemberVideo;
    this.llMemberInfo = llMemberInfo;
    this.llMemberMarks = llMemberMarks;
    this.llMemberStates = llMemberStates;
    this.sivMemberAudioColor = sivMemberAudioColor;
    this.sivMemberMobileColor = sivMemberMobileColor;
    this.sivMemberRecordingColor = sivMemberRecordingColor;
    this.sivMemberScreenColor = sivMemberScreenColor;
    this.sivMemberVideoColor = sivMemberVideoColor;
    this.tvMemberAvatar = tvMemberAvatar;
    this.tvMemberName = tvMemberName;
  }

  /**
   * Returns the same ConstraintLayout that bind received and cast, which is the view to add to a
   * parent or hand to a list holder.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, LayoutInflater cannot resolve the root's layout_ attributes against a
   * container, so callers that need those should use the three-argument form.
   */
  @NonNull
  public static FcrWebinarHostGuestMemberListItemLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent, since that branch calls parent.addView
   * directly.
   */
  @NonNull
  public static FcrWebinarHostGuestMemberListItemLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here, even with false, lets LayoutInflater build layout params for the root
    // from the parent's type. Attaching is done by hand below, so the root itself is always the
    // value bound.
    View root = inflater.inflate(R.layout.fcr_webinar_host_guest_member_list_item_layout, parent, false);
    // When true, the row is appended as the parent's last child before binding; when false, the
    // caller decides where it goes, as a list adapter does with its row views.
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflated and caller-supplied roots go through the same lookup, so both entry points fail in
    // the same way on a layout missing an id.
    return bind(root);
  }

  /**
   * Usable on any existing view whose tree holds all required ids, and whose root is a
   * ConstraintLayout because of the final cast. The lookups run in a fixed order and only the
   * first failure is reported. For example, if both card_guest and tv_member_name are absent, the
   * message names card_guest, because tv_member_name is never searched.
   */
  @NonNull
  public static FcrWebinarHostGuestMemberListItemLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error message.
    int id;
    // A labeled block replaces a chain of nested ifs: any break skips straight to the error path,
    // and only reaching the end of the block returns a binding.
    missingId: {
      id = R.id.avv_member_audio_volume;
      // ViewBindings.findChildViewById returns null rather than throwing when the id is absent,
      // which is what lets each null check route to the shared error path.
      FcrAudioVolumeView avvMemberAudioVolume = ViewBindings.findChildViewById(rootView, id);
      if (avvMemberAudioVolume == null) {
        break missingId;
      }

      id = R.id.card_co_host;
      // Included sub-layouts are looked up as plain View and only then passed to their binding's
      // bind, so a missing include is reported under this file's id before any nested lookup runs.
      View cardCoHost = ViewBindings.findChildViewById(rootView, id);
      if (cardCoHost == null) {
        break missingId;
      }
      // The nested bind runs only after the null check, and the result is kept in a local distinct
      // from the View so the constructor receives the binding type.
      FcrCardCoHostViewBinding binding_cardCoHost = FcrCardCoHostViewBinding.bind(cardCoHost);

      id = R.id.card_guest;
      View cardGuest = ViewBindings.findChildViewById(rootView, id);
      if (cardGuest == null) {
        break missingId;
      }
      FcrCardGuestViewBinding binding_cardGuest = FcrCardGuestViewBinding.bind(cardGuest);

      // Same two-step pattern as card_co_host and card_guest: find the include root, check it,
      // then bind it.
      id = R.id.card_host;
      View cardHost = ViewBindings.findChildViewById(rootView, id);
      if (cardHost == null) {
        break missingId;
      }
      FcrCardHostViewBinding binding_cardHost = FcrCardHostViewBinding.bind(cardHost);

      id = R.id.cv_member_avatar;
      CardView cvMemberAvatar = ViewBindings.findChildViewById(rootView, id);
      if (cvMemberAvatar == null) {
        break missingId;
      }

      id = R.id.cv_member_client_record;
      CardView cvMemberClientRecord = ViewBindings.findChildViewById(rootView, id);
      if (cvMemberClientRecord == null) {
        break missingId;
      }

      id = R.id.cv_member_cloud;
      CardView cvMemberCloud = ViewBindings.findChildViewById(rootView, id);
      if (cvMemberCloud == null) {
        break missingId;
      }

      id = R.id.cv_member_spot_light;
      CardView cvMemberSpotLight = ViewBindings.findChildViewById(rootView, id);
      if (cvMemberSpotLight == null) {
        break missingId;
      }

      id = R.id.fl_member_audio;
      FrameLayout flMemberAudio = ViewBindings.findChildViewById(rootView, id);
      if (flMemberAudio == null) {
        break missingId;
      }

      id = R.id.fl_member_avatar;
      FrameLayout flMemberAvatar = ViewBindings.findChildViewById(rootView, id);
      if (flMemberAvatar == null) {
        break missingId;
      }

      id = R.id.fl_member_focus;
      FrameLayout flMemberFocus = ViewBindings.findChildViewById(rootView, id);
      if (flMemberFocus == null) {
        break missingId;
      }

      id = R.id.fl_member_mobile;
      FrameLayout flMemberMobile = ViewBindings.findChildViewById(rootView, id);
      if (flMemberMobile == null) {
        break missingId;
      }

      id = R.id.fl_member_more;
      FrameLayout flMemberMore = ViewBindings.findChildViewById(rootView, id);
      if (flMemberMore == null) {
        break missingId;
      }

      id = R.id.fl_member_recording;
      FrameLayout flMemberRecording = ViewBindings.findChildViewById(rootView, id);
      if (flMemberRecording == null) {
        break missingId;
      }

      id = R.id.fl_member_screen;
      FrameLayout flMemberScreen = ViewBindings.findChildViewById(rootView, id);
      if (flMemberScreen == null) {
        break missingId;
      }

      id = R.id.fl_member_video;
      FrameLayout flMemberVideo = ViewBindings.findChildViewById(rootView, id);
      if (flMemberVideo == null) {
        break missingId;
      }

      // The last included sub-layout; from here on, all lookups are ordinary views assigned
      // without further wrapping.
      id = R.id.interpreter;
      View interpreter = ViewBindings.findChildViewById(rootView, id);
      if (interpreter == null) {
        break missingId;
      }
      // Built before the remaining lookups, so nested binding work for all four includes is done
      // even if a later id such as tv_member_name turns out to be missing.
      FcrCardInterpreterViewBinding binding_interpreter = FcrCardInterpreterViewBinding.bind(interpreter);

      id = R.id.iv_member_audio_state;
      ImageView ivMemberAudioState = ViewBindings.findChildViewById(rootView, id);
      if (ivMemberAudioState == null) {
        break missingId;
      }

      id = R.id.iv_member_avatar;
      ImageView ivMemberAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivMemberAvatar == null) {
        break missingId;
      }

      id = R.id.iv_member_client_record;
      ImageView ivMemberClientRecord = ViewBindings.findChildViewById(rootView, id);
      if (ivMemberClientRecord == null) {
        break missingId;
      }

      id = R.id.iv_member_cloud_record;
      ImageView ivMemberCloudRecord = ViewBindings.findChildViewById(rootView, id);
      if (ivMemberCloudRecord == null) {
        break missingId;
      }

      id = R.id.iv_member_mobile;
      ImageView ivMemberMobile = ViewBindings.findChildViewById(rootView, id);
      if (ivMemberMobile == null) {
        break missingId;
      }

      id = R.id.iv_member_real_avatar;
      ImageView ivMemberRealAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivMemberRealAvatar == null) {
        break missingId;
      }

      id = R.id.iv_member_recording_mobile;
      ImageView ivMemberRecordingMobile = ViewBindings.findChildViewById(rootView, id);
      if (ivMemberRecordingMobile == null) {
        break missingId;
      }

      id = R.id.iv_member_screen;
      ImageView ivMemberScreen = ViewBindings.findChildViewById(rootView, id);
      if (ivMemberScreen == null) {
        break missingId;
      }

      id = R.id.iv_member_video;
      ImageView ivMemberVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivMemberVideo == null) {
        break missingId;
      }

      id = R.id.ll_member_info;
      LinearLayout llMemberInfo = ViewBindings.findChildViewById(rootView, id);
      if (llMemberInfo == null) {
        break missingId;
      }

      id = R.id.ll_member_marks;
      LinearLayout llMemberMarks = ViewBindings.findChildViewById(rootView, id);
      if (llMemberMarks == null) {
        break missingId;
      }

      id = R.id.ll_member_states;
      LinearLayout llMemberStates = ViewBindings.findChildViewById(rootView, id);
      if (llMemberStates == null) {
        break missingId;
      }

      id = R.id.siv_member_audio_color;
      ShapeableImageView sivMemberAudioColor = ViewBindings.findChildViewById(rootView, id);
      if (sivMemberAudioColor == null) {
        break missingId;
      }

      id = R.id.siv_member_mobile_color;
      ShapeableImageView sivMemberMobileColor = ViewBindings.findChildViewById(rootView, id);
      if (sivMemberMobileColor == null) {
        break missingId;
      }

      id = R.id.siv_member_recording_color;
      ShapeableImageView sivMemberRecordingColor = ViewBindings.findChildViewById(rootView, id);
      if (sivMemberRecordingColor == null) {
        break missingId;
      }

      id = R.id.siv_member_screen_color;
      ShapeableImageView sivMemberScreenColor = ViewBindings.findChildViewById(rootView, id);
      if (sivMemberScreenColor == null) {
        break missingId;
      }

      id = R.id.siv_member_video_color;
      ShapeableImageView sivMemberVideoColor = ViewBindings.findChildViewById(rootView, id);
      if (sivMemberVideoColor == null) {
        break missingId;
      }

      id = R.id.tv_member_avatar;
      TextView tvMemberAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberAvatar == null) {
        break missingId;
      }

      // The final lookup; a layout missing only this id still pays for every earlier search before
      // failing.
      id = R.id.tv_member_name;
      TextView tvMemberName = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberName == null) {
        break missingId;
      }

      // Reached only when all thirty-six lookups succeeded. The cast throws ClassCastException if
      // rootView is not a ConstraintLayout, even though all children were found.
      return new FcrWebinarHostGuestMemberListItemLayoutBinding((ConstraintLayout) rootView,
          avvMemberAudioVolume, binding_cardCoHost, binding_cardGuest, binding_cardHost,
          cvMemberAvatar, cvMemberClientRecord, cvMemberCloud, cvMemberSpotLight, flMemberAudio,
          flMemberAvatar, flMemberFocus, flMemberMobile, flMemberMore, flMemberRecording,
          flMemberScreen, flMemberVideo, binding_interpreter, ivMemberAudioState, ivMemberAvatar,
          ivMemberClientRecord, ivMemberCloudRecord, ivMemberMobile, ivMemberRealAvatar,
          ivMemberRecordingMobile, ivMemberScreen, ivMemberVideo, llMemberInfo, llMemberMarks,
          llMemberStates, sivMemberAudioColor, sivMemberMobileColor, sivMemberRecordingColor,
          sivMemberScreenColor, sivMemberVideoColor, tvMemberAvatar, tvMemberName);
    }
    // At this point id holds the value assigned just before the failing break, which identifies
    // the first missing view. getResourceName gives a readable name in Android's
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException to match the null lookup that triggered it. The message
    // carries the resource name rather than the raw integer id, so the missing view can be found
    // in the layout directly.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

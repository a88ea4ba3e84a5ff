/*
 * Maps one member-list row layout onto 31 typed fields plus its ConstraintLayout root. The inflate
 * overloads load the layout and hand the root to bind. bind resolves every child by id in a fixed
 * order and builds nested bindings for the co-host card, the host card and the interpreter card.
 * Only when all lookups succeed does it call the private constructor, which stores each argument
 * unchanged. The first id not found ends the lookup and is raised as a NullPointerException naming
 * that resource, so a row binding is either complete or never created.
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

public final class FcrMemberListItemLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the inflated row itself, so this is the view to add to a list or
   * container.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The lookup for this field is typed as FcrAudioVolumeView, so the view carrying
   * avv_member_audio_volume must be of that class or bind throws ClassCastException.
   */
  @NonNull
  public final FcrAudioVolumeView avvMemberAudioVolume;

  /**
   * Holds a nested binding rather than a view; its children were already resolved when this row
   * was bound.
   */
  @NonNull
  public final FcrCardCoHostViewBinding cardCoHost;

  @NonNull
  public final FcrCardHostViewBinding cardHost;

  @NonNull
  public final CardView cvMemberAvatar;

  @NonNull
  public final CardView cvMemberCloud;

  @NonNull
  public final CardView cvMemberSpotLight;

  @NonNull
  public final FrameLayout flMemberAudio;

  @NonNull
  public final FrameLayout flMemberAvatar;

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
   * Like the two card fields, this is a nested binding built from the view with the interpreter
   * id, not the view itself.
   */
  @NonNull
  public final FcrCardInterpreterViewBinding interpreter;

  @NonNull
  public final ImageView ivMemberAudioState;

  @NonNull
  public final ImageView ivMemberAvatar;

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
   * Private, so every instance comes from bind after all 31 lookups have succeeded; that is what
   * lets each field be marked NonNull.
   */
  private FcrMemberListItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull FcrAudioVolumeView avvMemberAudioVolume, @NonNull FcrCardCoHostViewBinding cardCoHost,
      @NonNull FcrCardHostViewBinding cardHost, @NonNull CardView cvMemberAvatar,
      @NonNull CardView cvMemberCloud, @NonNull CardView cvMemberSpotLight,
      @NonNull FrameLayout flMemberAudio, @NonNull FrameLayout flMemberAvatar,
      @NonNull FrameLayout flMemberMobile, @NonNull FrameLayout flMemberMore,
      @NonNull FrameLayout flMemberRecording, @NonNull FrameLayout flMemberScreen,
      @NonNull FrameLayout flMemberVideo, @NonNull FcrCardInterpreterViewBinding interpreter,
      @NonNull ImageView ivMemberAudioState, @NonNull ImageView ivMemberAvatar,
      @NonNull ImageView ivMemberMobile, @NonNull ImageView ivMemberRealAvatar,
      @NonNull ImageView ivMemberRecordingMobile, @NonNull ImageView ivMemberScreen,
      @NonNull ImageView ivMemberVideo, @NonNull LinearLayout llMemberInfo,
      @NonNull LinearLayout llMemberMarks, @NonNull LinearLayout llMemberStates,
      @NonNull ShapeableImageView sivMemberAudioColor,
      @NonNull ShapeableImageView sivMemberMobileColor,
      @NonNull ShapeableImageView sivMemberRecordingColor,
      @NonNull ShapeableImageView sivMemberScreenColor,
      @NonNull ShapeableImageView sivMemberVideoColor, @NonNull TextView tvMemberAvatar,
      @NonNull TextView tvMemberName) {
    this.rootView = rootView;
    this.avvMemberAudioVolume = avvMemberAudioVolume;
    this.cardCoHost = cardCoHost;
    this.cardHost = cardHost;
    this.cvMemberAvatar = cvMemberAvatar;
    this.cvMemberCloud = cvMemberCloud;
    this.cvMemberSpotLight = cvMemberSpotLight;
    this.flMemberAudio = flMemberAudio;
    this.flMemberAvatar = flMemberAvatar;
    this.flMemberMobile = flMemberMobile;
    this.flMemberMore = flMemberMore;
    this.flMemberRecording = flMemberRecording;
    this.flMemberScreen = flMemberScreen;
    this.flMemberVideo = flMemberVideo;
    this.interpreter = interpreter;
    this.ivMemberAudioState = ivMemberAudioState;
    this.ivMemberAvatar = ivMemberAvatar;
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

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrMemberListItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the caller receives a detached row.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrMemberListItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the returned view is the row's root, which bind then
    // casts.
    View root = inflater.inflate(R.layout.fcr_member_list_item_layout, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null when attachToParent is true, as it is dereferenced
      // here without a check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrMemberListItemLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Each step stores its id before searching, so a break leaves id holding exactly the one that
    // was not found.
    missingId: {
      id = R.id.avv_member_audio_volume;
      // findChildViewById is generic, so the returned view is cast to the declared local type; a
      // view with the right id but another class fails here rather than returning null.
      FcrAudioVolumeView avvMemberAudioVolume = ViewBindings.findChildViewById(rootView, id);
      if (avvMemberAudioVolume == null) {
        break missingId;
      }

      id = R.id.card_co_host;
      View cardCoHost = ViewBindings.findChildViewById(rootView, id);
      if (cardCoHost == null) {
        break missingId;
      }
      // The nested bind runs straight away, so a child missing inside the co-host card is reported
      // before any later id in this row is checked.
      FcrCardCoHostViewBinding cardCoHostBinding = FcrCardCoHostViewBinding.bind(cardCoHost);

      id = R.id.card_host;
      View cardHost = ViewBindings.findChildViewById(rootView, id);
      if (cardHost == null) {
        break missingId;
      }
      FcrCardHostViewBinding cardHostBinding = FcrCardHostViewBinding.bind(cardHost);

      // The three CardView lookups follow the card bindings; their order only decides which id is
      // reported when several are absent.
      id = R.id.cv_member_avatar;
      CardView cvMemberAvatar = ViewBindings.findChildViewById(rootView, id);
      if (cvMemberAvatar == null) {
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

      // Seven FrameLayout containers are resolved next, in the order audio, avatar, mobile, more,
      // recording, screen, video.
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

      id = R.id.interpreter;
      View interpreter = ViewBindings.findChildViewById(rootView, id);
      if (interpreter == null) {
        break missingId;
      }
      // The interpreter card is bound in the middle of the sequence, so its own failures are
      // reported ahead of the ImageView and later lookups.
      FcrCardInterpreterViewBinding interpreterBinding = FcrCardInterpreterViewBinding.bind(interpreter);

      // The ImageView lookups run next; each is typed as ImageView, so a subclass also passes.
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

      // The three LinearLayout lookups follow, in the order info, marks, states.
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

      // ShapeableImageView is a subclass of ImageView, but these lookups need the narrower type,
      // so a plain ImageView with one of these ids would fail the cast.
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

      // Last lookup: if only tv_member_name is absent, all 30 earlier views are found and three
      // nested bindings are built, then everything is dropped and the exception names this id.
      id = R.id.tv_member_name;
      TextView tvMemberName = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberName == null) {
        break missingId;
      }

      // Reached only after every lookup has passed; the cast needs the layout's root to be a
      // ConstraintLayout.
      return new FcrMemberListItemLayoutBinding((ConstraintLayout) rootView, avvMemberAudioVolume,
          cardCoHostBinding, cardHostBinding, cvMemberAvatar, cvMemberCloud, cvMemberSpotLight,
          flMemberAudio, flMemberAvatar, flMemberMobile, flMemberMore, flMemberRecording,
          flMemberScreen, flMemberVideo, interpreterBinding, ivMemberAudioState, ivMemberAvatar,
          ivMemberMobile, ivMemberRealAvatar, ivMemberRecordingMobile, ivMemberScreen, ivMemberVideo,
          llMemberInfo, llMemberMarks, llMemberStates, sivMemberAudioColor, sivMemberMobileColor,
          sivMemberRecordingColor, sivMemberScreenColor, sivMemberVideoColor, tvMemberAvatar,
          tvMemberName);
    }
    // Turns the stored numeric id into its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is raised even though nothing was dereferenced, so callers catching
    // it cannot tell this case from an ordinary null dereference except by the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

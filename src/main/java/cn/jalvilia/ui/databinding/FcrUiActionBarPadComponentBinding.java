/*
 * Binds the fcr_ui_action_bar_pad_component layout to final fields for the tablet action bar:
 * microphone with volume, camera, share, members with count, chat with badge, speaker, more and
 * quit.
 * inflate builds the layout and hands its root to bind; bind looks up every required view by ID and
 * throws with the first missing ID's name.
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

import com.google.android.material.imageview.ShapeableImageView;

/**
 * Instances come only from bind through the private constructor, so a returned binding has all
 * fifteen public views found under the LinearLayout root.
 */
public final class FcrUiActionBarPadComponentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed FrameLayout, and bind casts to that type at assignment, so the view under this ID must
   * be a FrameLayout or a subclass.
   */
  @NonNull
  public final FrameLayout llLocalAudio;

  @NonNull
  public final FrameLayout flMicrophone;

  @NonNull
  public final ImageView ivUnmute;

  /**
   * Bound with its own class type, so callers reach its methods without casting.
   */
  @NonNull
  public final FcrAudioVolumeView avvAudioVolume;

  @NonNull
  public final ImageView ivCamera;

  @NonNull
  public final LinearLayout llShare;

  /**
   * Typed ShapeableImageView from the Material library instead of ImageView, so the view under
   * iv_share must be that class or a subclass.
   */
  @NonNull
  public final ShapeableImageView ivShare;

  @NonNull
  public final TextView tvShare;

  @NonNull
  public final ImageView ivPeople;

  @NonNull
  public final TextView tvPeopleCount;

  @NonNull
  public final ImageView ivChat;

  @NonNull
  public final TextView tvChatBadgeNum;

  @NonNull
  public final ImageView ivEarphone;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivQuit;

  /**
   * Only stores the views bind already resolved, in field order; it performs no checks.
   */
  private FcrUiActionBarPadComponentBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout llLocalAudio, @NonNull FrameLayout flMicrophone,
      @NonNull ImageView ivUnmute, @NonNull FcrAudioVolumeView avvAudioVolume,
      @NonNull ImageView ivCamera, @NonNull LinearLayout llShare,
      @NonNull ShapeableImageView ivShare, @NonNull TextView tvShare, @NonNull ImageView ivPeople,
      @NonNull TextView tvPeopleCount, @NonNull ImageView ivChat, @NonNull TextView tvChatBadgeNum,
      @NonNull ImageView ivEarphone, @NonNull ImageView ivMore, @NonNull ImageView ivQuit) {
    this.rootView = rootView;
    this.llLocalAudio = llLocalAudio;
    this.flMicrophone = flMicrophone;
    this.ivUnmute = ivUnmute;
    this.avvAudioVolume = avvAudioVolume;
    this.ivCamera = ivCamera;
    this.llShare = llShare;
    this.ivShare = ivShare;
    this.tvShare = tvShare;
    this.ivPeople = ivPeople;
    this.tvPeopleCount = tvPeopleCount;
    this.ivChat = ivChat;
    this.tvChatBadgeNum = tvChatBadgeNum;
    this.ivEarphone = ivEarphone;
    this.ivMore = ivMore;
    this.ivQuit = ivQuit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root bind received, cast to LinearLayout.
    return rootView;
  }

  @NonNull
  public static FcrUiActionBarPadComponentBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root's layout_ attributes without layout params until a caller adds
    // it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrUiActionBarPadComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false because an attaching inflate returns the parent rather than the root that
    // bind needs. The parent is still passed so the root gets matching layout params, and
    // attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fcr_ui_action_bar_pad_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrUiActionBarPadComponentBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks out of this labeled block past the return, leaving id at the ID that
    // was not found.
    missingId: {
      id = R.id.ll_local_audio;
      FrameLayout llLocalAudio = ViewBindings.findChildViewById(rootView, id);
      if (llLocalAudio == null) {
        break missingId;
      }

      id = R.id.fl_microphone;
      FrameLayout flMicrophone = ViewBindings.findChildViewById(rootView, id);
      if (flMicrophone == null) {
        break missingId;
      }

      id = R.id.iv_unmute;
      ImageView ivUnmute = ViewBindings.findChildViewById(rootView, id);
      if (ivUnmute == null) {
        break missingId;
      }

      // Example: if avv_audio_volume were missing, the first three lookups succeed and id takes
      // this value. The break then skips the eleven lookups after it, and the message names
      // avv_audio_volume.
      id = R.id.avv_audio_volume;
      FcrAudioVolumeView avvAudioVolume = ViewBindings.findChildViewById(rootView, id);
      if (avvAudioVolume == null) {
        break missingId;
      }

      id = R.id.iv_camera;
      ImageView ivCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivCamera == null) {
        break missingId;
      }

      id = R.id.ll_share;
      LinearLayout llShare = ViewBindings.findChildViewById(rootView, id);
      if (llShare == null) {
        break missingId;
      }

      id = R.id.iv_share;
      ShapeableImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.tv_share;
      TextView tvShare = ViewBindings.findChildViewById(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      id = R.id.iv_people;
      ImageView ivPeople = ViewBindings.findChildViewById(rootView, id);
      if (ivPeople == null) {
        break missingId;
      }

      id = R.id.tv_people_count;
      TextView tvPeopleCount = ViewBindings.findChildViewById(rootView, id);
      if (tvPeopleCount == null) {
        break missingId;
      }

      id = R.id.iv_chat;
      ImageView ivChat = ViewBindings.findChildViewById(rootView, id);
      if (ivChat == null) {
        break missingId;
      }

      id = R.id.tv_chat_badge_num;
      TextView tvChatBadgeNum = ViewBindings.findChildViewById(rootView, id);
      if (tvChatBadgeNum == null) {
        break missingId;
      }

      id = R.id.iv_earphone;
      ImageView ivEarphone = ViewBindings.findChildViewById(rootView, id);
      if (ivEarphone == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.iv_quit;
      ImageView ivQuit = ViewBindings.findChildViewById(rootView, id);
      if (ivQuit == null) {
        break missingId;
      }

      // All fifteen lookups succeeded here; the cast of the root to LinearLayout is the only check
      // left.
      return new FcrUiActionBarPadComponentBinding((LinearLayout) rootView, llLocalAudio,
          flMicrophone, ivUnmute, avvAudioVolume, ivCamera, llShare, ivShare, tvShare, ivPeople,
          tvPeopleCount, ivChat, tvChatBadgeNum, ivEarphone, ivMore, ivQuit);
    }
    // getResourceName turns the numeric id into its full resource name, such as package:id/entry,
    // so the message names the XML ID.
    String missingId = rootView.getResources().getResourceName(id);
    // This is reached only through a break, so the message always names exactly one missing ID and
    // never a list.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the beauty-background component layout to a typed holder of sixteen child views plus the
 * root. inflate creates the tree and calls bind, which resolves each child by id in a fixed order.
 * The first missing child aborts with an exception naming its resource; otherwise all references
 * go to the private constructor. The root is stored twice, in a private field returned by getRoot
 * and in a public field named rootView, and both hold the same object.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterButton;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.ui.foundation.component.FcrUIButton;

import com.google.android.material.card.MaterialCardView;

public final class FcrUiBeautyBackgroundComponentBinding implements ViewBinding {
  /**
   * The trailing underscore keeps this private root distinct from the public rootView field. bind
   * sets both to the same ConstraintLayout, and getRoot reads this one.
   */
  @NonNull
  private final ConstraintLayout rootView_;

  @NonNull
  public final ImageFilterButton backButton;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final Group cameraMirrorGroup;

  @NonNull
  public final MaterialCardView cameraOpenRemindBg;

  @NonNull
  public final Group cameraTurnGroup;

  @NonNull
  public final FrameLayout flVideo;

  @NonNull
  public final ImageFilterView mirrorCamera;

  @NonNull
  public final ImageView mirrorImage;

  @NonNull
  public final MaterialCardView mirrorMenuLayout;

  @NonNull
  public final FcrUIButton otherWatchMe;

  @NonNull
  public final FrameLayout panelContainer;

  /**
   * Not resolved by id: it is the layout root itself, equal to getRoot(), exposed publicly under
   * this name.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageFilterView turnCamera;

  @NonNull
  public final ImageView turnCameraImage;

  @NonNull
  public final MaterialCardView videoCard;

  @NonNull
  public final FcrUIButton watchSelf;

  /**
   * The parameter order must match the argument list in bind exactly. Several neighbours share a
   * type, such as the three MaterialCardView and two FcrUIButton parameters, so a mismatch would
   * still compile and bind fields to the wrong views.
   */
  private FcrUiBeautyBackgroundComponentBinding(@NonNull ConstraintLayout rootView_,
      @NonNull ImageFilterButton backButton, @NonNull ImageView backImage,
      @NonNull Group cameraMirrorGroup, @NonNull MaterialCardView cameraOpenRemindBg,
      @NonNull Group cameraTurnGroup, @NonNull FrameLayout flVideo,
      @NonNull ImageFilterView mirrorCamera, @NonNull ImageView mirrorImage,
      @NonNull MaterialCardView mirrorMenuLayout, @NonNull FcrUIButton otherWatchMe,
      @NonNull FrameLayout panelContainer, @NonNull ConstraintLayout rootView,
      @NonNull ImageFilterView turnCamera, @NonNull ImageView turnCameraImage,
      @NonNull MaterialCardView videoCard, @NonNull FcrUIButton watchSelf) {
    this.rootView_ = rootView_;
    this.backButton = backButton;
    this.backImage = backImage;
    this.cameraMirrorGroup = cameraMirrorGroup;
    this.cameraOpenRemindBg = cameraOpenRemindBg;
    this.cameraTurnGroup = cameraTurnGroup;
    this.flVideo = flVideo;
    this.mirrorCamera = mirrorCamera;
    this.mirrorImage = mirrorImage;
    this.mirrorMenuLayout = mirrorMenuLayout;
    this.otherWatchMe = otherWatchMe;
    this.panelContainer = panelContainer;
    this.rootView = rootView;
    this.turnCamera = turnCamera;
    this.turnCameraImage = turnCameraImage;
    this.videoCard = videoCard;
    this.watchSelf = watchSelf;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static FcrUiBeautyBackgroundComponentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrUiBeautyBackgroundComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the returned view is the layout root itself. A supplied
    // parent only shapes the root's layout params, and attachToParent true requires a non-null
    // parent for addView.
    View root = inflater.inflate(R.layout.fcr_ui_beauty_background_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrUiBeautyBackgroundComponentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups stop at the first null, so only the earliest missing view in this order (starting
      // with backButton) is reported, even if others are absent too.
      id = R.id.backButton;
      ImageFilterButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.back_image;
      ImageView backImage = ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.camera_mirror_group;
      Group cameraMirrorGroup = ViewBindings.findChildViewById(rootView, id);
      if (cameraMirrorGroup == null) {
        break missingId;
      }

      id = R.id.camera_open_remind_bg;
      MaterialCardView cameraOpenRemindBg = ViewBindings.findChildViewById(rootView, id);
      if (cameraOpenRemindBg == null) {
        break missingId;
      }

      id = R.id.camera_turn_group;
      Group cameraTurnGroup = ViewBindings.findChildViewById(rootView, id);
      if (cameraTurnGroup == null) {
        break missingId;
      }

      id = R.id.fl_video;
      FrameLayout flVideo = ViewBindings.findChildViewById(rootView, id);
      if (flVideo == null) {
        break missingId;
      }

      id = R.id.mirror_camera;
      ImageFilterView mirrorCamera = ViewBindings.findChildViewById(rootView, id);
      if (mirrorCamera == null) {
        break missingId;
      }

      id = R.id.mirror_image;
      ImageView mirrorImage = ViewBindings.findChildViewById(rootView, id);
      if (mirrorImage == null) {
        break missingId;
      }

      id = R.id.mirror_menu_layout;
      MaterialCardView mirrorMenuLayout = ViewBindings.findChildViewById(rootView, id);
      if (mirrorMenuLayout == null) {
        break missingId;
      }

      id = R.id.other_watch_me;
      FcrUIButton otherWatchMe = ViewBindings.findChildViewById(rootView, id);
      if (otherWatchMe == null) {
        break missingId;
      }

      id = R.id.panel_container;
      FrameLayout panelContainer = ViewBindings.findChildViewById(rootView, id);
      if (panelContainer == null) {
        break missingId;
      }

      // This cast sits between lookups and does not change id. If the root is not a
      // ConstraintLayout, it throws ClassCastException here, before turn_camera and the later
      // views are checked.
      ConstraintLayout rootConstraintView = (ConstraintLayout) rootView;

      id = R.id.turn_camera;
      ImageFilterView turnCamera = ViewBindings.findChildViewById(rootView, id);
      if (turnCamera == null) {
        break missingId;
      }

      id = R.id.turn_camera_image;
      ImageView turnCameraImage = ViewBindings.findChildViewById(rootView, id);
      if (turnCameraImage == null) {
        break missingId;
      }

      id = R.id.video_card;
      MaterialCardView videoCard = ViewBindings.findChildViewById(rootView, id);
      if (videoCard == null) {
        break missingId;
      }

      id = R.id.watch_self;
      FcrUIButton watchSelf = ViewBindings.findChildViewById(rootView, id);
      if (watchSelf == null) {
        break missingId;
      }

      return new FcrUiBeautyBackgroundComponentBinding((ConstraintLayout) rootView, backButton,
          backImage, cameraMirrorGroup, cameraOpenRemindBg, cameraTurnGroup, flVideo, mirrorCamera,
          mirrorImage, mirrorMenuLayout, otherWatchMe, panelContainer, rootConstraintView,
          turnCamera, turnCameraImage, videoCard, watchSelf);
    }
    // id holds whichever lookup broke out, for example R.id.turn_camera if that view is absent,
    // and getResourceName turns it into the package:type/entry name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

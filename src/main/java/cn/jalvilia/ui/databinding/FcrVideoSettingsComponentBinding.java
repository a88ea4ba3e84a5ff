/*
 * Holds typed references to the views of the fcr_video_settings_component layout, whose root is a
 * LinearLayout with rows for background, beauty and a join-with-camera switch. Callers get an
 * instance from inflate, which builds the view tree and hands its root to bind, or from bind
 * directly on a tree that already exists. bind looks up every required child by ID and either
 * returns a fully populated binding or throws. As a result, no field is ever null once an instance
 * exists.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.ui.foundation.component.FcrUISwitch;

/**
 * Every field is final and set once in the private constructor, so the references never change
 * after bind returns.
 */
public final class FcrVideoSettingsComponentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final ImageView ivBackgroundWith;

  @NonNull
  public final ImageView ivBeauty;

  @NonNull
  public final ImageView ivBeautyWith;

  @NonNull
  public final ImageView ivJoinOpenCamera;

  @NonNull
  public final RelativeLayout rlBackground;

  @NonNull
  public final RelativeLayout rlBeauty;

  @NonNull
  public final FcrUISwitch swiJoinOpenCamera;

  @NonNull
  public final TextView tvBackground;

  @NonNull
  public final TextView tvBackgroundState;

  @NonNull
  public final TextView tvBeauty;

  @NonNull
  public final TextView tvBeautyState;

  @NonNull
  public final TextView tvJoinOpenCamera;

  /**
   * Private, so bind is the only way to get an instance, and bind only calls this after all
   * thirteen child lookups succeed.
   */
  private FcrVideoSettingsComponentBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivBackground, @NonNull ImageView ivBackgroundWith,
      @NonNull ImageView ivBeauty, @NonNull ImageView ivBeautyWith,
      @NonNull ImageView ivJoinOpenCamera, @NonNull RelativeLayout rlBackground,
      @NonNull RelativeLayout rlBeauty, @NonNull FcrUISwitch swiJoinOpenCamera,
      @NonNull TextView tvBackground, @NonNull TextView tvBackgroundState,
      @NonNull TextView tvBeauty, @NonNull TextView tvBeautyState,
      @NonNull TextView tvJoinOpenCamera) {
    this.rootView = rootView;
    this.ivBackground = ivBackground;
    this.ivBackgroundWith = ivBackgroundWith;
    this.ivBeauty = ivBeauty;
    this.ivBeautyWith = ivBeautyWith;
    this.ivJoinOpenCamera = ivJoinOpenCamera;
    this.rlBackground = rlBackground;
    this.rlBeauty = rlBeauty;
    this.swiJoinOpenCamera = swiJoinOpenCamera;
    this.tvBackground = tvBackground;
    this.tvBackgroundState = tvBackgroundState;
    this.tvBeauty = tvBeauty;
    this.tvBeautyState = tvBeautyState;
    this.tvJoinOpenCamera = tvJoinOpenCamera;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrVideoSettingsComponentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrVideoSettingsComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attachToRoot to false lets the inflater build LayoutParams for
    // parent without attaching; attaching is done explicitly below and only on request.
    View root = inflater.inflate(R.layout.fcr_video_settings_component, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrVideoSettingsComponentBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so after a break it still holds the ID that failed; the
    // lookups run in the fixed order below and stop at the first failure.
    int id;
    // Each null lookup breaks out of this labeled block. Falling out of the block is the only path
    // to the exception below, while a full success returns from inside it.
    missingId: {
      id = R.id.iv_background;
      ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.iv_background_with;
      ImageView ivBackgroundWith = ViewBindings.findChildViewById(rootView, id);
      if (ivBackgroundWith == null) {
        break missingId;
      }

      id = R.id.iv_beauty;
      ImageView ivBeauty = ViewBindings.findChildViewById(rootView, id);
      if (ivBeauty == null) {
        break missingId;
      }

      id = R.id.iv_beauty_with;
      ImageView ivBeautyWith = ViewBindings.findChildViewById(rootView, id);
      if (ivBeautyWith == null) {
        break missingId;
      }

      id = R.id.iv_join_open_camera;
      ImageView ivJoinOpenCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivJoinOpenCamera == null) {
        break missingId;
      }

      id = R.id.rl_background;
      RelativeLayout rlBackground = ViewBindings.findChildViewById(rootView, id);
      if (rlBackground == null) {
        break missingId;
      }

      id = R.id.rl_beauty;
      RelativeLayout rlBeauty = ViewBindings.findChildViewById(rootView, id);
      if (rlBeauty == null) {
        break missingId;
      }

      id = R.id.swi_join_open_camera;
      // The lookup result is cast to the declared FcrUISwitch type, so a view with this ID of
      // another class causes ClassCastException rather than a null.
      FcrUISwitch swiJoinOpenCamera = ViewBindings.findChildViewById(rootView, id);
      if (swiJoinOpenCamera == null) {
        break missingId;
      }

      id = R.id.tv_background;
      TextView tvBackground = ViewBindings.findChildViewById(rootView, id);
      if (tvBackground == null) {
        break missingId;
      }

      id = R.id.tv_background_state;
      TextView tvBackgroundState = ViewBindings.findChildViewById(rootView, id);
      if (tvBackgroundState == null) {
        break missingId;
      }

      id = R.id.tv_beauty;
      TextView tvBeauty = ViewBindings.findChildViewById(rootView, id);
      if (tvBeauty == null) {
        break missingId;
      }

      id = R.id.tv_beauty_state;
      TextView tvBeautyState = ViewBindings.findChildViewById(rootView, id);
      if (tvBeautyState == null) {
        break missingId;
      }

      id = R.id.tv_join_open_camera;
      TextView tvJoinOpenCamera = ViewBindings.findChildViewById(rootView, id);
      if (tvJoinOpenCamera == null) {
        break missingId;
      }

      return new FcrVideoSettingsComponentBinding((LinearLayout) rootView, ivBackground,
          ivBackgroundWith, ivBeauty, ivBeautyWith, ivJoinOpenCamera, rlBackground, rlBeauty,
          swiJoinOpenCamera, tvBackground, tvBackgroundState, tvBeauty, tvBeautyState,
          tvJoinOpenCamera);
    }
    // getResourceName turns the numeric ID into its readable resource name for the message. For
    // example, if only tv_beauty_state is absent, id still holds R.id.tv_beauty_state and the
    // message ends with that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

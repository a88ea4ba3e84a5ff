/*
 * Wraps the beauty-background fragment layout in a typed holder of its root, five looked-up
 * children and a second reference to the root. inflate builds the tree and passes it to bind. bind
 * resolves each child by id and throws an exception naming the first missing one; it calls the
 * private constructor only when all are found.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.component.beauty.FcrUIBeautyBackgroundComponent;
import cn.jalvilia.ui.R;

public final class FcrUiBeatutyBackgroundFragmentBinding implements ViewBinding {
  /**
   * getRoot returns this field, and rootConstraintView always refers to the same object, because
   * bind passes one cast of its argument for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bgBoard;

  @NonNull
  public final FcrUIBeautyBackgroundComponent fcrUiBeautyBackgroundComponent;

  @NonNull
  public final FrameLayout fcrUiBeautyBackgroundSettingsFragmentContainer;

  @NonNull
  public final Guideline guidelineHorizontalCenter;

  @NonNull
  public final Guideline guidelineVerticalCenter;

  /**
   * Not looked up by id: bind fills it with the root itself, so it exposes the root under a public
   * field name and is identical to getRoot().
   */
  @NonNull
  public final ConstraintLayout rootConstraintView;

  private FcrUiBeatutyBackgroundFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bgBoard,
      @NonNull FcrUIBeautyBackgroundComponent fcrUiBeautyBackgroundComponent,
      @NonNull FrameLayout fcrUiBeautyBackgroundSettingsFragmentContainer,
      @NonNull Guideline guidelineHorizontalCenter, @NonNull Guideline guidelineVerticalCenter,
      @NonNull ConstraintLayout rootConstraintView) {
    this.rootView = rootView;
    this.bgBoard = bgBoard;
    this.fcrUiBeautyBackgroundComponent = fcrUiBeautyBackgroundComponent;
    this.fcrUiBeautyBackgroundSettingsFragmentContainer = fcrUiBeautyBackgroundSettingsFragmentContainer;
    this.guidelineHorizontalCenter = guidelineHorizontalCenter;
    this.guidelineVerticalCenter = guidelineVerticalCenter;
    this.rootConstraintView = rootConstraintView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrUiBeatutyBackgroundFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrUiBeatutyBackgroundFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the layout root. A non-null parent still
    // shapes the root's layout params before the optional addView below, which requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fcr_ui_beatuty_background_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrUiBeatutyBackgroundFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups stop at the first null, so when several views are missing, only the earliest in
      // this order (starting with bg_board) appears in the error.
      id = R.id.bg_board;
      View bgBoard = ViewBindings.findChildViewById(rootView, id);
      if (bgBoard == null) {
        break missingId;
      }

      id = R.id.fcr_ui_beauty_background_component;
      FcrUIBeautyBackgroundComponent fcrUiBeautyBackgroundComponent = ViewBindings.findChildViewById(rootView, id);
      if (fcrUiBeautyBackgroundComponent == null) {
        break missingId;
      }

      id = R.id.fcr_ui_beauty_background_settings_fragment_container;
      FrameLayout fcrUiBeautyBackgroundSettingsFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fcrUiBeautyBackgroundSettingsFragmentContainer == null) {
        break missingId;
      }

      id = R.id.guideline_horizontal_center;
      Guideline guidelineHorizontalCenter = ViewBindings.findChildViewById(rootView, id);
      if (guidelineHorizontalCenter == null) {
        break missingId;
      }

      id = R.id.guideline_vertical_center;
      Guideline guidelineVerticalCenter = ViewBindings.findChildViewById(rootView, id);
      if (guidelineVerticalCenter == null) {
        break missingId;
      }

      // This cast uses no id, so it cannot break to the error path; a root that is not a
      // ConstraintLayout throws ClassCastException here, before construction.
      ConstraintLayout rootConstraintView = (ConstraintLayout) rootView;

      return new FcrUiBeatutyBackgroundFragmentBinding((ConstraintLayout) rootView, bgBoard,
          fcrUiBeautyBackgroundComponent, fcrUiBeautyBackgroundSettingsFragmentContainer,
          guidelineHorizontalCenter, guidelineVerticalCenter, rootConstraintView);
    }
    // id still holds the id of the failed lookup, resolved to its full resource name, for example
    // one ending in id/guideline_vertical_center when that guideline is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

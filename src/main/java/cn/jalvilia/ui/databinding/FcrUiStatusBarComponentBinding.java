/*
 * Wraps the status-bar layout, a LinearLayout holding three status bar components (pad, phone
 * landscape and phone vertical) plus a plain top view, and exposes each through a field. Either
 * inflate overload builds the tree and passes its root to bind. bind requires all four children,
 * so every variant exists in any tree it accepts.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.component.bars.statusbar.FcrStatusBarPadComponent;
import cn.jalvilia.component.bars.statusbar.FcrStatusBarPhoneLandComponent;
import cn.jalvilia.component.bars.statusbar.FcrStatusBarPhoneVerticalComponent;
import cn.jalvilia.ui.R;

public final class FcrUiStatusBarComponentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FcrStatusBarPadComponent statusBarPad;

  @NonNull
  public final FcrStatusBarPhoneLandComponent statusBarPhoneLand;

  @NonNull
  public final FcrStatusBarPhoneVerticalComponent statusBarPhoneVertical;

  /**
   * Bound as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View statusBarTop;

  private FcrUiStatusBarComponentBinding(@NonNull LinearLayout rootView,
      @NonNull FcrStatusBarPadComponent statusBarPad,
      @NonNull FcrStatusBarPhoneLandComponent statusBarPhoneLand,
      @NonNull FcrStatusBarPhoneVerticalComponent statusBarPhoneVertical,
      @NonNull View statusBarTop) {
    this.rootView = rootView;
    this.statusBarPad = statusBarPad;
    this.statusBarPhoneLand = statusBarPhoneLand;
    this.statusBarPhoneVertical = statusBarPhoneVertical;
    this.statusBarTop = statusBarTop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrUiStatusBarComponentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrUiStatusBarComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives the layout root and not the parent. The parent
    // still supplies layout params, and must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fcr_ui_status_bar_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a LinearLayout. Because the three component fields take their own types, a
   * view with one of these IDs but a different class throws ClassCastException at the assignment
   * instead of reaching the missing-ID throw.
   */
  @NonNull
  public static FcrUiStatusBarComponentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked in this order and stopped at the first miss; with both status_bar_pad and
      // status_bar_top absent, only status_bar_pad is reported.
      id = R.id.status_bar_pad;
      FcrStatusBarPadComponent statusBarPad = ViewBindings.findChildViewById(rootView, id);
      if (statusBarPad == null) {
        break missingId;
      }

      id = R.id.status_bar_phone_land;
      FcrStatusBarPhoneLandComponent statusBarPhoneLand = ViewBindings.findChildViewById(rootView, id);
      if (statusBarPhoneLand == null) {
        break missingId;
      }

      id = R.id.status_bar_phone_vertical;
      FcrStatusBarPhoneVerticalComponent statusBarPhoneVertical = ViewBindings.findChildViewById(rootView, id);
      if (statusBarPhoneVertical == null) {
        break missingId;
      }

      id = R.id.status_bar_top;
      View statusBarTop = ViewBindings.findChildViewById(rootView, id);
      if (statusBarTop == null) {
        break missingId;
      }

      return new FcrUiStatusBarComponentBinding((LinearLayout) rootView, statusBarPad,
          statusBarPhoneLand, statusBarPhoneVertical, statusBarTop);
    }
    // Reached only through a break, with id holding the first missing ID; its resource name goes
    // into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

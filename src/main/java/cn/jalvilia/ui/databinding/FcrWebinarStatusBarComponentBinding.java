/*
 * Binds fcr_webinar_status_bar_component, a LinearLayout whose required children are a Space and
 * two status-bar views, FcrWebinarStatusBar and FcrWebinarStatusBarLand. Both bars are looked up
 * together, so bind throws unless the layout contains both. inflate attaches the root manually
 * when asked, then calls bind. bind checks the three IDs in order and fails at the first absent
 * one.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.webinar.component.statusbar.FcrWebinarStatusBar;
import cn.jalvilia.webinar.component.statusbar.FcrWebinarStatusBarLand;

public final class FcrWebinarStatusBarComponentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Space spaceTop;

  @NonNull
  public final FcrWebinarStatusBar webinarStatusBar;

  @NonNull
  public final FcrWebinarStatusBarLand webinarStatusBarLand;

  private FcrWebinarStatusBarComponentBinding(@NonNull LinearLayout rootView,
      @NonNull Space spaceTop, @NonNull FcrWebinarStatusBar webinarStatusBar,
      @NonNull FcrWebinarStatusBarLand webinarStatusBarLand) {
    this.rootView = rootView;
    this.spaceTop = spaceTop;
    this.webinarStatusBar = webinarStatusBar;
    this.webinarStatusBarLand = webinarStatusBarLand;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrWebinarStatusBarComponentBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrWebinarStatusBarComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; a supplied parent only shapes the root's layout params before
    // the optional addView.
    View root = inflater.inflate(R.layout.fcr_webinar_status_bar_component, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrWebinarStatusBarComponentBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // Order matters for the message. If space_top and webinar_status_bar are both missing, only
    // space_top is reported.
    missingId: {
      id = R.id.space_top;
      Space spaceTop = ViewBindings.findChildViewById(rootView, id);
      if (spaceTop == null) {
        break missingId;
      }

      id = R.id.webinar_status_bar;
      FcrWebinarStatusBar webinarStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (webinarStatusBar == null) {
        break missingId;
      }

      // The ID keeps its capital L, and resource names are case-sensitive, so the layout must
      // declare webinar_status_bar_Land exactly or this lookup returns null.
      id = R.id.webinar_status_bar_Land;
      FcrWebinarStatusBarLand webinarStatusBarLand = ViewBindings.findChildViewById(rootView, id);
      if (webinarStatusBarLand == null) {
        break missingId;
      }

      // The root must be a LinearLayout, unlike the ConstraintLayout roots of the other status-bar
      // layouts, or this cast throws.
      return new FcrWebinarStatusBarComponentBinding((LinearLayout) rootView, spaceTop,
          webinarStatusBar, webinarStatusBarLand);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message includes the full resource name, for example one ending in
    // :id/webinar_status_bar_Land.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

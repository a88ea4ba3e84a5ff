/*
 * Binds the fcr_ui_action_bar_component layout to final fields for the action bar, holding the
 * tablet and the phone bars, one shown at a time.
 * inflate builds the layout and hands its root to bind; bind looks up every required view by ID and
 * throws with the first missing ID's name.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.component.bars.actionbar.FcrActionBarPadComponent;
import cn.jalvilia.component.bars.actionbar.FcrActionBarPhoneComponent;
import cn.jalvilia.ui.R;

/**
 * Both bars are required: bind throws unless the pad and phone components are each found under the
 * FrameLayout root, so the layout must contain both.
 */
public final class FcrUiActionBarComponentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FcrActionBarPadComponent fcrActionBarPadComponent;

  @NonNull
  public final FcrActionBarPhoneComponent fcrActionBarPhoneComponent;

  private FcrUiActionBarComponentBinding(@NonNull FrameLayout rootView,
      @NonNull FcrActionBarPadComponent fcrActionBarPadComponent,
      @NonNull FcrActionBarPhoneComponent fcrActionBarPhoneComponent) {
    this.rootView = rootView;
    this.fcrActionBarPadComponent = fcrActionBarPadComponent;
    this.fcrActionBarPhoneComponent = fcrActionBarPhoneComponent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrUiActionBarComponentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes yield no layout params until a caller adds
    // it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrUiActionBarComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false because an attaching inflate returns the parent, not the root bind needs.
    // The parent still supplies layout params, and attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.fcr_ui_action_bar_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrUiActionBarComponentBinding bind(@NonNull View rootView) {
    int id;
    // There are only two lookups, and a missing pad component is reported before the phone one is
    // even tried.
    missingId: {
      id = R.id.fcr_action_bar_pad_component;
      // The generic lookup is cast to FcrActionBarPadComponent at this assignment, so a different
      // view type under this ID throws ClassCastException instead of the missing-ID message.
      FcrActionBarPadComponent fcrActionBarPadComponent = ViewBindings.findChildViewById(rootView, id);
      if (fcrActionBarPadComponent == null) {
        break missingId;
      }

      id = R.id.fcr_action_bar_phone_component;
      FcrActionBarPhoneComponent fcrActionBarPhoneComponent = ViewBindings.findChildViewById(rootView, id);
      if (fcrActionBarPhoneComponent == null) {
        break missingId;
      }

      return new FcrUiActionBarComponentBinding((FrameLayout) rootView, fcrActionBarPadComponent,
          fcrActionBarPhoneComponent);
    }
    // id holds whichever of the two IDs failed, so the message names that component's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fcr_ui_tip_progress_component layout to final fields for a progress tip: the status
 * text and a placeholder with trailing dots.
 * inflate builds the layout and hands its root to bind; bind looks up every required view by ID and
 * throws with the first missing ID's name.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

/**
 * Keeps the root LinearLayout and two TextViews, set once by the private constructor that only
 * bind calls. Both inflate overloads end in bind, which checks tv_call_status before
 * tv_call_tip_placeholder, so if both are missing the exception names tv_call_status, because the
 * first failed lookup breaks out before the second runs.
 */
public final class FcrUiTipProgressComponentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCallStatus;

  @NonNull
  public final TextView tvCallTipPlaceholder;

  private FcrUiTipProgressComponentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvCallStatus, @NonNull TextView tvCallTipPlaceholder) {
    this.rootView = rootView;
    this.tvCallStatus = tvCallStatus;
    this.tvCallTipPlaceholder = tvCallTipPlaceholder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrUiTipProgressComponentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, since addView is called on it.
   */
  @NonNull
  public static FcrUiTipProgressComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the layout's root, which bind casts; parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.fcr_ui_tip_progress_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrUiTipProgressComponentBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so a break leaves it naming the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.tv_call_status;
      TextView tvCallStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvCallStatus == null) {
        break missingId;
      }

      id = R.id.tv_call_tip_placeholder;
      TextView tvCallTipPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (tvCallTipPlaceholder == null) {
        break missingId;
      }

      // Reached only when both lookups found views; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new FcrUiTipProgressComponentBinding((LinearLayout) rootView, tvCallStatus,
          tvCallTipPlaceholder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the activity_ui_scene layout to typed references: a toast component and a frame container
 * under a ConstraintLayout root. Callers either inflate, which builds the view tree and then
 * delegates to bind, or call bind on a tree they already have. Either way the fields are set only
 * after every required child is found, so a returned binding never holds null views.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.ui.foundation.component.toast.FcrUIToastComponent;

public final class ActivityUiSceneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FcrUIToastComponent fcrUiToastComponent;

  @NonNull
  public final FrameLayout fragmentContainer;

  private ActivityUiSceneBinding(@NonNull ConstraintLayout rootView,
      @NonNull FcrUIToastComponent fcrUiToastComponent,
      @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.fcrUiToastComponent = fcrUiToastComponent;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUiSceneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUiSceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build fitting layout params. Attaching is done
    // by hand below, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_ui_scene, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUiSceneBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Ids are checked in this order, so if both children are missing the message names
    // fcr_ui_toast_component.
    missingId: {
      id = R.id.fcr_ui_toast_component;
      FcrUIToastComponent fcrUiToastComponent = ViewBindings.findChildViewById(rootView, id);
      if (fcrUiToastComponent == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new ActivityUiSceneBinding((ConstraintLayout) rootView, fcrUiToastComponent,
          fragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

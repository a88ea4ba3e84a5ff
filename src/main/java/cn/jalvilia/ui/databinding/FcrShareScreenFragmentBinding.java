/*
 * Binds the fcr_share_screen_fragment layout, whose FrameLayout root must hold one
 * FcrShareScreenComponent with id fcr_share_screen. inflate builds the layout and calls bind,
 * which looks up that single child and either returns the binding or throws a NullPointerException
 * naming the missing id.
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

import cn.jalvilia.ui.R;
import cn.jalvilia.video.window.share.FcrShareScreenComponent;

public final class FcrShareScreenFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FcrShareScreenComponent fcrShareScreen;

  private FcrShareScreenFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull FcrShareScreenComponent fcrShareScreen) {
    this.rootView = rootView;
    this.fcrShareScreen = fcrShareScreen;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrShareScreenFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrShareScreenFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here; when attachToParent is true, parent must be non-null for
    // addView, and the root is added before bind can fail.
    View root = inflater.inflate(R.layout.fcr_share_screen_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrShareScreenFragmentBinding bind(@NonNull View rootView) {
    // Any missing view breaks out so the first missing id can be reported.
    int id;
    missingId: {
      id = R.id.fcr_share_screen;
      FcrShareScreenComponent fcrShareScreen = ViewBindings.findChildViewById(rootView, id);
      if (fcrShareScreen == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after the child is found, so a wrong root type
      // surfaces as ClassCastException here.
      return new FcrShareScreenFragmentBinding((FrameLayout) rootView, fcrShareScreen);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

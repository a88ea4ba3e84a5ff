/*
 * Wraps the inflated action bar layout, whose root is a FrameLayout, and exposes its single
 * FcrWebinarActionBar child, found by id. Both inflate overloads hand off to bind, which either
 * returns a complete binding or throws naming the absent view.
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
import cn.jalvilia.webinar.component.actionbar.FcrWebinarActionBar;

public final class FcrWebinarActionBarComponentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FcrWebinarActionBar webinarActionbar;

  private FcrWebinarActionBarComponentBinding(@NonNull FrameLayout rootView,
      @NonNull FcrWebinarActionBar webinarActionbar) {
    this.rootView = rootView;
    this.webinarActionbar = webinarActionbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrWebinarActionBarComponentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrWebinarActionBarComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params suited to it; attaching is done
    // separately below, and attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fcr_webinar_action_bar_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrWebinarActionBarComponentBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labeled block leaves id naming the view that was not found, so the
    // message below can report it.
    missingId: {
      id = R.id.webinar_actionbar;
      FcrWebinarActionBar webinarActionbar = ViewBindings.findChildViewById(rootView, id);
      if (webinarActionbar == null) {
        break missingId;
      }

      return new FcrWebinarActionBarComponentBinding((FrameLayout) rootView, webinarActionbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

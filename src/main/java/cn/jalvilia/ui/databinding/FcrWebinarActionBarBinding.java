/*
 * Binds the fcr_webinar_action_bar layout, a FrameLayout root holding a single TabLayout from the
 * webinar widget package. inflate creates the tree and passes its root to bind. With only one
 * child to find, bind checks it directly, without a labeled block, and throws NullPointerException
 * naming tab_layout if it is absent.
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
import cn.jalvilia.webinar.widget.TabLayout;

public final class FcrWebinarActionBarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TabLayout tabLayout;

  private FcrWebinarActionBarBinding(@NonNull FrameLayout rootView, @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrWebinarActionBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached; the caller must add getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrWebinarActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for LayoutParams, and attaching with attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fcr_webinar_action_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrWebinarActionBarBinding bind(@NonNull View rootView) {
    int id = R.id.tab_layout;
    // The result is cast to the declared TabLayout type, so a view with this ID of another class
    // throws ClassCastException instead of returning null.
    TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
    if (tabLayout == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root must be a FrameLayout or this cast fails.
    return new FcrWebinarActionBarBinding((FrameLayout) rootView, tabLayout);
  }
}

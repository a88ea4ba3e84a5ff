/*
 * Binds the fcr_card_host_view resource; the CardView root is itself the named view, so
 * fcrCardHost and getRoot refer to the same object.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import cn.jalvilia.ui.R;

public final class FcrCardHostViewBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView fcrCardHost;

  private FcrCardHostViewBinding(@NonNull CardView rootView, @NonNull CardView fcrCardHost) {
    this.rootView = rootView;
    this.fcrCardHost = fcrCardHost;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrCardHostViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrCardHostViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fcr_card_host_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrCardHostViewBinding bind(@NonNull View rootView) {
    // Stops a null root early, since the casts below would accept null and yield a binding with
    // null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root serves as the bound view with no child search; the cast throws ClassCastException
    // if the root is not a CardView.
    CardView fcrCardHost = (CardView) rootView;

    return new FcrCardHostViewBinding((CardView) rootView, fcrCardHost);
  }
}

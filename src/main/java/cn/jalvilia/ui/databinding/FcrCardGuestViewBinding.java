/*
 * Binds the fcr_card_guest_view resource; its CardView root is also the single named view, so
 * fcrCardGuest and getRoot always return one object.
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

public final class FcrCardGuestViewBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView fcrCardGuest;

  private FcrCardGuestViewBinding(@NonNull CardView rootView, @NonNull CardView fcrCardGuest) {
    this.rootView = rootView;
    this.fcrCardGuest = fcrCardGuest;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrCardGuestViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrCardGuestViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fcr_card_guest_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrCardGuestViewBinding bind(@NonNull View rootView) {
    // Explicit check, because casting null would pass quietly and leave both fields null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is reused rather than searched for; a root of any other class makes this cast throw
    // ClassCastException.
    CardView fcrCardGuest = (CardView) rootView;

    return new FcrCardGuestViewBinding((CardView) rootView, fcrCardGuest);
  }
}

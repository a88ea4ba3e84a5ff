/*
 * Binds the fcr_card_co_host_view resource, whose root is a CardView that is also the only bound
 * view, so fcrCardCoHost and getRoot return the same object.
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

public final class FcrCardCoHostViewBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView fcrCardCoHost;

  private FcrCardCoHostViewBinding(@NonNull CardView rootView, @NonNull CardView fcrCardCoHost) {
    this.rootView = rootView;
    this.fcrCardCoHost = fcrCardCoHost;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrCardCoHostViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrCardCoHostViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fcr_card_co_host_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrCardCoHostViewBinding bind(@NonNull View rootView) {
    // A cast of null would succeed, so without this check bind would build a binding with null
    // fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No lookup is needed because the root is the bound view; the cast throws ClassCastException
    // if the root is not a CardView.
    CardView fcrCardCoHost = (CardView) rootView;

    return new FcrCardCoHostViewBinding((CardView) rootView, fcrCardCoHost);
  }
}

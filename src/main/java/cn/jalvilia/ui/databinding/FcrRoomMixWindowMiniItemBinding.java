/*
 * Wraps the mini-window item layout, whose root view is itself the FcrUIWindowMiniComponent, so
 * getRoot() and fcrGalleryItem return the same object. Both inflate overloads end in bind, which
 * only checks for null and casts; there are no child lookups that can fail.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.jalvilia.ui.R;
import cn.jalvilia.video.component.FcrUIWindowMiniComponent;

public final class FcrRoomMixWindowMiniItemBinding implements ViewBinding {
  @NonNull
  private final FcrUIWindowMiniComponent rootView;

  /**
   * Holds the same reference as rootView, since the layout's root is this item.
   */
  @NonNull
  public final FcrUIWindowMiniComponent fcrGalleryItem;

  private FcrRoomMixWindowMiniItemBinding(@NonNull FcrUIWindowMiniComponent rootView,
      @NonNull FcrUIWindowMiniComponent fcrGalleryItem) {
    this.rootView = rootView;
    this.fcrGalleryItem = fcrGalleryItem;
  }

  @Override
  @NonNull
  public FcrUIWindowMiniComponent getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrRoomMixWindowMiniItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrRoomMixWindowMiniItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent forced to false so the parent only supplies layout params;
    // attaching happens below, and passing true with a null parent fails in addView.
    View root = inflater.inflate(R.layout.fcr_room_mix_window_mini_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrRoomMixWindowMiniItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view passed in is not an FcrUIWindowMiniComponent.
    FcrUIWindowMiniComponent fcrGalleryItem = (FcrUIWindowMiniComponent) rootView;

    return new FcrRoomMixWindowMiniItemBinding((FcrUIWindowMiniComponent) rootView, fcrGalleryItem);
  }
}

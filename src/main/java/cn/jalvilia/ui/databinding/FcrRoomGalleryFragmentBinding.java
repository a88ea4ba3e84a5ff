/*
 * Binds R.layout.fcr_room_gallery_fragment, whose FrameLayout root must contain one
 * FcrUIGalleryComponent under R.id.fcr_gallery_layout, to an object with two fields; inflate
 * builds the tree and bind checks that single child.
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
import cn.jalvilia.video.component.FcrUIGalleryComponent;

public final class FcrRoomGalleryFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as FcrUIGalleryComponent, which must be a View subclass for findChildViewById to return
   * it; never null in a bound instance.
   */
  @NonNull
  public final FcrUIGalleryComponent fcrGalleryLayout;

  private FcrRoomGalleryFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull FcrUIGalleryComponent fcrGalleryLayout) {
    this.rootView = rootView;
    this.fcrGalleryLayout = fcrGalleryLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrRoomGalleryFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrRoomGalleryFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fcr_room_gallery_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrRoomGalleryFragmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.fcr_gallery_layout;
      // The only lookup, so a failure always reports fcr_gallery_layout; a view of another class
      // under that id throws ClassCastException instead.
      FcrUIGalleryComponent fcrGalleryLayout = ViewBindings.findChildViewById(rootView, id);
      if (fcrGalleryLayout == null) {
        break missingId;
      }

      // Casts the root to FrameLayout, so the layout's root must be one.
      return new FcrRoomGalleryFragmentBinding((FrameLayout) rootView, fcrGalleryLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

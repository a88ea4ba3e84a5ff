/*
 * Inflates the gallery item layout and wraps its root ConstraintLayout with the mini window child
 * it contains, so callers can reach both without further lookups. Both inflate overloads build the
 * view tree and pass it to bind. bind finds the child by id and throws if it is absent, so a
 * returned binding always holds a non-null child.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.video.component.FcrUIWindowMiniComponent;

public final class FcrRoomGalleryItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FcrUIWindowMiniComponent galleryItem;

  private FcrRoomGalleryItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull FcrUIWindowMiniComponent galleryItem) {
    this.rootView = rootView;
    this.galleryItem = galleryItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrRoomGalleryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrRoomGalleryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly, so the parent only supplies layout params; when
    // attachToParent is true, parent must be non-null because addView is then called on it.
    View root = inflater.inflate(R.layout.fcr_room_gallery_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrRoomGalleryItemBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: a missing view breaks out with id still holding the id that failed, and the
    // error message below names that view.
    missingId: {
      id = R.id.gallery_item;
      FcrUIWindowMiniComponent galleryItem = ViewBindings.findChildViewById(rootView, id);
      if (galleryItem == null) {
        break missingId;
      }

      // The root is cast unchecked, so a root that is not a ConstraintLayout fails here with
      // ClassCastException.
      return new FcrRoomGalleryItemBinding((ConstraintLayout) rootView, galleryItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

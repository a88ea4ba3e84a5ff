/*
 * Binds the fcr_virtual_background_item_image_layout layout, a ConstraintLayout with an
 * ImageFilterView for the background image and a separate background View. inflate creates the
 * tree and passes the root to bind. bind resolves both children by ID and returns a binding only
 * when both exist; otherwise it throws a NullPointerException naming the missing ID.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

public final class FcrVirtualBackgroundItemImageLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as ImageFilterView, so bind fails with ClassCastException if the view with ID image_view
   * is of another class.
   */
  @NonNull
  public final ImageFilterView imageView;

  @NonNull
  public final View imageViewBg;

  private FcrVirtualBackgroundItemImageLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageFilterView imageView, @NonNull View imageViewBg) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.imageViewBg = imageViewBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrVirtualBackgroundItemImageLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is given, so the caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrVirtualBackgroundItemImageLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fcr_virtual_background_item_image_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrVirtualBackgroundItemImageLayoutBinding bind(@NonNull View rootView) {
    int id;
    // image_view is looked up before image_view_bg, and id holds whichever lookup failed, so the
    // exception below reports the first missing one.
    missingId: {
      id = R.id.image_view;
      ImageFilterView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.image_view_bg;
      View imageViewBg = ViewBindings.findChildViewById(rootView, id);
      if (imageViewBg == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout.
      return new FcrVirtualBackgroundItemImageLayoutBinding((ConstraintLayout) rootView, imageView,
          imageViewBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

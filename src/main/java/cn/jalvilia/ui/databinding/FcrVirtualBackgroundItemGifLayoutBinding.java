/*
 * Binds the fcr_virtual_background_item_gif_layout layout, a ConstraintLayout holding an image
 * view for the animated preview and a background view. inflate builds the tree and passes its root
 * to bind. bind finds both children by ID and either returns a complete binding or throws, naming
 * the first missing ID.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

public final class FcrVirtualBackgroundItemGifLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView gifImageView;

  /**
   * Declared as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View imageViewBg;

  private FcrVirtualBackgroundItemGifLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView gifImageView, @NonNull View imageViewBg) {
    this.rootView = rootView;
    this.gifImageView = gifImageView;
    this.imageViewBg = imageViewBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrVirtualBackgroundItemGifLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrVirtualBackgroundItemGifLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies LayoutParams. Attachment happens below and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fcr_virtual_background_item_gif_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrVirtualBackgroundItemGifLayoutBinding bind(@NonNull View rootView) {
    int id;
    // gif_image_view is checked before image_view_bg, so if both are missing the exception names
    // gif_image_view.
    missingId: {
      id = R.id.gif_image_view;
      ImageView gifImageView = ViewBindings.findChildViewById(rootView, id);
      if (gifImageView == null) {
        break missingId;
      }

      id = R.id.image_view_bg;
      View imageViewBg = ViewBindings.findChildViewById(rootView, id);
      if (imageViewBg == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout; any other root type fails this cast with
      // ClassCastException.
      return new FcrVirtualBackgroundItemGifLayoutBinding((ConstraintLayout) rootView, gifImageView,
          imageViewBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fcr_virtual_background_item_none_layout layout, a ConstraintLayout with a
 * MaterialCardView and a background View. inflate creates the tree and passes its root to bind.
 * bind resolves both children by ID, returning a complete binding or throwing a
 * NullPointerException that names the first ID not found.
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

import com.google.android.material.card.MaterialCardView;

public final class FcrVirtualBackgroundItemNoneLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This layout reuses the ID image_view for a MaterialCardView, so the lookup in bind casts to
   * that type, and another class under that ID fails with ClassCastException.
   */
  @NonNull
  public final MaterialCardView imageView;

  @NonNull
  public final View imageViewBg;

  private FcrVirtualBackgroundItemNoneLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView imageView, @NonNull View imageViewBg) {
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
  public static FcrVirtualBackgroundItemNoneLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrVirtualBackgroundItemNoneLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for LayoutParams. The explicit addView below runs only when
    // attachToParent is true and then requires a non-null parent.
    View root = inflater.inflate(R.layout.fcr_virtual_background_item_none_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrVirtualBackgroundItemNoneLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Order matters for the error message: image_view is checked first, then image_view_bg.
    missingId: {
      id = R.id.image_view;
      MaterialCardView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.image_view_bg;
      View imageViewBg = ViewBindings.findChildViewById(rootView, id);
      if (imageViewBg == null) {
        break missingId;
      }

      return new FcrVirtualBackgroundItemNoneLayoutBinding((ConstraintLayout) rootView, imageView,
          imageViewBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

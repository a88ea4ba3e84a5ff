/*
 * Binds the canvas option item layout, a ConstraintLayout with two ImageViews, ivIcon and
 * ivTintIcon. inflate builds the tree and hands its root to bind, which looks up iv_icon then
 * iv_tint_icon and returns the binding or throws with the first missing id's resource name.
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

public final class FcrMarkBoardCanvasOptionItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivTintIcon;

  private FcrMarkBoardCanvasOptionItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivIcon, @NonNull ImageView ivTintIcon) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.ivTintIcon = ivTintIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrMarkBoardCanvasOptionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrMarkBoardCanvasOptionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if passed, only supplies layout params while inflating; attaching happens through
    // addView when attachToParent is true.
    View root = inflater.inflate(R.layout.fcr_mark_board_canvas_option_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrMarkBoardCanvasOptionItemBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    // Because iv_icon is checked first, a layout lacking both images reports iv_icon; adding it
    // then exposes iv_tint_icon on the next bind.
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_tint_icon;
      ImageView ivTintIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTintIcon == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or the cast throws ClassCastException after both
      // lookups have succeeded.
      return new FcrMarkBoardCanvasOptionItemBinding((ConstraintLayout) rootView, ivIcon,
          ivTintIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

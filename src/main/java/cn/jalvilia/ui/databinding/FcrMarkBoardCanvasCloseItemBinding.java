/*
 * Binds the canvas close-item layout, whose root is a LinearLayout, to three required children:
 * horizontal, ivIcon and vertical. inflate builds the tree and passes its root to bind, which
 * finds each id in that order and either returns the binding or throws naming the first missing
 * id.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

public final class FcrMarkBoardCanvasCloseItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View horizontal;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final View vertical;

  /**
   * Private, so instances exist only after bind has found all three views.
   */
  private FcrMarkBoardCanvasCloseItemBinding(@NonNull LinearLayout rootView,
      @NonNull View horizontal, @NonNull ImageView ivIcon, @NonNull View vertical) {
    this.rootView = rootView;
    this.horizontal = horizontal;
    this.ivIcon = ivIcon;
    this.vertical = vertical;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrMarkBoardCanvasCloseItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrMarkBoardCanvasCloseItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; when attachToParent is true the root is added by addView
    // afterwards, before bind runs.
    View root = inflater.inflate(R.layout.fcr_mark_board_canvas_close_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrMarkBoardCanvasCloseItemBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    missingId: {
      // horizontal and vertical are looked up as plain View, so any view class carrying those ids
      // satisfies the binding.
      id = R.id.horizontal;
      View horizontal = ViewBindings.findChildViewById(rootView, id);
      if (horizontal == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.vertical;
      View vertical = ViewBindings.findChildViewById(rootView, id);
      if (vertical == null) {
        break missingId;
      }

      // Casting fails with ClassCastException if the given root is not a LinearLayout, even though
      // all three children were found.
      return new FcrMarkBoardCanvasCloseItemBinding((LinearLayout) rootView, horizontal, ivIcon,
          vertical);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

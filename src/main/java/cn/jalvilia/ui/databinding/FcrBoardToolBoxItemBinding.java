/*
 * Binds fcr_board_tool_box_item: a FrameLayout root containing a stroke frame, two image views, a
 * FcrBoardDotView and a ShapeableImageView background. inflate creates the root, attaching it only
 * when asked. bind resolves all five children by id in field order and builds the holder only if
 * every one is present. The first absent view stops the search and is reported by resource name in
 * a NullPointerException.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.component.board.FcrBoardDotView;
import cn.jalvilia.ui.R;

import com.google.android.material.imageview.ShapeableImageView;

public final class FcrBoardToolBoxItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flStroke;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivNomal;

  @NonNull
  public final FcrBoardDotView strokeDot;

  @NonNull
  public final ShapeableImageView vBackground;

  private FcrBoardToolBoxItemBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flStroke,
      @NonNull ImageView ivIcon, @NonNull ImageView ivNomal, @NonNull FcrBoardDotView strokeDot,
      @NonNull ShapeableImageView vBackground) {
    this.rootView = rootView;
    this.flStroke = flStroke;
    this.ivIcon = ivIcon;
    this.ivNomal = ivNomal;
    this.strokeDot = strokeDot;
    this.vBackground = vBackground;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrBoardToolBoxItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrBoardToolBoxItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the FrameLayout itself comes back; parent must be non-null when
    // attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.fcr_board_tool_box_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * If stroke_dot is missing, fl_stroke, iv_icon and iv_nomal have already been found but are
   * discarded, the exception names the stroke_dot resource, and v_background is never checked.
   */
  @NonNull
  public static FcrBoardToolBoxItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.fl_stroke;
      FrameLayout flStroke = ViewBindings.findChildViewById(rootView, id);
      if (flStroke == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_nomal;
      ImageView ivNomal = ViewBindings.findChildViewById(rootView, id);
      if (ivNomal == null) {
        break missingId;
      }

      id = R.id.stroke_dot;
      FcrBoardDotView strokeDot = ViewBindings.findChildViewById(rootView, id);
      if (strokeDot == null) {
        break missingId;
      }

      id = R.id.v_background;
      ShapeableImageView vBackground = ViewBindings.findChildViewById(rootView, id);
      if (vBackground == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout; any other view type throws
      // ClassCastException even when all five children were found.
      return new FcrBoardToolBoxItemBinding((FrameLayout) rootView, flStroke, ivIcon, ivNomal,
          strokeDot, vBackground);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

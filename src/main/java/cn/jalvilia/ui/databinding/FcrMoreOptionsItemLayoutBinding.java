/*
 * Binds the fcr_more_options_item_layout layout to final fields for one cell of the more-options
 * grid: icon on a background, a badge and the label.
 * inflate builds the layout and hands its root to bind; bind looks up every required view by ID and
 * throws with the first missing ID's name.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

/**
 * Each grid cell gets its own instance, and the fields stay fixed to the views of that one
 * inflated cell, so code holding the binding can update the icon, badge and label without
 * searching the tree again.
 */
public final class FcrMoreOptionsItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flMoreOption;

  @NonNull
  public final ImageView ivMoreOptionBackground;

  @NonNull
  public final ImageView ivMoreOptionForeground;

  /**
   * Although the name says dot, the field is typed as a TextView, so the view can carry text;
   * ivUnreadExceeded is a separate image view with its own ID.
   */
  @NonNull
  public final TextView tvMoreRedDot;

  @NonNull
  public final ImageView ivUnreadExceeded;

  @NonNull
  public final TextView tvMoreOption;

  /**
   * Parameters match the argument order in bind; ImageView and TextView parameters each appear
   * more than once, so swapping two of the same type would still compile while binding the wrong
   * view to a field.
   */
  private FcrMoreOptionsItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flMoreOption, @NonNull ImageView ivMoreOptionBackground,
      @NonNull ImageView ivMoreOptionForeground, @NonNull TextView tvMoreRedDot,
      @NonNull ImageView ivUnreadExceeded, @NonNull TextView tvMoreOption) {
    this.rootView = rootView;
    this.flMoreOption = flMoreOption;
    this.ivMoreOptionBackground = ivMoreOptionBackground;
    this.ivMoreOptionForeground = ivMoreOptionForeground;
    this.tvMoreRedDot = tvMoreRedDot;
    this.ivUnreadExceeded = ivUnreadExceeded;
    this.tvMoreOption = tvMoreOption;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrMoreOptionsItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // This convenience form has no parent and does not attach, so the cell root's layout_
    // attributes are not turned into layout params until it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrMoreOptionsItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while the attach flag stays false lets the inflater create layout params of
    // the parent's type for the root, and keeps the return value the cell root rather than the
    // parent.
    View root = inflater.inflate(R.layout.fcr_more_options_item_layout, parent, false);
    if (attachToParent) {
      // A null parent together with attachToParent set to true throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrMoreOptionsItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so after a break it holds the ID of the view that was not
    // found; all six views must be present to reach the return.
    missingId: {
      id = R.id.fl_more_option;
      FrameLayout flMoreOption = ViewBindings.findChildViewById(rootView, id);
      if (flMoreOption == null) {
        break missingId;
      }

      // The background and foreground images are looked up separately, and each can sit anywhere
      // beneath the root, not only as a direct child.
      id = R.id.iv_more_option_background;
      ImageView ivMoreOptionBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivMoreOptionBackground == null) {
        break missingId;
      }

      id = R.id.iv_more_option_foreground;
      ImageView ivMoreOptionForeground = ViewBindings.findChildViewById(rootView, id);
      if (ivMoreOptionForeground == null) {
        break missingId;
      }

      id = R.id.tv_more_red_dot;
      TextView tvMoreRedDot = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreRedDot == null) {
        break missingId;
      }

      id = R.id.iv_unread_exceeded;
      ImageView ivUnreadExceeded = ViewBindings.findChildViewById(rootView, id);
      if (ivUnreadExceeded == null) {
        break missingId;
      }

      id = R.id.tv_more_option;
      TextView tvMoreOption = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreOption == null) {
        break missingId;
      }

      // The cast requires the cell layout's root element to be a LinearLayout.
      return new FcrMoreOptionsItemLayoutBinding((LinearLayout) rootView, flMoreOption,
          ivMoreOptionBackground, ivMoreOptionForeground, tvMoreRedDot, ivUnreadExceeded,
          tvMoreOption);
    }
    // If only iv_unread_exceeded is missing, the break happens at that lookup and the message ends
    // in id/iv_unread_exceeded after the package prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

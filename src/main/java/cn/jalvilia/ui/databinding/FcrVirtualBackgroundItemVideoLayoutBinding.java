/*
 * Binds the fcr_virtual_background_item_video_layout layout, a ConstraintLayout holding a
 * background View and a VideoView for a moving-background preview. inflate builds the tree and
 * passes the root to bind. bind resolves both children by ID and returns a binding only if both
 * are found, else it throws NullPointerException with the missing resource name.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

public final class FcrVirtualBackgroundItemVideoLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View imageViewBg;

  /**
   * Typed as VideoView, so the lookup in bind throws ClassCastException if pre_video_view is some
   * other class.
   */
  @NonNull
  public final VideoView preVideoView;

  private FcrVirtualBackgroundItemVideoLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull View imageViewBg, @NonNull VideoView preVideoView) {
    this.rootView = rootView;
    this.imageViewBg = imageViewBg;
    this.preVideoView = preVideoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrVirtualBackgroundItemVideoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached; the caller must place getRoot() into a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrVirtualBackgroundItemVideoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fcr_virtual_background_item_video_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrVirtualBackgroundItemVideoLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Unlike the other item layouts, image_view_bg is looked up first here, so when both IDs are
    // missing the message names image_view_bg.
    missingId: {
      id = R.id.image_view_bg;
      View imageViewBg = ViewBindings.findChildViewById(rootView, id);
      if (imageViewBg == null) {
        break missingId;
      }

      id = R.id.pre_video_view;
      VideoView preVideoView = ViewBindings.findChildViewById(rootView, id);
      if (preVideoView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast fails.
      return new FcrVirtualBackgroundItemVideoLayoutBinding((ConstraintLayout) rootView,
          imageViewBg, preVideoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

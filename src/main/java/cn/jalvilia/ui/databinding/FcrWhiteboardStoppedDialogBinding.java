/*
 * Binds fcr_whiteboard_stopped_dialog: a FrameLayout root around a LinearLayout dialog body
 * holding title and content labels, a horizontal row and an FcrUIButton. The binding only looks up
 * these views and sets no text, visibility or listeners, so callers configure them through the
 * public fields. bind checks five IDs in order and throws at the first absent one. Each inflate
 * call yields a fresh binding over a new view tree.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.ui.foundation.component.FcrUIButton;

public final class FcrWhiteboardStoppedDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout agoraDialogLayout;

  /**
   * Typed as FcrUIButton, so the view under btn must be that class or one of its subclasses.
   */
  @NonNull
  public final FcrUIButton btn;

  @NonNull
  public final LinearLayout layoutHorizontal;

  @NonNull
  public final TextView tvDialogContent;

  @NonNull
  public final TextView tvDialogTitle;

  private FcrWhiteboardStoppedDialogBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout agoraDialogLayout, @NonNull FcrUIButton btn,
      @NonNull LinearLayout layoutHorizontal, @NonNull TextView tvDialogContent,
      @NonNull TextView tvDialogTitle) {
    this.rootView = rootView;
    this.agoraDialogLayout = agoraDialogLayout;
    this.btn = btn;
    this.layoutHorizontal = layoutHorizontal;
    this.tvDialogContent = tvDialogContent;
    this.tvDialogTitle = tvDialogTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrWhiteboardStoppedDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrWhiteboardStoppedDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; a given parent only supplies layout params, and the optional
    // addView below attaches the root once.
    View root = inflater.inflate(R.layout.fcr_whiteboard_stopped_dialog, parent, false);
    if (attachToParent) {
      // With attachToParent true and parent null, this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrWhiteboardStoppedDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // The first failing ID wins. If both btn and tv_dialog_title are absent, only btn is named.
    missingId: {
      id = R.id.agora_dialog_layout;
      LinearLayout agoraDialogLayout = ViewBindings.findChildViewById(rootView, id);
      if (agoraDialogLayout == null) {
        break missingId;
      }

      id = R.id.btn;
      FcrUIButton btn = ViewBindings.findChildViewById(rootView, id);
      if (btn == null) {
        break missingId;
      }

      id = R.id.layout_horizontal;
      LinearLayout layoutHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (layoutHorizontal == null) {
        break missingId;
      }

      id = R.id.tv_dialog_content;
      TextView tvDialogContent = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogContent == null) {
        break missingId;
      }

      id = R.id.tv_dialog_title;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      // This cast throws ClassCastException unless the layout root is a FrameLayout.
      return new FcrWhiteboardStoppedDialogBinding((FrameLayout) rootView, agoraDialogLayout, btn,
          layoutHorizontal, tvDialogContent, tvDialogTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with the resource name, such as one ending in :id/tv_dialog_content.
    // getResourceName throws its own exception if the ID is unknown to these resources.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fcr_chat_msg_item_network_error layout, whose ConstraintLayout root holds a
 * ShapeableImageView iv_bg_placeholder and a MaterialTextView tv_message. inflate delegates to
 * bind, which checks the image first and the text second and throws NullPointerException naming
 * the first one absent. The ids and fields match FcrChatMsgItemNoDataBinding, yet each class
 * inflates only its own layout resource.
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

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

public final class FcrChatMsgItemNetworkErrorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView ivBgPlaceholder;

  @NonNull
  public final MaterialTextView tvMessage;

  private FcrChatMsgItemNetworkErrorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView ivBgPlaceholder, @NonNull MaterialTextView tvMessage) {
    this.rootView = rootView;
    this.ivBgPlaceholder = ivBgPlaceholder;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrChatMsgItemNetworkErrorBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrChatMsgItemNetworkErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fcr_chat_msg_item_network_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrChatMsgItemNetworkErrorBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // The search is limited to views below rootView, so the same id used by another layout on
      // screen is not picked up here.
      ShapeableImageView ivBgPlaceholder = ViewBindings.findChildViewById(rootView, R.id.iv_bg_placeholder);
      if (ivBgPlaceholder == null) {
        id = R.id.iv_bg_placeholder;
        break missingId;
      }
      MaterialTextView tvMessage = ViewBindings.findChildViewById(rootView, R.id.tv_message);
      if (tvMessage == null) {
        id = R.id.tv_message;
        break missingId;
      }
      return new FcrChatMsgItemNetworkErrorBinding((ConstraintLayout) rootView, ivBgPlaceholder,
          tvMessage);
    }
    // Reached only through a break; when both views are missing, id names the image, because it is
    // checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

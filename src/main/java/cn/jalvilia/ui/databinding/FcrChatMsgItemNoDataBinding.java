/*
 * Binds the fcr_chat_msg_item_no_data layout: a ConstraintLayout root with a ShapeableImageView
 * iv_bg_placeholder and a MaterialTextView tv_message. FcrChatMsgComponentBinding also calls bind
 * on its view with id nodata_view, so this class gives typed access to that included layout as
 * well as to a standalone inflation. Both paths end in the same null checks and private
 * constructor.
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

public final class FcrChatMsgItemNoDataBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; when reached through the include, it is the same
   * view found as nodata_view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView ivBgPlaceholder;

  @NonNull
  public final MaterialTextView tvMessage;

  private FcrChatMsgItemNoDataBinding(@NonNull ConstraintLayout rootView,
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
  public static FcrChatMsgItemNoDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrChatMsgItemNoDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true the root is added afterwards with addView, so parent must then
    // be non-null.
    View root = inflater.inflate(R.layout.fcr_chat_msg_item_no_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrChatMsgItemNoDataBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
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
      // The cast requires a ConstraintLayout root. Because FcrChatMsgComponentBinding passes its
      // nodata_view here, that included view must be a ConstraintLayout too.
      return new FcrChatMsgItemNoDataBinding((ConstraintLayout) rootView, ivBgPlaceholder,
          tvMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fcr_chat_floating_msg_item_toast layout, a ConstraintLayout root with an
 * FcrUserAvatarContainer, a ShapeableImageView icon and a MaterialTextView. The inflate overloads
 * build the tree and pass its root to bind. bind resolves the three children in order and stops
 * with a NullPointerException naming the first id it cannot find. A successful call yields a
 * binding whose views are all non-null and fixed.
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
import cn.jalvilia.views.FcrUserAvatarContainer;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

public final class FcrChatFloatingMsgItemToastBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FcrUserAvatarContainer fcrAvatar;

  @NonNull
  public final ShapeableImageView ivChatIcon;

  @NonNull
  public final MaterialTextView tvChatMessage;

  private FcrChatFloatingMsgItemToastBinding(@NonNull ConstraintLayout rootView,
      @NonNull FcrUserAvatarContainer fcrAvatar, @NonNull ShapeableImageView ivChatIcon,
      @NonNull MaterialTextView tvChatMessage) {
    this.rootView = rootView;
    this.fcrAvatar = fcrAvatar;
    this.ivChatIcon = ivChatIcon;
    this.tvChatMessage = tvChatMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrChatFloatingMsgItemToastBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the inflated root unattached. The caller must add getRoot() to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrChatFloatingMsgItemToastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is this layout's root, not parent. The addView
    // below then attaches it, and that requires a non-null parent.
    View root = inflater.inflate(R.layout.fcr_chat_floating_msg_item_toast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrChatFloatingMsgItemToastBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view so its id can be reported.
    int id;
    // The lookup order is fcr_avatar, iv_chat_icon, tv_chat_message. For example, with
    // iv_chat_icon missing, id holds R.id.iv_chat_icon at the break, and tv_chat_message is never
    // searched.
    missingId: {
      id = R.id.fcr_avatar;
      // The generic result is cast to FcrUserAvatarContainer at this assignment. A different view
      // class under this id throws ClassCastException rather than taking the break.
      FcrUserAvatarContainer fcrAvatar = ViewBindings.findChildViewById(rootView, id);
      if (fcrAvatar == null) {
        break missingId;
      }

      id = R.id.iv_chat_icon;
      ShapeableImageView ivChatIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivChatIcon == null) {
        break missingId;
      }

      id = R.id.tv_chat_message;
      MaterialTextView tvChatMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvChatMessage == null) {
        break missingId;
      }

      // The cast needs the root to be a ConstraintLayout. Arguments follow the constructor's
      // parameter order.
      return new FcrChatFloatingMsgItemToastBinding((ConstraintLayout) rootView, fcrAvatar,
          ivChatIcon, tvChatMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fcr_chat_floating_msg_item_notification layout and exposes six children of its
 * ConstraintLayout root: a nested info ConstraintLayout, an FcrUserAvatarContainer and four
 * MaterialTextViews. Inflation always goes through bind, which looks up the children in
 * declaration order. If any child is missing, bind throws a NullPointerException carrying the
 * resource name of that id. Every public field is final and non-null for the life of the binding.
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

import com.google.android.material.textview.MaterialTextView;

public final class FcrChatFloatingMsgItemNotificationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clChatMsgInfo;

  /**
   * A project view type. The generic lookup casts to it at the assignment in bind, so a different
   * view class under fcr_avatar throws ClassCastException there.
   */
  @NonNull
  public final FcrUserAvatarContainer fcrAvatar;

  @NonNull
  public final MaterialTextView tvChatMessage;

  @NonNull
  public final MaterialTextView tvChatName;

  @NonNull
  public final MaterialTextView tvIsPrivate;

  @NonNull
  public final MaterialTextView tvPrivateTo;

  private FcrChatFloatingMsgItemNotificationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clChatMsgInfo, @NonNull FcrUserAvatarContainer fcrAvatar,
      @NonNull MaterialTextView tvChatMessage, @NonNull MaterialTextView tvChatName,
      @NonNull MaterialTextView tvIsPrivate, @NonNull MaterialTextView tvPrivateTo) {
    this.rootView = rootView;
    this.clChatMsgInfo = clChatMsgInfo;
    this.fcrAvatar = fcrAvatar;
    this.tvChatMessage = tvChatMessage;
    this.tvChatName = tvChatName;
    this.tvIsPrivate = tvIsPrivate;
    this.tvPrivateTo = tvPrivateTo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrChatFloatingMsgItemNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate: null parent, no attach, no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrChatFloatingMsgItemNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns this layout's root even when parent is given.
    // Attaching happens only through the addView that follows.
    View root = inflater.inflate(R.layout.fcr_chat_floating_msg_item_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrChatFloatingMsgItemNotificationBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view so its id can be reported.
    int id;
    // Six lookups run in the order of the fields. Example: if tv_chat_name and tv_is_private are
    // both absent, the message names tv_chat_name, the first one reached.
    missingId: {
      id = R.id.cl_chat_msg_info;
      ConstraintLayout clChatMsgInfo = ViewBindings.findChildViewById(rootView, id);
      if (clChatMsgInfo == null) {
        break missingId;
      }

      id = R.id.fcr_avatar;
      FcrUserAvatarContainer fcrAvatar = ViewBindings.findChildViewById(rootView, id);
      if (fcrAvatar == null) {
        break missingId;
      }

      // tv_chat_message and fcr_avatar are ids also used in other layouts. The search is limited
      // to this rootView, so the shared constants resolve to this layout's views.
      id = R.id.tv_chat_message;
      MaterialTextView tvChatMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvChatMessage == null) {
        break missingId;
      }

      id = R.id.tv_chat_name;
      MaterialTextView tvChatName = ViewBindings.findChildViewById(rootView, id);
      if (tvChatName == null) {
        break missingId;
      }

      id = R.id.tv_is_private;
      MaterialTextView tvIsPrivate = ViewBindings.findChildViewById(rootView, id);
      if (tvIsPrivate == null) {
        break missingId;
      }

      id = R.id.tv_private_to;
      MaterialTextView tvPrivateTo = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivateTo == null) {
        break missingId;
      }

      // Builds the binding only after all six lookups succeed. The cast requires the inflated root
      // to be a ConstraintLayout.
      return new FcrChatFloatingMsgItemNotificationBinding((ConstraintLayout) rootView,
          clChatMsgInfo, fcrAvatar, tvChatMessage, tvChatName, tvIsPrivate, tvPrivateTo);
    }
    // Only reached through a break, so id is the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

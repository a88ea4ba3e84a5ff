/*
 * Wraps the views of the fcr_chat_msg_item_text_remote layout in one object with a typed, non-null
 * field per child. Its children include an FcrUserAvatarContainer and two MaterialCardView
 * containers. Its flow matches the local message binding: inflate always routes through bind, and
 * bind resolves fourteen children in a fixed order. It returns a binding only if every child is
 * present and otherwise throws, naming the first missing ID.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.views.FcrUserAvatarContainer;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

public final class FcrChatMsgItemTextRemoteBinding implements ViewBinding {
  /**
   * Private and typed as ConstraintLayout because bind casts the inflated root to that class
   * before constructing the binding.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView cbChatRemoteSelect;

  @NonNull
  public final Group chatInfoGroup;

  @NonNull
  public final LinearLayout cvCoHostLeft;

  @NonNull
  public final MaterialCardView cvCoHostRight;

  @NonNull
  public final LinearLayout cvHostLeft;

  @NonNull
  public final MaterialCardView cvHostRight;

  @NonNull
  public final FcrUserAvatarContainer fcrAvatar;

  @NonNull
  public final LinearLayout llChatInfo;

  @NonNull
  public final FrameLayout llChatMsg;

  @NonNull
  public final MaterialTextView tvChatFrom;

  @NonNull
  public final MaterialTextView tvChatMessage;

  @NonNull
  public final MaterialTextView tvChatTime;

  @NonNull
  public final MaterialTextView tvChatTo;

  @NonNull
  public final MaterialTextView tvChatToLabel;

  /**
   * Only bind calls this, after each of the fourteen views has been found, so no field can hold
   * null.
   */
  private FcrChatMsgItemTextRemoteBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView cbChatRemoteSelect, @NonNull Group chatInfoGroup,
      @NonNull LinearLayout cvCoHostLeft, @NonNull MaterialCardView cvCoHostRight,
      @NonNull LinearLayout cvHostLeft, @NonNull MaterialCardView cvHostRight,
      @NonNull FcrUserAvatarContainer fcrAvatar, @NonNull LinearLayout llChatInfo,
      @NonNull FrameLayout llChatMsg, @NonNull MaterialTextView tvChatFrom,
      @NonNull MaterialTextView tvChatMessage, @NonNull MaterialTextView tvChatTime,
      @NonNull MaterialTextView tvChatTo, @NonNull MaterialTextView tvChatToLabel) {
    this.rootView = rootView;
    this.cbChatRemoteSelect = cbChatRemoteSelect;
    this.chatInfoGroup = chatInfoGroup;
    this.cvCoHostLeft = cvCoHostLeft;
    this.cvCoHostRight = cvCoHostRight;
    this.cvHostLeft = cvHostLeft;
    this.cvHostRight = cvHostRight;
    this.fcrAvatar = fcrAvatar;
    this.llChatInfo = llChatInfo;
    this.llChatMsg = llChatMsg;
    this.tvChatFrom = tvChatFrom;
    this.tvChatMessage = tvChatMessage;
    this.tvChatTime = tvChatTime;
    this.tvChatTo = tvChatTo;
    this.tvChatToLabel = tvChatToLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Gives back the same root view passed to bind, under which all public fields live.
    return rootView;
  }

  @NonNull
  public static FcrChatMsgItemTextRemoteBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the result is a detached root whose layout params were
    // not built for any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrChatMsgItemTextRemoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, since it would then return the parent; passing parent
    // still lets the root receive layout params suited to that container.
    View root = inflater.inflate(R.layout.fcr_chat_msg_item_text_remote, parent, false);
    if (attachToParent) {
      // Manual attach keeps the returned binding's root the inflated view; a true flag with a null
      // parent cannot be served here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrChatMsgItemTextRemoteBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the ID of the first missing view.
    int id;
    missingId: {
      // Each lookup first stores its ID, so the value left in id after a break identifies the
      // failed view; with cv_host_left and ll_chat_msg both absent, the exception names
      // cv_host_left, which is checked earlier.
      id = R.id.cb_chat_remote_select;
      ImageView cbChatRemoteSelect = ViewBindings.findChildViewById(rootView, id);
      if (cbChatRemoteSelect == null) {
        break missingId;
      }

      id = R.id.chat_info_group;
      Group chatInfoGroup = ViewBindings.findChildViewById(rootView, id);
      if (chatInfoGroup == null) {
        break missingId;
      }

      id = R.id.cv_co_host_left;
      LinearLayout cvCoHostLeft = ViewBindings.findChildViewById(rootView, id);
      if (cvCoHostLeft == null) {
        break missingId;
      }

      id = R.id.cv_co_host_right;
      MaterialCardView cvCoHostRight = ViewBindings.findChildViewById(rootView, id);
      if (cvCoHostRight == null) {
        break missingId;
      }

      id = R.id.cv_host_left;
      LinearLayout cvHostLeft = ViewBindings.findChildViewById(rootView, id);
      if (cvHostLeft == null) {
        break missingId;
      }

      id = R.id.cv_host_right;
      MaterialCardView cvHostRight = ViewBindings.findChildViewById(rootView, id);
      if (cvHostRight == null) {
        break missingId;
      }

      id = R.id.fcr_avatar;
      // The generic lookup result is cast on assignment, so a child with this ID that is not an
      // FcrUserAvatarContainer throws ClassCastException here instead of being reported as
      // missing.
      FcrUserAvatarContainer fcrAvatar = ViewBindings.findChildViewById(rootView, id);
      if (fcrAvatar == null) {
        break missingId;
      }

      id = R.id.ll_chat_info;
      LinearLayout llChatInfo = ViewBindings.findChildViewById(rootView, id);
      if (llChatInfo == null) {
        break missingId;
      }

      id = R.id.ll_chat_msg;
      FrameLayout llChatMsg = ViewBindings.findChildViewById(rootView, id);
      if (llChatMsg == null) {
        break missingId;
      }

      id = R.id.tv_chat_from;
      MaterialTextView tvChatFrom = ViewBindings.findChildViewById(rootView, id);
      if (tvChatFrom == null) {
        break missingId;
      }

      id = R.id.tv_chat_message;
      MaterialTextView tvChatMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvChatMessage == null) {
        break missingId;
      }

      id = R.id.tv_chat_time;
      MaterialTextView tvChatTime = ViewBindings.findChildViewById(rootView, id);
      if (tvChatTime == null) {
        break missingId;
      }

      id = R.id.tv_chat_to;
      MaterialTextView tvChatTo = ViewBindings.findChildViewById(rootView, id);
      if (tvChatTo == null) {
        break missingId;
      }

      id = R.id.tv_chat_to_label;
      MaterialTextView tvChatToLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvChatToLabel == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded; the root passed to bind must be a
      // ConstraintLayout for this cast to pass.
      return new FcrChatMsgItemTextRemoteBinding((ConstraintLayout) rootView, cbChatRemoteSelect,
          chatInfoGroup, cvCoHostLeft, cvCoHostRight, cvHostLeft, cvHostRight, fcrAvatar, llChatInfo,
          llChatMsg, tvChatFrom, tvChatMessage, tvChatTime, tvChatTo, tvChatToLabel);
    }
    // Reached only through a break; the resource name gives a readable identifier for the absent
    // view in place of the raw integer ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

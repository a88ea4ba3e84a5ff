/*
 * Holds typed references to the views of the fcr_member_wating_item_layout layout, whose
 * ConstraintLayout root contains an avatar card, avatar images, name labels, private chat and
 * remove labels, and an FcrUIButton. Both inflate overloads build the view tree and pass it to
 * bind. bind looks up every child by id, stops at the first one that is absent, and otherwise
 * builds the immutable holder. Callers that already own an inflated view can call bind directly,
 * and getRoot then returns that same view.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.ui.foundation.component.FcrUIButton;

public final class FcrMemberWatingItemLayoutBinding implements ViewBinding {
  /**
   * The root is private and is reached through getRoot, which the ViewBinding interface requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cvMemberAvatar;

  @NonNull
  public final FcrUIButton fcrUIButton;

  @NonNull
  public final ImageView ivMemberAvatar;

  @NonNull
  public final ImageView ivMemberRealAvatar;

  @NonNull
  public final TextView tvMemberAvatar;

  @NonNull
  public final TextView tvMemberName;

  @NonNull
  public final TextView tvMemberNameMe;

  @NonNull
  public final TextView tvPrivateChat;

  @NonNull
  public final TextView tvRemove;

  /**
   * Private, so instances come only from bind, which has already checked that every view is
   * present.
   */
  private FcrMemberWatingItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cvMemberAvatar, @NonNull FcrUIButton fcrUIButton,
      @NonNull ImageView ivMemberAvatar, @NonNull ImageView ivMemberRealAvatar,
      @NonNull TextView tvMemberAvatar, @NonNull TextView tvMemberName,
      @NonNull TextView tvMemberNameMe, @NonNull TextView tvPrivateChat,
      @NonNull TextView tvRemove) {
    this.rootView = rootView;
    this.cvMemberAvatar = cvMemberAvatar;
    this.fcrUIButton = fcrUIButton;
    this.ivMemberAvatar = ivMemberAvatar;
    this.ivMemberRealAvatar = ivMemberRealAvatar;
    this.tvMemberAvatar = tvMemberAvatar;
    this.tvMemberName = tvMemberName;
    this.tvMemberNameMe = tvMemberNameMe;
    this.tvPrivateChat = tvPrivateChat;
    this.tvRemove = tvRemove;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrMemberWatingItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrMemberWatingItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed here even when attaching, so the inflater still reads layout params from
    // parent while the add below is done by hand. When attachToParent is true, parent must be
    // non-null or addView throws.
    View root = inflater.inflate(R.layout.fcr_member_wating_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrMemberWatingItemLayoutBinding bind(@NonNull View rootView) {
    // Each lookup that fails leaves its id behind for the error message.
    int id;
    // Lookups run in this fixed order and the block is left at the first miss, so only that id is
    // reported. For example, if cv_member_avatar is found but fcrUIButton is not, id still holds
    // R.id.fcrUIButton after the break.
    missingId: {
      id = R.id.cv_member_avatar;
      CardView cvMemberAvatar = ViewBindings.findChildViewById(rootView, id);
      if (cvMemberAvatar == null) {
        break missingId;
      }

      id = R.id.fcrUIButton;
      FcrUIButton fcrUIButton = ViewBindings.findChildViewById(rootView, id);
      if (fcrUIButton == null) {
        break missingId;
      }

      id = R.id.iv_member_avatar;
      ImageView ivMemberAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivMemberAvatar == null) {
        break missingId;
      }

      id = R.id.iv_member_real_avatar;
      ImageView ivMemberRealAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivMemberRealAvatar == null) {
        break missingId;
      }

      id = R.id.tv_member_avatar;
      TextView tvMemberAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberAvatar == null) {
        break missingId;
      }

      id = R.id.tv_member_name;
      TextView tvMemberName = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberName == null) {
        break missingId;
      }

      id = R.id.tv_member_name_me;
      TextView tvMemberNameMe = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberNameMe == null) {
        break missingId;
      }

      id = R.id.tv_private_chat;
      TextView tvPrivateChat = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivateChat == null) {
        break missingId;
      }

      id = R.id.tv_remove;
      TextView tvRemove = ViewBindings.findChildViewById(rootView, id);
      if (tvRemove == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type fails here
      // with a ClassCastException.
      return new FcrMemberWatingItemLayoutBinding((ConstraintLayout) rootView, cvMemberAvatar,
          fcrUIButton, ivMemberAvatar, ivMemberRealAvatar, tvMemberAvatar, tvMemberName,
          tvMemberNameMe, tvPrivateChat, tvRemove);
    }
    // This line is reached only through a break, so id is the first view that was not found.
    // getResourceName turns it into the readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Connects the chat message-send panel layout, R.layout.fcr_chat_msg_send_component, to typed Java
 * references so callers can reach its thirty child views without calling findViewById themselves.
 * Control always runs inflate, then bind, then the private constructor: inflate builds the view
 * tree, bind looks up every required child by ID, and the constructor stores them in public final
 * fields. If any required ID is absent, bind stops at the first gap and throws, so a binding is
 * never handed back half-filled. The object holds only view references, and getRoot exposes the
 * inflated ConstraintLayout to the caller.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

/**
 * Every field is filled once and never reassigned, so a caller can hold the binding for as long as
 * the view tree itself lives.
 */
public final class FcrChatMsgSendComponentBinding implements ViewBinding {
  /**
   * Holds the same object that bind received, cast to ConstraintLayout. The root is only reachable
   * through getRoot, so callers cannot swap it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public view field below is non-null by construction, because bind throws before the
   * constructor runs if the matching ID is not found.
   */
  @NonNull
  public final ConstraintLayout clChatCopyMsg;

  @NonNull
  public final ConstraintLayout clChatForbiddenComponent;

  @NonNull
  public final ConstraintLayout clChatLeaveTips;

  @NonNull
  public final ConstraintLayout clChatSendComponent;

  @NonNull
  public final ConstraintLayout clIcon;

  @NonNull
  public final MaterialCardView cvChatMsgCopy;

  /**
   * This is a plain androidx CardView, unlike cvChatMsgCopy, which is a MaterialCardView, so
   * Material-only card methods are not available on this field.
   */
  @NonNull
  public final CardView cvChatPrivate;

  @NonNull
  public final AppCompatEditText etChatContent;

  @NonNull
  public final ShapeableImageView ivChatCopyMsg;

  @NonNull
  public final ShapeableImageView ivChatForbidden;

  /**
   * This is a plain ImageView, while most other icons here are ShapeableImageView, so shape
   * appearance calls do not apply to it.
   */
  @NonNull
  public final ImageView ivChatLeave;

  @NonNull
  public final ShapeableImageView ivEmoji;

  @NonNull
  public final ImageView ivMemberScreen;

  @NonNull
  public final ShapeableImageView ivMore;

  @NonNull
  public final ShapeableImageView ivSend;

  @NonNull
  public final LinearLayout llChatPrivateTips;

  /**
   * The type is ConstraintLayout even though the ll prefix matches llChatPrivateTips, which is a
   * LinearLayout. Code that casts this field or builds child layout params for it must use the
   * ConstraintLayout forms.
   */
  @NonNull
  public final ConstraintLayout llChatToInfo;

  @NonNull
  public final ShapeableImageView point;

  @NonNull
  public final MaterialTextView tvChatContent;

  @NonNull
  public final MaterialTextView tvChatCopyMsg;

  @NonNull
  public final MaterialTextView tvChatForbidden;

  @NonNull
  public final MaterialTextView tvChatMessageCount;

  @NonNull
  public final MaterialTextView tvChatPrivateTipes;

  @NonNull
  public final MaterialTextView tvChatTips;

  @NonNull
  public final MaterialTextView tvChatTitle;

  @NonNull
  public final MaterialTextView tvChatUser;

  /**
   * This is a plain TextView, not a MaterialTextView like the other text fields.
   */
  @NonNull
  public final TextView tvMembersRevoke;

  /**
   * Typed as a bare View, so only generic View operations such as visibility, background and click
   * listeners apply without a cast.
   */
  @NonNull
  public final View viewChatSend;

  @NonNull
  public final View viewLeaveTipsBg;

  /**
   * The constructor is private, so bind is the only way to build an instance, and its argument
   * order must match the order bind passes the looked-up views in.
   */
  private FcrChatMsgSendComponentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clChatCopyMsg, @NonNull ConstraintLayout clChatForbiddenComponent,
      @NonNull ConstraintLayout clChatLeaveTips, @NonNull ConstraintLayout clChatSendComponent,
      @NonNull ConstraintLayout clIcon, @NonNull MaterialCardView cvChatMsgCopy,
      @NonNull CardView cvChatPrivate, @NonNull AppCompatEditText etChatContent,
      @NonNull ShapeableImageView ivChatCopyMsg, @NonNull ShapeableImageView ivChatForbidden,
      @NonNull ImageView ivChatLeave, @NonNull ShapeableImageView ivEmoji,
      @NonNull ImageView ivMemberScreen, @NonNull ShapeableImageView ivMore,
      @NonNull ShapeableImageView ivSend, @NonNull LinearLayout llChatPrivateTips,
      @NonNull ConstraintLayout llChatToInfo, @NonNull ShapeableImageView point,
      @NonNull MaterialTextView tvChatContent, @NonNull MaterialTextView tvChatCopyMsg,
      @NonNull MaterialTextView tvChatForbidden, @NonNull MaterialTextView tvChatMessageCount,
      @NonNull MaterialTextView tvChatPrivateTipes, @NonNull MaterialTextView tvChatTips,
      @NonNull MaterialTextView tvChatTitle, @NonNull MaterialTextView tvChatUser,
      @NonNull TextView tvMembersRevoke, @NonNull View viewChatSend, @NonNull View viewLeaveTipsBg) {
    this.rootView = rootView;
    this.clChatCopyMsg = clChatCopyMsg;
    this.clChatForbiddenComponent = clChatForbiddenComponent;
    this.clChatLeaveTips = clChatLeaveTips;
    this.clChatSendComponent = clChatSendComponent;
    this.clIcon = clIcon;
    this.cvChatMsgCopy = cvChatMsgCopy;
    this.cvChatPrivate = cvChatPrivate;
    this.etChatContent = etChatContent;
    this.ivChatCopyMsg = ivChatCopyMsg;
    this.ivChatForbidden = ivChatForbidden;
    this.ivChatLeave = ivChatLeave;
    this.ivEmoji = ivEmoji;
    this.ivMemberScreen = ivMemberScreen;
    this.ivMore = ivMore;
    this.ivSend = ivSend;
    this.llChatPrivateTips = llChatPrivateTips;
    this.llChatToInfo = llChatToInfo;
    this.point = point;
    this.tvChatContent = tvChatContent;
    this.tvChatCopyMsg = tvChatCopyMsg;
    this.tvChatForbidden = tvChatForbidden;
    this.tvChatMessageCount = tvChatMessageCount;
    this.tvChatPrivateTipes = tvChatPrivateTipes;
    this.tvChatTips = tvChatTips;
    this.tvChatTitle = tvChatTitle;
    this.tvChatUser = tvChatUser;
    this.tvMembersRevoke = tvMembersRevoke;
    this.viewChatSend = viewChatSend;
    this.viewLeaveTipsBg = viewLeaveTipsBg;
  }

  /**
   * Returns the top of the inflated tree, the view an Activity or Fragment passes to
   * setContentView or returns as its content view.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passing a null parent means LayoutInflater cannot build layout params for the root from its
   * XML layout_* attributes, so the caller must size the root when adding it somewhere.
   */
  @NonNull
  public static FcrChatMsgSendComponentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used to build the root's layout params even when attachToParent is false. If
   * attachToParent is true, parent must not be null.
   */
  @NonNull
  public static FcrChatMsgSendComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is always inflated unattached. Attaching is then done by hand below, so the
    // returned root is the layout's own ConstraintLayout, not the parent.
    View root = inflater.inflate(R.layout.fcr_chat_msg_send_component, parent, false);
    if (attachToParent) {
      // With a null parent and attachToParent set to true, this call throws NullPointerException
      // before any binding is created.
      parent.addView(root);
    }
    // Binding happens after any attach, so the lookups run on the finished tree either way.
    return bind(root);
  }

  /**
   * Can also wrap a root view that the caller has already inflated. The root must be a
   * ConstraintLayout and must contain every required ID, or this method throws.
   */
  @NonNull
  public static FcrChatMsgSendComponentBinding bind(@NonNull View rootView) {
    // Kept outside the labelled block so that, after a break, it still holds the ID that failed
    // and the error message can name it.
    int id;
    // Each lookup that misses breaks out of this block. The code skips the constructor and goes
    // straight to building the error, so the first missing ID in this order is the one reported.
    missingId: {
      id = R.id.cl_chat_copy_msg;
      // ViewBindings.findChildViewById searches rootView's child views rather than rootView
      // itself, and returns null when the ID is not there. The generic return type lets the result
      // be assigned to the declared widget class; a view of a different class under this ID would
      // cause a ClassCastException.
      ConstraintLayout clChatCopyMsg = ViewBindings.findChildViewById(rootView, id);
      if (clChatCopyMsg == null) {
        break missingId;
      }

      id = R.id.cl_chat_forbidden_component;
      ConstraintLayout clChatForbiddenComponent = ViewBindings.findChildViewById(rootView, id);
      if (clChatForbiddenComponent == null) {
        break missingId;
      }

      id = R.id.cl_chat_leave_tips;
      ConstraintLayout clChatLeaveTips = ViewBindings.findChildViewById(rootView, id);
      if (clChatLeaveTips == null) {
        break missingId;
      }

      id = R.id.cl_chat_send_component;
      ConstraintLayout clChatSendComponent = ViewBindings.findChildViewById(rootView, id);
      if (clChatSendComponent == null) {
        break missingId;
      }

      id = R.id.cl_icon;
      ConstraintLayout clIcon = ViewBindings.findChildViewById(rootView, id);
      if (clIcon == null) {
        break missingId;
      }

      id = R.id.cv_chat_msg_copy;
      MaterialCardView cvChatMsgCopy = ViewBindings.findChildViewById(rootView, id);
      if (cvChatMsgCopy == null) {
        break missingId;
      }

      id = R.id.cv_chat_private;
      CardView cvChatPrivate = ViewBindings.findChildViewById(rootView, id);
      if (cvChatPrivate == null) {
        break missingId;
      }

      id = R.id.et_chat_content;
      AppCompatEditText etChatContent = ViewBindings.findChildViewById(rootView, id);
      if (etChatContent == null) {
        break missingId;
      }

      id = R.id.iv_chat_copy_msg;
      ShapeableImageView ivChatCopyMsg = ViewBindings.findChildViewById(rootView, id);
      if (ivChatCopyMsg == null) {
        break missingId;
      }

      id = R.id.iv_chat_forbidden;
      ShapeableImageView ivChatForbidden = ViewBindings.findChildViewById(rootView, id);
      if (ivChatForbidden == null) {
        break missingId;
      }

      id = R.id.iv_chat_leave;
      ImageView ivChatLeave = ViewBindings.findChildViewById(rootView, id);
      if (ivChatLeave == null) {
        break missingId;
      }

      id = R.id.iv_emoji;
      ShapeableImageView ivEmoji = ViewBindings.findChildViewById(rootView, id);
      if (ivEmoji == null) {
        break missingId;
      }

      id = R.id.iv_member_screen;
      ImageView ivMemberScreen = ViewBindings.findChildViewById(rootView, id);
      if (ivMemberScreen == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ShapeableImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.iv_send;
      ShapeableImageView ivSend = ViewBindings.findChildViewById(rootView, id);
      if (ivSend == null) {
        break missingId;
      }

      id = R.id.ll_chat_private_tips;
      LinearLayout llChatPrivateTips = ViewBindings.findChildViewById(rootView, id);
      if (llChatPrivateTips == null) {
        break missingId;
      }

      id = R.id.ll_chat_to_info;
      ConstraintLayout llChatToInfo = ViewBindings.findChildViewById(rootView, id);
      if (llChatToInfo == null) {
        break missingId;
      }

      id = R.id.point;
      ShapeableImageView point = ViewBindings.findChildViewById(rootView, id);
      if (point == null) {
        break missingId;
      }

      id = R.id.tv_chat_content;
      MaterialTextView tvChatContent = ViewBindings.findChildViewById(rootView, id);
      if (tvChatContent == null) {
        break missingId;
      }

      id = R.id.tv_chat_copy_msg;
      MaterialTextView tvChatCopyMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvChatCopyMsg == null) {
        break missingId;
      }

      id = R.id.tv_chat_forbidden;
      MaterialTextView tvChatForbidden = ViewBindings.findChildViewById(rootView, id);
      if (tvChatForbidden == null) {
        break missingId;
      }

      id = R.id.tv_chat_message_count;
      MaterialTextView tvChatMessageCount = ViewBindings.findChildViewById(rootView, id);
      if (tvChatMessageCount == null) {
        break missingId;
      }

      id = R.id.tv_chat_private_tipes;
      MaterialTextView tvChatPrivateTipes = ViewBindings.findChildViewById(rootView, id);
      if (tvChatPrivateTipes == null) {
        break missingId;
      }

      id = R.id.tv_chat_tips;
      MaterialTextView tvChatTips = ViewBindings.findChildViewById(rootView, id);
      if (tvChatTips == null) {
        break missingId;
      }

      id = R.id.tv_chat_title;
      MaterialTextView tvChatTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvChatTitle == null) {
        break missingId;
      }

      id = R.id.tv_chat_user;
      MaterialTextView tvChatUser = ViewBindings.findChildViewById(rootView, id);
      if (tvChatUser == null) {
        break missingId;
      }

      id = R.id.tv_members_revoke;
      TextView tvMembersRevoke = ViewBindings.findChildViewById(rootView, id);
      if (tvMembersRevoke == null) {
        break missingId;
      }

      id = R.id.view_chat_send;
      View viewChatSend = ViewBindings.findChildViewById(rootView, id);
      if (viewChatSend == null) {
        break missingId;
      }

      id = R.id.view_leave_tips_bg;
      View viewLeaveTipsBg = ViewBindings.findChildViewById(rootView, id);
      if (viewLeaveTipsBg == null) {
        break missingId;
      }

      // Reached only when all thirty lookups succeeded. The cast throws ClassCastException if the
      // root handed to bind is not a ConstraintLayout.
      return new FcrChatMsgSendComponentBinding((ConstraintLayout) rootView, clChatCopyMsg,
          clChatForbiddenComponent, clChatLeaveTips, clChatSendComponent, clIcon, cvChatMsgCopy,
          cvChatPrivate, etChatContent, ivChatCopyMsg, ivChatForbidden, ivChatLeave, ivEmoji,
          ivMemberScreen, ivMore, ivSend, llChatPrivateTips, llChatToInfo, point, tvChatContent,
          tvChatCopyMsg, tvChatForbidden, tvChatMessageCount, tvChatPrivateTipes, tvChatTips,
          tvChatTitle, tvChatUser, tvMembersRevoke, viewChatSend, viewLeaveTipsBg);
    }
    // getResourceName turns the numeric ID into a readable package:type/entry string, for example
    // one ending in id/iv_send. This makes the exception message point to the layout entry that is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException, so callers that catch it cannot tell this case
    // apart from other null failures without reading the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

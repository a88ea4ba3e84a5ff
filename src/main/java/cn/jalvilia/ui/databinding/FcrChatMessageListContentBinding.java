/*
 * Binds the fcr_chat_message_list_content layout, a ConstraintLayout root holding a
 * FcrChatMsgComponent and a FrameLayout with id fl_chat_member_list. bind checks the message
 * component first and the frame second, then builds the binding through the private constructor,
 * so each instance holds both children typed as declared.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.chat.component.FcrChatMsgComponent;
import cn.jalvilia.ui.R;

public final class FcrChatMessageListContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FcrChatMsgComponent fcrChatMsgComponent;

  /**
   * A plain FrameLayout container; this binding only exposes it and places nothing into it.
   */
  @NonNull
  public final FrameLayout flChatMemberList;

  private FcrChatMessageListContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FcrChatMsgComponent fcrChatMsgComponent, @NonNull FrameLayout flChatMemberList) {
    this.rootView = rootView;
    this.fcrChatMsgComponent = fcrChatMsgComponent;
    this.flChatMemberList = flChatMemberList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrChatMessageListContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrChatMessageListContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not add the root here. When attachToParent is true it is added with
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fcr_chat_message_list_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrChatMessageListContentBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // findChildViewById returns the match cast to the declared type. A view with this id but of
      // another class therefore fails with ClassCastException at this assignment rather than
      // giving null.
      FcrChatMsgComponent fcrChatMsgComponent = ViewBindings.findChildViewById(rootView, R.id.fcr_chat_msg_component);
      if (fcrChatMsgComponent == null) {
        id = R.id.fcr_chat_msg_component;
        break missingId;
      }
      FrameLayout flChatMemberList = ViewBindings.findChildViewById(rootView, R.id.fl_chat_member_list);
      if (flChatMemberList == null) {
        id = R.id.fl_chat_member_list;
        break missingId;
      }
      return new FcrChatMessageListContentBinding((ConstraintLayout) rootView, fcrChatMsgComponent,
          flChatMemberList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_fcr_chat_msg_send_dialog layout to final fields for a dialog fragment that
 * holds the chat send box.
 * inflate builds the layout and hands its root to bind; bind looks up every required view by ID and
 * throws with the first missing ID's name.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.chat.component.FcrChatMsgSendComponent;
import cn.jalvilia.ui.R;

public final class FragmentFcrChatMsgSendDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FcrChatMsgSendComponent fcrChatMsgSendComponent;

  private FragmentFcrChatMsgSendDialogBinding(@NonNull FrameLayout rootView,
      @NonNull FcrChatMsgSendComponent fcrChatMsgSendComponent) {
    this.rootView = rootView;
    this.fcrChatMsgSendComponent = fcrChatMsgSendComponent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFcrChatMsgSendDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFcrChatMsgSendDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_fcr_chat_msg_send_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFcrChatMsgSendDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fcr_chat_msg_send_component;
      FcrChatMsgSendComponent fcrChatMsgSendComponent = ViewBindings.findChildViewById(rootView, id);
      if (fcrChatMsgSendComponent == null) {
        break missingId;
      }

      return new FragmentFcrChatMsgSendDialogBinding((FrameLayout) rootView,
          fcrChatMsgSendComponent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

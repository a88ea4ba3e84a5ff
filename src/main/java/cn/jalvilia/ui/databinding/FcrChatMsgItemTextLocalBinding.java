/*
 * Wraps the views of the fcr_chat_msg_item_text_local layout in one object with a typed, non-null
 * field per child. Both inflate methods end in bind, which can also take a view the caller has
 * already inflated. bind looks up each child by ID in a fixed order. It then either builds the
 * binding or throws with the resource name of the first ID it could not find, so a returned
 * instance never has a null field.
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

import com.google.android.material.textview.MaterialTextView;

public final class FcrChatMsgItemTextLocalBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; its type comes from the cast in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView cbCharSlect;

  @NonNull
  public final Group chatInfoGroup;

  @NonNull
  public final LinearLayout cvCoHostRight;

  @NonNull
  public final LinearLayout cvHostRight;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final LinearLayout llChatInfo;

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

  @NonNull
  public final MaterialTextView tvIsPrivate;

  /**
   * Private so that bind is the only way to create an instance, which means every argument has
   * already passed its null check.
   */
  private FcrChatMsgItemTextLocalBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView cbCharSlect, @NonNull Group chatInfoGroup,
      @NonNull LinearLayout cvCoHostRight, @NonNull LinearLayout cvHostRight,
      @NonNull FrameLayout frameLayout, @NonNull LinearLayout llChatInfo,
      @NonNull MaterialTextView tvChatFrom, @NonNull MaterialTextView tvChatMessage,
      @NonNull MaterialTextView tvChatTime, @NonNull MaterialTextView tvChatTo,
      @NonNull MaterialTextView tvChatToLabel, @NonNull MaterialTextView tvIsPrivate) {
    this.rootView = rootView;
    this.cbCharSlect = cbCharSlect;
    this.chatInfoGroup = chatInfoGroup;
    this.cvCoHostRight = cvCoHostRight;
    this.cvHostRight = cvHostRight;
    this.frameLayout = frameLayout;
    this.llChatInfo = llChatInfo;
    this.tvChatFrom = tvChatFrom;
    this.tvChatMessage = tvChatMessage;
    this.tvChatTime = tvChatTime;
    this.tvChatTo = tvChatTo;
    this.tvChatToLabel = tvChatToLabel;
    this.tvIsPrivate = tvIsPrivate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the exact view that bind received, the ancestor of every view the public fields
    // point to.
    return rootView;
  }

  @NonNull
  public static FcrChatMsgItemTextLocalBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params for the root from, and
    // the view comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrChatMsgItemTextLocalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here because with attach set the inflater would return the parent
    // instead of the inflated root; the parent is still passed so the root's layout params fit
    // that container.
    View root = inflater.inflate(R.layout.fcr_chat_msg_item_text_local, parent, false);
    if (attachToParent) {
      // Adding by hand keeps the return value the inflated root; this branch needs a non-null
      // parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrChatMsgItemTextLocalBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the ID of the first missing view.
    int id;
    missingId: {
      // id is set before each lookup, so after a break it still names the view that failed; if
      // both tv_chat_time and tv_is_private were absent, only tv_chat_time would be reported
      // because it is checked first.
      id = R.id.cb_char_slect;
      ImageView cbCharSlect = ViewBindings.findChildViewById(rootView, id);
      if (cbCharSlect == null) {
        break missingId;
      }

      id = R.id.chat_info_group;
      Group chatInfoGroup = ViewBindings.findChildViewById(rootView, id);
      if (chatInfoGroup == null) {
        break missingId;
      }

      id = R.id.cv_co_host_right;
      LinearLayout cvCoHostRight = ViewBindings.findChildViewById(rootView, id);
      if (cvCoHostRight == null) {
        break missingId;
      }

      id = R.id.cv_host_right;
      LinearLayout cvHostRight = ViewBindings.findChildViewById(rootView, id);
      if (cvHostRight == null) {
        break missingId;
      }

      id = R.id.frameLayout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.ll_chat_info;
      LinearLayout llChatInfo = ViewBindings.findChildViewById(rootView, id);
      if (llChatInfo == null) {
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

      id = R.id.tv_is_private;
      MaterialTextView tvIsPrivate = ViewBindings.findChildViewById(rootView, id);
      if (tvIsPrivate == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the cast requires the root passed to bind
      // to be a ConstraintLayout.
      return new FcrChatMsgItemTextLocalBinding((ConstraintLayout) rootView, cbCharSlect,
          chatInfoGroup, cvCoHostRight, cvHostRight, frameLayout, llChatInfo, tvChatFrom,
          tvChatMessage, tvChatTime, tvChatTo, tvChatToLabel, tvIsPrivate);
    }
    // Runs only after a break, turning the numeric ID into its full resource name so the error
    // names the view the layout lacks instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

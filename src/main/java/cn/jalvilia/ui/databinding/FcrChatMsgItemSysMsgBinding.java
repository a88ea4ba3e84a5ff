/*
 * Binds the fcr_chat_msg_item_sys_msg layout: a ConstraintLayout root holding a MaterialCardView,
 * two MaterialTextViews and a plain View with id v_line. inflate always finishes in bind, which
 * resolves card, tv_content, tv_tips and v_line in that order. It builds the binding only when all
 * four are present and otherwise throws NullPointerException with the resource name of the first
 * one missing.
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

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

public final class FcrChatMsgItemSysMsgBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final MaterialTextView tvContent;

  @NonNull
  public final MaterialTextView tvTips;

  /**
   * Typed as plain View, so any view class with id v_line passes the lookup, and only View methods
   * are available without a cast.
   */
  @NonNull
  public final View vLine;

  private FcrChatMsgItemSysMsgBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView card, @NonNull MaterialTextView tvContent,
      @NonNull MaterialTextView tvTips, @NonNull View vLine) {
    this.rootView = rootView;
    this.card = card;
    this.tvContent = tvContent;
    this.tvTips = tvTips;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrChatMsgItemSysMsgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrChatMsgItemSysMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attach false gives the root layout params from parent; the
    // optional add follows separately.
    View root = inflater.inflate(R.layout.fcr_chat_msg_item_sys_msg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrChatMsgItemSysMsgBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // A view with id card but of another class fails the implicit cast at this assignment with
      // ClassCastException rather than reaching the null check.
      MaterialCardView card = ViewBindings.findChildViewById(rootView, R.id.card);
      if (card == null) {
        id = R.id.card;
        break missingId;
      }
      MaterialTextView tvContent = ViewBindings.findChildViewById(rootView, R.id.tv_content);
      if (tvContent == null) {
        id = R.id.tv_content;
        break missingId;
      }
      MaterialTextView tvTips = ViewBindings.findChildViewById(rootView, R.id.tv_tips);
      if (tvTips == null) {
        id = R.id.tv_tips;
        break missingId;
      }
      View vLine = ViewBindings.findChildViewById(rootView, R.id.v_line);
      if (vLine == null) {
        id = R.id.v_line;
        break missingId;
      }
      return new FcrChatMsgItemSysMsgBinding((ConstraintLayout) rootView, card, tvContent, tvTips,
          vLine);
    }
    // If tv_tips and v_line are both missing, the break at tv_tips comes first, so only tv_tips
    // appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

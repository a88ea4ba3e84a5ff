/*
 * Binds the fcr_security_chat_option_dialog layout to final fields for the security chat option
 * dialog: everyone / nobody rows with check marks and cancel.
 * inflate builds the layout and hands its root to bind; bind looks up every required view by ID and
 * throws with the first missing ID's name.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

/**
 * Instances come only from bind, since the constructor is private, so once a binding exists each
 * of its five public views has been found under the root and is non-null.
 */
public final class FcrSecurityChatOptionDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout rlSecurityChatWithAll;

  @NonNull
  public final ImageView ivSecurityChatWithAll;

  @NonNull
  public final RelativeLayout rlSecurityChatWithNone;

  @NonNull
  public final ImageView ivSecurityChatWithNone;

  @NonNull
  public final TextView tvSecurityCancel;

  /**
   * Stores the views that bind already looked up and performs no checks of its own.
   */
  private FcrSecurityChatOptionDialogBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout rlSecurityChatWithAll, @NonNull ImageView ivSecurityChatWithAll,
      @NonNull RelativeLayout rlSecurityChatWithNone, @NonNull ImageView ivSecurityChatWithNone,
      @NonNull TextView tvSecurityCancel) {
    this.rootView = rootView;
    this.rlSecurityChatWithAll = rlSecurityChatWithAll;
    this.ivSecurityChatWithAll = ivSecurityChatWithAll;
    this.rlSecurityChatWithNone = rlSecurityChatWithNone;
    this.ivSecurityChatWithNone = ivSecurityChatWithNone;
    this.tvSecurityCancel = tvSecurityCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same object bind received, typed as LinearLayout rather than View.
    return rootView;
  }

  @NonNull
  public static FcrSecurityChatOptionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // layout_ attributes are dropped until a caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrSecurityChatOptionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false even when attaching, because an attaching inflate returns the
    // parent rather than the new root that bind needs. The parent is still passed so the root gets
    // matching layout params. With attachToParent true, parent must be non-null or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fcr_security_chat_option_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrSecurityChatOptionDialogBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this labeled block, skipping the return and falling through
    // to the throw with id still holding the ID that was not found.
    missingId: {
      id = R.id.rl_security_chat_with_all;
      RelativeLayout rlSecurityChatWithAll = ViewBindings.findChildViewById(rootView, id);
      if (rlSecurityChatWithAll == null) {
        break missingId;
      }

      id = R.id.iv_security_chat_with_all;
      ImageView ivSecurityChatWithAll = ViewBindings.findChildViewById(rootView, id);
      if (ivSecurityChatWithAll == null) {
        break missingId;
      }

      id = R.id.rl_security_chat_with_none;
      RelativeLayout rlSecurityChatWithNone = ViewBindings.findChildViewById(rootView, id);
      if (rlSecurityChatWithNone == null) {
        break missingId;
      }

      id = R.id.iv_security_chat_with_none;
      ImageView ivSecurityChatWithNone = ViewBindings.findChildViewById(rootView, id);
      if (ivSecurityChatWithNone == null) {
        break missingId;
      }

      id = R.id.tv_security_cancel;
      TextView tvSecurityCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvSecurityCancel == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root is not a LinearLayout, and it runs only
      // after all five lookups have succeeded.
      return new FcrSecurityChatOptionDialogBinding((LinearLayout) rootView, rlSecurityChatWithAll,
          ivSecurityChatWithAll, rlSecurityChatWithNone, ivSecurityChatWithNone, tvSecurityCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

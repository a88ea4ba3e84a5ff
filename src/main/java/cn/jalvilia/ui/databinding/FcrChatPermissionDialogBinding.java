/*
 * Binds the fcr_chat_permission_dialog layout to final fields for the chat permission dialog: a
 * title, four choice rows each with a label and a check mark, and a cancel button.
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

public final class FcrChatPermissionDialogBinding implements ViewBinding {
  /**
   * Unlike the board bindings, this layout's root is a LinearLayout; bind casts to it and fails
   * with ClassCastException for any other root type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvChatScopeTitle;

  /**
   * First of four rows, each exposed as three separate fields for its RelativeLayout, TextView and
   * ImageView, so callers reach a row's label or mark directly without searching inside the row.
   */
  @NonNull
  public final RelativeLayout rlSecurityChatWithAll;

  @NonNull
  public final TextView tvSecurityChatWithAll;

  @NonNull
  public final ImageView ivSecurityChatWithAll;

  @NonNull
  public final RelativeLayout rlSecurityChatGuestPublicPrivate;

  @NonNull
  public final TextView tvSecurityChatGuestPublicPrivate;

  @NonNull
  public final ImageView ivSecurityChatGuestPublicPrivate;

  @NonNull
  public final RelativeLayout rlSecurityChatWithHosts;

  @NonNull
  public final TextView tvSecurityChatWithHosts;

  @NonNull
  public final ImageView ivSecurityChatWithHosts;

  @NonNull
  public final RelativeLayout rlSecurityChatWithNone;

  @NonNull
  public final TextView tvSecurityChatWithNone;

  @NonNull
  public final ImageView ivSecurityChatWithNone;

  @NonNull
  public final TextView tvSecurityCancel;

  /**
   * Many parameters share a type, so reordering arguments in bind's call would still compile but
   * wire views to the wrong fields; the parameter order and the call must stay in step.
   */
  private FcrChatPermissionDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvChatScopeTitle, @NonNull RelativeLayout rlSecurityChatWithAll,
      @NonNull TextView tvSecurityChatWithAll, @NonNull ImageView ivSecurityChatWithAll,
      @NonNull RelativeLayout rlSecurityChatGuestPublicPrivate,
      @NonNull TextView tvSecurityChatGuestPublicPrivate,
      @NonNull ImageView ivSecurityChatGuestPublicPrivate,
      @NonNull RelativeLayout rlSecurityChatWithHosts, @NonNull TextView tvSecurityChatWithHosts,
      @NonNull ImageView ivSecurityChatWithHosts, @NonNull RelativeLayout rlSecurityChatWithNone,
      @NonNull TextView tvSecurityChatWithNone, @NonNull ImageView ivSecurityChatWithNone,
      @NonNull TextView tvSecurityCancel) {
    this.rootView = rootView;
    this.tvChatScopeTitle = tvChatScopeTitle;
    this.rlSecurityChatWithAll = rlSecurityChatWithAll;
    this.tvSecurityChatWithAll = tvSecurityChatWithAll;
    this.ivSecurityChatWithAll = ivSecurityChatWithAll;
    this.rlSecurityChatGuestPublicPrivate = rlSecurityChatGuestPublicPrivate;
    this.tvSecurityChatGuestPublicPrivate = tvSecurityChatGuestPublicPrivate;
    this.ivSecurityChatGuestPublicPrivate = ivSecurityChatGuestPublicPrivate;
    this.rlSecurityChatWithHosts = rlSecurityChatWithHosts;
    this.tvSecurityChatWithHosts = tvSecurityChatWithHosts;
    this.ivSecurityChatWithHosts = ivSecurityChatWithHosts;
    this.rlSecurityChatWithNone = rlSecurityChatWithNone;
    this.tvSecurityChatWithNone = tvSecurityChatWithNone;
    this.ivSecurityChatWithNone = ivSecurityChatWithNone;
    this.tvSecurityCancel = tvSecurityCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrChatPermissionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the returned root is detached and has no layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrChatPermissionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told never to attach; the parent only supplies layout params, and attaching
    // is done by hand below.
    View root = inflater.inflate(R.layout.fcr_chat_permission_dialog, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here, before any
      // lookup.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrChatPermissionDialogBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so after a break it names the ID whose lookup returned null.
    int id;
    missingId: {
      // The title is checked first, so a layout lacking every required view reports
      // tv_chat_scope_title.
      id = R.id.tv_chat_scope_title;
      TextView tvChatScopeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvChatScopeTitle == null) {
        break missingId;
      }

      // Each row is checked as container, then label, then mark, so a row lacking both label and
      // mark reports the label's ID.
      id = R.id.rl_security_chat_with_all;
      RelativeLayout rlSecurityChatWithAll = ViewBindings.findChildViewById(rootView, id);
      if (rlSecurityChatWithAll == null) {
        break missingId;
      }

      id = R.id.tv_security_chat_with_all;
      TextView tvSecurityChatWithAll = ViewBindings.findChildViewById(rootView, id);
      if (tvSecurityChatWithAll == null) {
        break missingId;
      }

      id = R.id.iv_security_chat_with_all;
      ImageView ivSecurityChatWithAll = ViewBindings.findChildViewById(rootView, id);
      if (ivSecurityChatWithAll == null) {
        break missingId;
      }

      // The assignment casts the generic lookup result to RelativeLayout, so a view of another
      // class under this ID throws ClassCastException instead of taking the null branch.
      id = R.id.rl_security_chat_guest_public_private;
      RelativeLayout rlSecurityChatGuestPublicPrivate = ViewBindings.findChildViewById(rootView, id);
      if (rlSecurityChatGuestPublicPrivate == null) {
        break missingId;
      }

      id = R.id.tv_security_chat_guest_public_private;
      TextView tvSecurityChatGuestPublicPrivate = ViewBindings.findChildViewById(rootView, id);
      if (tvSecurityChatGuestPublicPrivate == null) {
        break missingId;
      }

      id = R.id.iv_security_chat_guest_public_private;
      ImageView ivSecurityChatGuestPublicPrivate = ViewBindings.findChildViewById(rootView, id);
      if (ivSecurityChatGuestPublicPrivate == null) {
        break missingId;
      }

      // Rows are checked in the order all, guest public/private, hosts, none; an earlier absent
      // row hides any later absence from the message.
      id = R.id.rl_security_chat_with_hosts;
      RelativeLayout rlSecurityChatWithHosts = ViewBindings.findChildViewById(rootView, id);
      if (rlSecurityChatWithHosts == null) {
        break missingId;
      }

      id = R.id.tv_security_chat_with_hosts;
      TextView tvSecurityChatWithHosts = ViewBindings.findChildViewById(rootView, id);
      if (tvSecurityChatWithHosts == null) {
        break missingId;
      }

      id = R.id.iv_security_chat_with_hosts;
      ImageView ivSecurityChatWithHosts = ViewBindings.findChildViewById(rootView, id);
      if (ivSecurityChatWithHosts == null) {
        break missingId;
      }

      // Last of the four rows; reaching it means all nine views of the first three rows were
      // found.
      id = R.id.rl_security_chat_with_none;
      RelativeLayout rlSecurityChatWithNone = ViewBindings.findChildViewById(rootView, id);
      if (rlSecurityChatWithNone == null) {
        break missingId;
      }

      id = R.id.tv_security_chat_with_none;
      TextView tvSecurityChatWithNone = ViewBindings.findChildViewById(rootView, id);
      if (tvSecurityChatWithNone == null) {
        break missingId;
      }

      id = R.id.iv_security_chat_with_none;
      ImageView ivSecurityChatWithNone = ViewBindings.findChildViewById(rootView, id);
      if (ivSecurityChatWithNone == null) {
        break missingId;
      }

      // The cancel text is looked up last, so the constructor below runs only after all fifteen
      // lookups return non-null.
      id = R.id.tv_security_cancel;
      TextView tvSecurityCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvSecurityCancel == null) {
        break missingId;
      }

      // Casts the root to LinearLayout; a root of another type throws ClassCastException here even
      // though every child view was found.
      return new FcrChatPermissionDialogBinding((LinearLayout) rootView, tvChatScopeTitle,
          rlSecurityChatWithAll, tvSecurityChatWithAll, ivSecurityChatWithAll,
          rlSecurityChatGuestPublicPrivate, tvSecurityChatGuestPublicPrivate,
          ivSecurityChatGuestPublicPrivate, rlSecurityChatWithHosts, tvSecurityChatWithHosts,
          ivSecurityChatWithHosts, rlSecurityChatWithNone, tvSecurityChatWithNone,
          ivSecurityChatWithNone, tvSecurityCancel);
    }
    // Example: if only iv_security_chat_with_hosts is absent, the first nine lookups succeed, id
    // holds that ID, and the NullPointerException message ends with its package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

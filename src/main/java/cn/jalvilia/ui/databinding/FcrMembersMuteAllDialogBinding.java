/*
 * Binds the fcr_members_mute_all_dialog layout to final fields for the mute-all dialog: two
 * options (mute on join, let members unmute) and cancel/submit buttons.
 * inflate builds the layout and hands its root to bind; bind looks up every required view by ID and
 * throws with the first missing ID's name.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.ui.foundation.component.FcrUICheckBox;

/**
 * Wraps the mute-all dialog layout. A private constructor fed only by bind guarantees that all
 * four views exist before anyone uses the object.
 */
public final class FcrMembersMuteAllDialogBinding implements ViewBinding {
  /**
   * The dialog root, which must be a FrameLayout for bind's cast to succeed.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Both option fields use FcrUICheckBox, so the views found at both IDs must be that class, or
   * the assignment in bind fails.
   */
  @NonNull
  public final FcrUICheckBox cbMembersMuteDialogJoin;

  @NonNull
  public final FcrUICheckBox cbMembersMuteDialogForce;

  @NonNull
  public final TextView tvMembersMuteDialogCancel;

  @NonNull
  public final TextView tvMembersMuteDialogSubmit;

  private FcrMembersMuteAllDialogBinding(@NonNull FrameLayout rootView,
      @NonNull FcrUICheckBox cbMembersMuteDialogJoin,
      @NonNull FcrUICheckBox cbMembersMuteDialogForce, @NonNull TextView tvMembersMuteDialogCancel,
      @NonNull TextView tvMembersMuteDialogSubmit) {
    this.rootView = rootView;
    this.cbMembersMuteDialogJoin = cbMembersMuteDialogJoin;
    this.cbMembersMuteDialogForce = cbMembersMuteDialogForce;
    this.tvMembersMuteDialogCancel = tvMembersMuteDialogCancel;
    this.tvMembersMuteDialogSubmit = tvMembersMuteDialogSubmit;
  }

  /**
   * Returns the root with its concrete FrameLayout type.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching; the caller is responsible for placing getRoot.
   */
  @NonNull
  public static FcrMembersMuteAllDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrMembersMuteAllDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, so the inflater never attaches the view. Attachment is
    // done below by addView only when asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.fcr_members_mute_all_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrMembersMuteAllDialogBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so when a lookup breaks out of the block it still holds the ID
    // that was not found.
    int id;
    // The four lookups run in field order and stop at the first null. If only the submit button is
    // absent, all three earlier views are found and the error names tv_members_mute_dialog_submit.
    missingId: {
      id = R.id.cb_members_mute_dialog_join;
      FcrUICheckBox cbMembersMuteDialogJoin = ViewBindings.findChildViewById(rootView, id);
      if (cbMembersMuteDialogJoin == null) {
        break missingId;
      }

      id = R.id.cb_members_mute_dialog_force;
      FcrUICheckBox cbMembersMuteDialogForce = ViewBindings.findChildViewById(rootView, id);
      if (cbMembersMuteDialogForce == null) {
        break missingId;
      }

      id = R.id.tv_members_mute_dialog_cancel;
      TextView tvMembersMuteDialogCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvMembersMuteDialogCancel == null) {
        break missingId;
      }

      id = R.id.tv_members_mute_dialog_submit;
      TextView tvMembersMuteDialogSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvMembersMuteDialogSubmit == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed. The FrameLayout cast adds one more
      // requirement on the root's type.
      return new FcrMembersMuteAllDialogBinding((FrameLayout) rootView, cbMembersMuteDialogJoin,
          cbMembersMuteDialogForce, tvMembersMuteDialogCancel, tvMembersMuteDialogSubmit);
    }
    // getResourceName supplies the human-readable ID name used in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

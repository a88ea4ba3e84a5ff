/*
 * Binds the fcr_members_setting_dialog layout to final fields for the members setting dialog: a
 * card with mute all, unmute all, hands down, rename and revoke host rows, and cancel.
 * inflate builds the layout and hands its root to bind; bind looks up every required view by ID and
 * throws with the first missing ID's name.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

/**
 * Wraps the members setting dialog layout. The constructor is private and called only from bind,
 * after all twelve views have been found, so no field is ever null.
 */
public final class FcrMembersSettingDialogBinding implements ViewBinding {
  /**
   * bind casts the passed root to FrameLayout, so the layout must have a root of that class.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * A card separate from the per-action cards below; bind requires its cd_box ID like every other
   * field.
   */
  @NonNull
  public final CardView cdBox;

  /**
   * Each action (mute all, unmute all, hands down, rename, revoke host) has both a CardView field
   * and a RelativeLayout field. Both IDs are looked up on their own, so both must exist for bind
   * to succeed.
   */
  @NonNull
  public final CardView cvMemberSettingMuteAll;

  /**
   * The RelativeLayout half of the mute-all pair. It is found by its own rl_ ID, not reached
   * through the card above.
   */
  @NonNull
  public final RelativeLayout rlMemberSettingMuteAll;

  @NonNull
  public final CardView cvMemberSettingUnmuteAll;

  @NonNull
  public final RelativeLayout rlMemberSettingUnmuteAll;

  @NonNull
  public final CardView cvMemberSettingHandsDownAll;

  @NonNull
  public final RelativeLayout rlMemberSettingHandsDownAll;

  @NonNull
  public final CardView cvMemberSettingRename;

  @NonNull
  public final RelativeLayout rlMemberSettingRename;

  @NonNull
  public final CardView cvMemberSettingRevokeHost;

  @NonNull
  public final RelativeLayout rlMemberSettingRevokeHost;

  /**
   * The only TextView here; every other view in this dialog is a CardView or a RelativeLayout.
   */
  @NonNull
  public final TextView tvMemberSettingCancel;

  /**
   * Takes the thirteen views in the same order bind finds them, starting with the root. Keeping
   * the argument order in line with the field order matters when views are added, since several
   * adjacent parameters share a type.
   */
  private FcrMembersSettingDialogBinding(@NonNull FrameLayout rootView, @NonNull CardView cdBox,
      @NonNull CardView cvMemberSettingMuteAll, @NonNull RelativeLayout rlMemberSettingMuteAll,
      @NonNull CardView cvMemberSettingUnmuteAll, @NonNull RelativeLayout rlMemberSettingUnmuteAll,
      @NonNull CardView cvMemberSettingHandsDownAll,
      @NonNull RelativeLayout rlMemberSettingHandsDownAll, @NonNull CardView cvMemberSettingRename,
      @NonNull RelativeLayout rlMemberSettingRename, @NonNull CardView cvMemberSettingRevokeHost,
      @NonNull RelativeLayout rlMemberSettingRevokeHost, @NonNull TextView tvMemberSettingCancel) {
    this.rootView = rootView;
    this.cdBox = cdBox;
    this.cvMemberSettingMuteAll = cvMemberSettingMuteAll;
    this.rlMemberSettingMuteAll = rlMemberSettingMuteAll;
    this.cvMemberSettingUnmuteAll = cvMemberSettingUnmuteAll;
    this.rlMemberSettingUnmuteAll = rlMemberSettingUnmuteAll;
    this.cvMemberSettingHandsDownAll = cvMemberSettingHandsDownAll;
    this.rlMemberSettingHandsDownAll = rlMemberSettingHandsDownAll;
    this.cvMemberSettingRename = cvMemberSettingRename;
    this.rlMemberSettingRename = rlMemberSettingRename;
    this.cvMemberSettingRevokeHost = cvMemberSettingRevokeHost;
    this.rlMemberSettingRevokeHost = rlMemberSettingRevokeHost;
    this.tvMemberSettingCancel = tvMemberSettingCancel;
  }

  /**
   * Returns the stored root as its concrete FrameLayout type.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent and no attaching.
   */
  @NonNull
  public static FcrMembersSettingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrMembersSettingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params are derived from parent when one is given. Attaching is done by addView below,
    // which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fcr_members_setting_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrMembersSettingDialogBinding bind(@NonNull View rootView) {
    // Records the ID being searched, so that after a break it names the first view that is
    // missing.
    int id;
    // Twelve lookups run in field order, and the first null one breaks out of this labeled block.
    // For example, if both rl_member_setting_rename and tv_member_setting_cancel are absent, only
    // rl_member_setting_rename is reported, because the search stops there.
    missingId: {
      id = R.id.cd_box;
      CardView cdBox = ViewBindings.findChildViewById(rootView, id);
      if (cdBox == null) {
        break missingId;
      }

      // The card lookup comes before its row lookup, so if an action lacks both views, the error
      // names the cv_ ID rather than the rl_ ID.
      id = R.id.cv_member_setting_mute_all;
      CardView cvMemberSettingMuteAll = ViewBindings.findChildViewById(rootView, id);
      if (cvMemberSettingMuteAll == null) {
        break missingId;
      }

      id = R.id.rl_member_setting_mute_all;
      RelativeLayout rlMemberSettingMuteAll = ViewBindings.findChildViewById(rootView, id);
      if (rlMemberSettingMuteAll == null) {
        break missingId;
      }

      id = R.id.cv_member_setting_unmute_all;
      CardView cvMemberSettingUnmuteAll = ViewBindings.findChildViewById(rootView, id);
      if (cvMemberSettingUnmuteAll == null) {
        break missingId;
      }

      id = R.id.rl_member_setting_unmute_all;
      RelativeLayout rlMemberSettingUnmuteAll = ViewBindings.findChildViewById(rootView, id);
      if (rlMemberSettingUnmuteAll == null) {
        break missingId;
      }

      // Cards and rows with the same ID suffix are separate entries, so a missing hands-down row
      // is reported as rl_member_setting_hands_down_all even when its card was found.
      id = R.id.cv_member_setting_hands_down_all;
      CardView cvMemberSettingHandsDownAll = ViewBindings.findChildViewById(rootView, id);
      if (cvMemberSettingHandsDownAll == null) {
        break missingId;
      }

      id = R.id.rl_member_setting_hands_down_all;
      RelativeLayout rlMemberSettingHandsDownAll = ViewBindings.findChildViewById(rootView, id);
      if (rlMemberSettingHandsDownAll == null) {
        break missingId;
      }

      id = R.id.cv_member_setting_rename;
      CardView cvMemberSettingRename = ViewBindings.findChildViewById(rootView, id);
      if (cvMemberSettingRename == null) {
        break missingId;
      }

      id = R.id.rl_member_setting_rename;
      RelativeLayout rlMemberSettingRename = ViewBindings.findChildViewById(rootView, id);
      if (rlMemberSettingRename == null) {
        break missingId;
      }

      id = R.id.cv_member_setting_revoke_host;
      CardView cvMemberSettingRevokeHost = ViewBindings.findChildViewById(rootView, id);
      if (cvMemberSettingRevokeHost == null) {
        break missingId;
      }

      id = R.id.rl_member_setting_revoke_host;
      RelativeLayout rlMemberSettingRevokeHost = ViewBindings.findChildViewById(rootView, id);
      if (rlMemberSettingRevokeHost == null) {
        break missingId;
      }

      id = R.id.tv_member_setting_cancel;
      TextView tvMemberSettingCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberSettingCancel == null) {
        break missingId;
      }

      // Reached only when all lookups succeed. The cast to FrameLayout throws a ClassCastException
      // if the root has another type, which is distinct from the missing-view error.
      return new FcrMembersSettingDialogBinding((FrameLayout) rootView, cdBox,
          cvMemberSettingMuteAll, rlMemberSettingMuteAll, cvMemberSettingUnmuteAll,
          rlMemberSettingUnmuteAll, cvMemberSettingHandsDownAll, rlMemberSettingHandsDownAll,
          cvMemberSettingRename, rlMemberSettingRename, cvMemberSettingRevokeHost,
          rlMemberSettingRevokeHost, tvMemberSettingCancel);
    }
    // Converts the failing integer ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so a dialog layout that lacks any listed ID fails at bind
    // time rather than later, when a field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

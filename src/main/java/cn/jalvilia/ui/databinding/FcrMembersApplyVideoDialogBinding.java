/*
 * Binds the fcr_members_apply_video_dialog layout, a FrameLayout root with video info and title
 * text and cancel and submit labels. Inflation always goes through bind, which resolves the four
 * ids in order and throws at the first one it cannot find. A returned holder therefore has every
 * field non-null.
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

public final class FcrMembersApplyVideoDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvMemberApplyVideoInfo;

  @NonNull
  public final TextView tvMemberApplyVideoTitle;

  @NonNull
  public final TextView tvMembersVideoDialogCancel;

  @NonNull
  public final TextView tvMembersVideoDialogSubmit;

  /**
   * Reached only from bind, once every child view has been found.
   */
  private FcrMembersApplyVideoDialogBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvMemberApplyVideoInfo, @NonNull TextView tvMemberApplyVideoTitle,
      @NonNull TextView tvMembersVideoDialogCancel, @NonNull TextView tvMembersVideoDialogSubmit) {
    this.rootView = rootView;
    this.tvMemberApplyVideoInfo = tvMemberApplyVideoInfo;
    this.tvMemberApplyVideoTitle = tvMemberApplyVideoTitle;
    this.tvMembersVideoDialogCancel = tvMembersVideoDialogCancel;
    this.tvMembersVideoDialogSubmit = tvMembersVideoDialogSubmit;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrMembersApplyVideoDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the caller must add the result to a
    // container if it is to be shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrMembersApplyVideoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater size the root from parent's layout params
    // without adding it. The add below needs parent to be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fcr_members_apply_video_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrMembersApplyVideoDialogBinding bind(@NonNull View rootView) {
    // Each lookup that fails leaves its id behind for the error message.
    int id;
    // For example, if info and title resolve but tv_members_video_dialog_cancel does not, the
    // block breaks with id set to the cancel id and submit is never looked up.
    missingId: {
      id = R.id.tv_member_apply_video_info;
      TextView tvMemberApplyVideoInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberApplyVideoInfo == null) {
        break missingId;
      }

      id = R.id.tv_member_apply_video_title;
      TextView tvMemberApplyVideoTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberApplyVideoTitle == null) {
        break missingId;
      }

      id = R.id.tv_members_video_dialog_cancel;
      TextView tvMembersVideoDialogCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvMembersVideoDialogCancel == null) {
        break missingId;
      }

      id = R.id.tv_members_video_dialog_submit;
      TextView tvMembersVideoDialogSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvMembersVideoDialogSubmit == null) {
        break missingId;
      }

      // A root that is not a FrameLayout makes this cast throw ClassCastException rather than the
      // missing-view error.
      return new FcrMembersApplyVideoDialogBinding((FrameLayout) rootView, tvMemberApplyVideoInfo,
          tvMemberApplyVideoTitle, tvMembersVideoDialogCancel, tvMembersVideoDialogSubmit);
    }
    // The thrown NullPointerException carries the full resource name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

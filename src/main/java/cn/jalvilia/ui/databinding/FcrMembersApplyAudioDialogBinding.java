/*
 * Holds typed references to the four text views of the fcr_members_apply_audio_dialog layout,
 * whose root is a FrameLayout. The views are an info line, a title, and cancel and submit labels
 * whose ids use the mute dialog names. inflate creates the tree and passes it to bind, which
 * checks each id in turn and either builds the holder or throws naming the first absent view.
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

public final class FcrMembersApplyAudioDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvMemberApplyAudioInfo;

  @NonNull
  public final TextView tvMemberApplyAudioTitle;

  @NonNull
  public final TextView tvMembersMuteDialogCancel;

  @NonNull
  public final TextView tvMembersMuteDialogSubmit;

  /**
   * Only bind calls this, after all four lookups have returned non-null views.
   */
  private FcrMembersApplyAudioDialogBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvMemberApplyAudioInfo, @NonNull TextView tvMemberApplyAudioTitle,
      @NonNull TextView tvMembersMuteDialogCancel, @NonNull TextView tvMembersMuteDialogSubmit) {
    this.rootView = rootView;
    this.tvMemberApplyAudioInfo = tvMemberApplyAudioInfo;
    this.tvMemberApplyAudioTitle = tvMemberApplyAudioTitle;
    this.tvMembersMuteDialogCancel = tvMembersMuteDialogCancel;
    this.tvMembersMuteDialogSubmit = tvMembersMuteDialogSubmit;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrMembersApplyAudioDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without a parent, so no container layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrMembersApplyAudioDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself. When attachToParent is true, the manual addView
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fcr_members_apply_audio_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrMembersApplyAudioDialogBinding bind(@NonNull View rootView) {
    // Each lookup that fails leaves its id behind for the error message.
    int id;
    // The title is looked up before cancel and submit, so if both the title and submit are absent,
    // the error names only the title.
    missingId: {
      id = R.id.tv_member_apply_audio_info;
      TextView tvMemberApplyAudioInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberApplyAudioInfo == null) {
        break missingId;
      }

      id = R.id.tv_member_apply_audio_title;
      TextView tvMemberApplyAudioTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberApplyAudioTitle == null) {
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

      // The root must be a FrameLayout for this cast to succeed.
      return new FcrMembersApplyAudioDialogBinding((FrameLayout) rootView, tvMemberApplyAudioInfo,
          tvMemberApplyAudioTitle, tvMembersMuteDialogCancel, tvMembersMuteDialogSubmit);
    }
    // id still holds the value set just before the failed lookup, and getResourceName renders it
    // as the resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

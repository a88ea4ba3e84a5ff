/*
 * Binds a dialog layout offering three options, each built from a row, an icon and a label, plus a
 * title text and a cancel text. inflate creates the FrameLayout-rooted tree, and bind resolves
 * eleven children by ID in a fixed order. bind stores them in final fields and throws as soon as
 * one is absent. Callers then attach listeners or state to the fields; the binding itself adds no
 * behaviour.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

public final class FcrLocalRecordingPermissionDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each option appears in three parallel fields, an ImageView, a RelativeLayout and a TextView,
   * which share one of the suffixes AllMembers, HostOnly or SpecifiedMembers. bind requires all
   * nine of these fields.
   */
  @NonNull
  public final ImageView ivOptionAllMembers;

  @NonNull
  public final ImageView ivOptionHostOnly;

  @NonNull
  public final ImageView ivOptionSpecifiedMembers;

  @NonNull
  public final RelativeLayout rlOptionAllMembers;

  @NonNull
  public final RelativeLayout rlOptionHostOnly;

  @NonNull
  public final RelativeLayout rlOptionSpecifiedMembers;

  @NonNull
  public final TextView tvLocalRecordingCancel;

  @NonNull
  public final TextView tvLocalRecordingTitle;

  @NonNull
  public final TextView tvOptionAllMembers;

  @NonNull
  public final TextView tvOptionHostOnly;

  @NonNull
  public final TextView tvOptionSpecifiedMembers;

  private FcrLocalRecordingPermissionDialogBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivOptionAllMembers, @NonNull ImageView ivOptionHostOnly,
      @NonNull ImageView ivOptionSpecifiedMembers, @NonNull RelativeLayout rlOptionAllMembers,
      @NonNull RelativeLayout rlOptionHostOnly, @NonNull RelativeLayout rlOptionSpecifiedMembers,
      @NonNull TextView tvLocalRecordingCancel, @NonNull TextView tvLocalRecordingTitle,
      @NonNull TextView tvOptionAllMembers, @NonNull TextView tvOptionHostOnly,
      @NonNull TextView tvOptionSpecifiedMembers) {
    this.rootView = rootView;
    this.ivOptionAllMembers = ivOptionAllMembers;
    this.ivOptionHostOnly = ivOptionHostOnly;
    this.ivOptionSpecifiedMembers = ivOptionSpecifiedMembers;
    this.rlOptionAllMembers = rlOptionAllMembers;
    this.rlOptionHostOnly = rlOptionHostOnly;
    this.rlOptionSpecifiedMembers = rlOptionSpecifiedMembers;
    this.tvLocalRecordingCancel = tvLocalRecordingCancel;
    this.tvLocalRecordingTitle = tvLocalRecordingTitle;
    this.tvOptionAllMembers = tvOptionAllMembers;
    this.tvOptionHostOnly = tvOptionHostOnly;
    this.tvOptionSpecifiedMembers = tvOptionSpecifiedMembers;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrLocalRecordingPermissionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is returned detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrLocalRecordingPermissionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets the parent supply layout params, while the actual
    // attach is left to the addView call below.
    View root = inflater.inflate(R.layout.fcr_local_recording_permission_dialog, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrLocalRecordingPermissionDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its ID kept for the error below.
    int id;
    missingId: {
      // bind checks the views in a fixed order: the three icons, then the three rows, then the
      // cancel and title texts, then the three option labels. That order decides which ID is
      // reported when several views are missing.
      id = R.id.iv_option_all_members;
      ImageView ivOptionAllMembers = ViewBindings.findChildViewById(rootView, id);
      if (ivOptionAllMembers == null) {
        break missingId;
      }

      id = R.id.iv_option_host_only;
      ImageView ivOptionHostOnly = ViewBindings.findChildViewById(rootView, id);
      if (ivOptionHostOnly == null) {
        break missingId;
      }

      id = R.id.iv_option_specified_members;
      ImageView ivOptionSpecifiedMembers = ViewBindings.findChildViewById(rootView, id);
      if (ivOptionSpecifiedMembers == null) {
        break missingId;
      }

      // Rows are found by ID from the root, not from the icons or labels. So binding succeeds
      // whether or not an icon or label is nested inside its row.
      id = R.id.rl_option_all_members;
      RelativeLayout rlOptionAllMembers = ViewBindings.findChildViewById(rootView, id);
      if (rlOptionAllMembers == null) {
        break missingId;
      }

      id = R.id.rl_option_host_only;
      RelativeLayout rlOptionHostOnly = ViewBindings.findChildViewById(rootView, id);
      if (rlOptionHostOnly == null) {
        break missingId;
      }

      id = R.id.rl_option_specified_members;
      RelativeLayout rlOptionSpecifiedMembers = ViewBindings.findChildViewById(rootView, id);
      if (rlOptionSpecifiedMembers == null) {
        break missingId;
      }

      id = R.id.tv_local_recording_cancel;
      TextView tvLocalRecordingCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvLocalRecordingCancel == null) {
        break missingId;
      }

      id = R.id.tv_local_recording_title;
      TextView tvLocalRecordingTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLocalRecordingTitle == null) {
        break missingId;
      }

      id = R.id.tv_option_all_members;
      TextView tvOptionAllMembers = ViewBindings.findChildViewById(rootView, id);
      if (tvOptionAllMembers == null) {
        break missingId;
      }

      id = R.id.tv_option_host_only;
      TextView tvOptionHostOnly = ViewBindings.findChildViewById(rootView, id);
      if (tvOptionHostOnly == null) {
        break missingId;
      }

      id = R.id.tv_option_specified_members;
      TextView tvOptionSpecifiedMembers = ViewBindings.findChildViewById(rootView, id);
      if (tvOptionSpecifiedMembers == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout; any other root type fails here with a
      // ClassCastException.
      return new FcrLocalRecordingPermissionDialogBinding((FrameLayout) rootView,
          ivOptionAllMembers, ivOptionHostOnly, ivOptionSpecifiedMembers, rlOptionAllMembers,
          rlOptionHostOnly, rlOptionSpecifiedMembers, tvLocalRecordingCancel,
          tvLocalRecordingTitle, tvOptionAllMembers, tvOptionHostOnly, tvOptionSpecifiedMembers);
    }
    // Example: with iv_option_host_only absent, the first lookup succeeds and the second breaks
    // out with id equal to R.id.iv_option_host_only. None of the nine later views is looked up
    // before the exception is thrown with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds a member list bottom toolbar layout: two image views, two inner linear layouts and seven
 * text views, all required. The root is exposed twice, as getRoot and as llBottomToolbarRoot.
 * Besides the usual inflate-then-bind path, FcrMemberWaitingListFragmentBinding also calls bind on
 * an included view, so bind must work on any root view of this layout, not only one inflated here.
 * Lookups run in a fixed order, and the first missing id aborts binding with an exception naming
 * it.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

public final class FcrMemberListBottomToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivMemberListBottomHintArrow;

  @NonNull
  public final ImageView ivMore;

  /**
   * This is a different object from llBottomToolbarRoot. It is an inner LinearLayout found by id,
   * while llBottomToolbarRoot is the root view itself.
   */
  @NonNull
  public final LinearLayout llBottomToolbar;

  /**
   * This field is the same object as rootView, typed as a LinearLayout, and sits alongside the
   * child fields.
   */
  @NonNull
  public final LinearLayout llBottomToolbarRoot;

  @NonNull
  public final TextView tvAdmitAllWaiting;

  @NonNull
  public final TextView tvHandsDownAll;

  /**
   * Despite the tv prefix, this field is a LinearLayout, and bind looks up this id with that type.
   */
  @NonNull
  public final LinearLayout tvMemberListBottomHint;

  @NonNull
  public final TextView tvMemberListBottomHintText;

  @NonNull
  public final TextView tvMuteAll;

  @NonNull
  public final TextView tvRemoveAllWaiting;

  @NonNull
  public final TextView tvRename;

  @NonNull
  public final TextView tvRevokeHost;

  @NonNull
  public final TextView tvUnmuteAll;

  private FcrMemberListBottomToolbarBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivMemberListBottomHintArrow, @NonNull ImageView ivMore,
      @NonNull LinearLayout llBottomToolbar, @NonNull LinearLayout llBottomToolbarRoot,
      @NonNull TextView tvAdmitAllWaiting, @NonNull TextView tvHandsDownAll,
      @NonNull LinearLayout tvMemberListBottomHint,
      @NonNull TextView tvMemberListBottomHintText, @NonNull TextView tvMuteAll,
      @NonNull TextView tvRemoveAllWaiting, @NonNull TextView tvRename,
      @NonNull TextView tvRevokeHost, @NonNull TextView tvUnmuteAll) {
    this.rootView = rootView;
    this.ivMemberListBottomHintArrow = ivMemberListBottomHintArrow;
    this.ivMore = ivMore;
    this.llBottomToolbar = llBottomToolbar;
    this.llBottomToolbarRoot = llBottomToolbarRoot;
    this.tvAdmitAllWaiting = tvAdmitAllWaiting;
    this.tvHandsDownAll = tvHandsDownAll;
    this.tvMemberListBottomHint = tvMemberListBottomHint;
    this.tvMemberListBottomHintText = tvMemberListBottomHintText;
    this.tvMuteAll = tvMuteAll;
    this.tvRemoveAllWaiting = tvRemoveAllWaiting;
    this.tvRename = tvRename;
    this.tvRevokeHost = tvRevokeHost;
    this.tvUnmuteAll = tvUnmuteAll;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrMemberListBottomToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrMemberListBottomToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; addView does that only when attachToParent is true,
    // which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fcr_member_list_bottom_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrMemberListBottomToolbarBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported by name.
    int id;
    missingId: {
      // The first three lookups happen before the root is captured. A missing arrow, more icon or
      // inner toolbar is reported before any root cast is attempted.
      id = R.id.iv_member_list_bottom_hint_arrow;
      ImageView ivMemberListBottomHintArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivMemberListBottomHintArrow == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.ll_bottom_toolbar;
      LinearLayout llBottomToolbar = ViewBindings.findChildViewById(rootView, id);
      if (llBottomToolbar == null) {
        break missingId;
      }

      // No lookup happens here: the field is the root itself, cast to LinearLayout. This step
      // cannot fail on a missing id, and a root of another type fails with ClassCastException.
      LinearLayout llBottomToolbarRoot = (LinearLayout) rootView;

      id = R.id.tv_admit_all_waiting;
      TextView tvAdmitAllWaiting = ViewBindings.findChildViewById(rootView, id);
      if (tvAdmitAllWaiting == null) {
        break missingId;
      }

      id = R.id.tv_hands_down_all;
      TextView tvHandsDownAll = ViewBindings.findChildViewById(rootView, id);
      if (tvHandsDownAll == null) {
        break missingId;
      }

      id = R.id.tv_member_list_bottom_hint;
      // This lookup asks for a LinearLayout. If the view under this id is of another type, the
      // result does not reach the null check as a valid match.
      LinearLayout tvMemberListBottomHint = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberListBottomHint == null) {
        break missingId;
      }

      id = R.id.tv_member_list_bottom_hint_text;
      TextView tvMemberListBottomHintText = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberListBottomHintText == null) {
        break missingId;
      }

      id = R.id.tv_mute_all;
      TextView tvMuteAll = ViewBindings.findChildViewById(rootView, id);
      if (tvMuteAll == null) {
        break missingId;
      }

      id = R.id.tv_remove_all_waiting;
      TextView tvRemoveAllWaiting = ViewBindings.findChildViewById(rootView, id);
      if (tvRemoveAllWaiting == null) {
        break missingId;
      }

      id = R.id.tv_rename;
      TextView tvRename = ViewBindings.findChildViewById(rootView, id);
      if (tvRename == null) {
        break missingId;
      }

      id = R.id.tv_revoke_host;
      TextView tvRevokeHost = ViewBindings.findChildViewById(rootView, id);
      if (tvRevokeHost == null) {
        break missingId;
      }

      id = R.id.tv_unmute_all;
      TextView tvUnmuteAll = ViewBindings.findChildViewById(rootView, id);
      if (tvUnmuteAll == null) {
        break missingId;
      }

      // The argument order must match the constructor exactly. Seven TextViews and three
      // LinearLayouts sit side by side, so a swap would compile but put the wrong view in a field.
      return new FcrMemberListBottomToolbarBinding((LinearLayout) rootView,
          ivMemberListBottomHintArrow, ivMore, llBottomToolbar, llBottomToolbarRoot,
          tvAdmitAllWaiting, tvHandsDownAll, tvMemberListBottomHint, tvMemberListBottomHintText,
          tvMuteAll, tvRemoveAllWaiting, tvRename, tvRevokeHost, tvUnmuteAll);
    }
    // For example, if tv_rename is absent, id still holds R.id.tv_rename when the block exits. The
    // message names that entry, and tv_revoke_host and tv_unmute_all are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

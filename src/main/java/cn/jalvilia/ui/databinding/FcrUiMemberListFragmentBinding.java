/*
 * Binds the member list layout to typed fields. Its LinearLayout root holds a search component, an
 * overflow icon, a bottom bar with three text actions, a RecyclerView, a background container and
 * an included empty-state layout. inflate creates the view tree and calls bind. bind resolves nine
 * children in order and wraps the included empty view in its own binding. It then builds an
 * immutable holder, or throws naming the first missing id. Callers reach every view through the
 * public final fields, and getRoot returns the LinearLayout that bind received.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.ui.foundation.component.FcrSearchComponent;

public final class FcrUiMemberListFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FcrSearchComponent fcrMembersSearch;

  @NonNull
  public final ImageView ivMembersMore;

  @NonNull
  public final LinearLayout llMembersBottomBar;

  @NonNull
  public final RecyclerView rvMemberList;

  @NonNull
  public final TextView tvMembersApplyAudio;

  @NonNull
  public final TextView tvMembersMuteAll;

  @NonNull
  public final TextView tvMembersRevoke;

  @NonNull
  public final LinearLayout vBackground;

  /**
   * This field holds a nested binding object, not a View. The included layout's root and children
   * are reached through that object.
   */
  @NonNull
  public final FcrMembersEmptyLayoutBinding vEmpty;

  /**
   * The constructor is private, so instances come only from bind, after every reference has been
   * checked as non-null.
   */
  private FcrUiMemberListFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull FcrSearchComponent fcrMembersSearch, @NonNull ImageView ivMembersMore,
      @NonNull LinearLayout llMembersBottomBar, @NonNull RecyclerView rvMemberList,
      @NonNull TextView tvMembersApplyAudio, @NonNull TextView tvMembersMuteAll,
      @NonNull TextView tvMembersRevoke, @NonNull LinearLayout vBackground,
      @NonNull FcrMembersEmptyLayoutBinding vEmpty) {
    this.rootView = rootView;
    this.fcrMembersSearch = fcrMembersSearch;
    this.ivMembersMore = ivMembersMore;
    this.llMembersBottomBar = llMembersBottomBar;
    this.rvMemberList = rvMemberList;
    this.tvMembersApplyAudio = tvMembersApplyAudio;
    this.tvMembersMuteAll = tvMembersMuteAll;
    this.tvMembersRevoke = tvMembersRevoke;
    this.vBackground = vBackground;
    this.vEmpty = vEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrUiMemberListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrUiMemberListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached so that root is the new view and not parent. It is added to
    // parent afterwards only if attachToParent is set, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fcr_ui_member_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrUiMemberListFragmentBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id, which is reported if that view is missing.
    int id;
    // The order of lookups decides which id is reported: the first missing view in this sequence
    // ends the search, and the views after it are never looked up.
    missingId: {
      id = R.id.fcr_members_search;
      // findChildViewById returns null when no descendant has this id. The result is assigned to
      // the declared type, so a view of another class here throws ClassCastException.
      FcrSearchComponent fcrMembersSearch = ViewBindings.findChildViewById(rootView, id);
      if (fcrMembersSearch == null) {
        break missingId;
      }

      id = R.id.iv_members_more;
      ImageView ivMembersMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMembersMore == null) {
        break missingId;
      }

      id = R.id.ll_members_bottom_bar;
      LinearLayout llMembersBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (llMembersBottomBar == null) {
        break missingId;
      }

      id = R.id.rvMemberList;
      RecyclerView rvMemberList = ViewBindings.findChildViewById(rootView, id);
      if (rvMemberList == null) {
        break missingId;
      }

      id = R.id.tv_members_apply_audio;
      TextView tvMembersApplyAudio = ViewBindings.findChildViewById(rootView, id);
      if (tvMembersApplyAudio == null) {
        break missingId;
      }

      id = R.id.tv_members_mute_all;
      TextView tvMembersMuteAll = ViewBindings.findChildViewById(rootView, id);
      if (tvMembersMuteAll == null) {
        break missingId;
      }

      id = R.id.tv_members_revoke;
      TextView tvMembersRevoke = ViewBindings.findChildViewById(rootView, id);
      if (tvMembersRevoke == null) {
        break missingId;
      }

      id = R.id.vBackground;
      LinearLayout vBackground = ViewBindings.findChildViewById(rootView, id);
      if (vBackground == null) {
        break missingId;
      }

      id = R.id.v_empty;
      // This view is looked up as a plain View because it is the root of an included layout. Its
      // inner views are resolved by the nested binding below.
      View vEmpty = ViewBindings.findChildViewById(rootView, id);
      if (vEmpty == null) {
        break missingId;
      }
      // This runs only after all eight earlier views have been found. Any exception thrown by
      // FcrMembersEmptyLayoutBinding.bind propagates out of this method, and no holder is built.
      FcrMembersEmptyLayoutBinding binding_vEmpty = FcrMembersEmptyLayoutBinding.bind(vEmpty);

      // The cast requires the layout root to be a LinearLayout. Any other root type throws
      // ClassCastException here.
      return new FcrUiMemberListFragmentBinding((LinearLayout) rootView, fcrMembersSearch,
          ivMembersMore, llMembersBottomBar, rvMemberList, tvMembersApplyAudio, tvMembersMuteAll,
          tvMembersRevoke, vBackground, binding_vEmpty);
    }
    // Example: if every view up to rvMemberList is present but rvMemberList is not, id holds
    // R.id.rvMemberList. The message then names that resource, and the three text views are never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fcr_members_list_fragment layout, a LinearLayout root. It holds a search component, a
 * member RecyclerView, a ViewPager2, a bottom bar of action labels and an included empty-state
 * layout. inflate builds the tree and passes it to bind, which resolves each id in a fixed order.
 * The empty-state view is wrapped in its own FcrMembersEmptyLayoutBinding rather than kept as a
 * plain view, so its image is reached as vEmpty.ivMembersEmpty. Any missing view aborts with an
 * exception naming it.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import cn.jalvilia.ui.R;
import cn.jalvilia.ui.foundation.component.FcrSearchComponent;

public final class FcrMembersListFragmentBinding implements ViewBinding {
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
  public final Space space;

  @NonNull
  public final TextView tvMembersApplyAudio;

  @NonNull
  public final TextView tvMembersMute;

  @NonNull
  public final TextView tvMembersMuteAll;

  @NonNull
  public final TextView tvMembersRename;

  @NonNull
  public final TextView tvMembersRevoke;

  /**
   * A nested binding rather than a view; its getRoot returns the view found under v_empty.
   */
  @NonNull
  public final FcrMembersEmptyLayoutBinding vEmpty;

  @NonNull
  public final ViewPager2 vpMemberPages;

  /**
   * Private; bind calls it only after every lookup and the nested bind have succeeded.
   */
  private FcrMembersListFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull FcrSearchComponent fcrMembersSearch, @NonNull ImageView ivMembersMore,
      @NonNull LinearLayout llMembersBottomBar, @NonNull RecyclerView rvMemberList,
      @NonNull Space space, @NonNull TextView tvMembersApplyAudio,
      @NonNull TextView tvMembersMute, @NonNull TextView tvMembersMuteAll,
      @NonNull TextView tvMembersRename, @NonNull TextView tvMembersRevoke,
      @NonNull FcrMembersEmptyLayoutBinding vEmpty, @NonNull ViewPager2 vpMemberPages) {
    this.rootView = rootView;
    this.fcrMembersSearch = fcrMembersSearch;
    this.ivMembersMore = ivMembersMore;
    this.llMembersBottomBar = llMembersBottomBar;
    this.rvMemberList = rvMemberList;
    this.space = space;
    this.tvMembersApplyAudio = tvMembersApplyAudio;
    this.tvMembersMute = tvMembersMute;
    this.tvMembersMuteAll = tvMembersMuteAll;
    this.tvMembersRename = tvMembersRename;
    this.tvMembersRevoke = tvMembersRevoke;
    this.vEmpty = vEmpty;
    this.vpMemberPages = vpMemberPages;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrMembersListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent, so the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrMembersListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the root. When attachToParent is true, the addView below needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.fcr_members_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrMembersListFragmentBinding bind(@NonNull View rootView) {
    // Each lookup that fails leaves its id behind for the error message.
    int id;
    // Lookups stop at the first miss, and that miss's id is left in id for the message.
    missingId: {
      id = R.id.fcr_members_search;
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

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.tv_members_apply_audio;
      TextView tvMembersApplyAudio = ViewBindings.findChildViewById(rootView, id);
      if (tvMembersApplyAudio == null) {
        break missingId;
      }

      id = R.id.tv_members_mute;
      TextView tvMembersMute = ViewBindings.findChildViewById(rootView, id);
      if (tvMembersMute == null) {
        break missingId;
      }

      id = R.id.tv_members_mute_all;
      TextView tvMembersMuteAll = ViewBindings.findChildViewById(rootView, id);
      if (tvMembersMuteAll == null) {
        break missingId;
      }

      id = R.id.tv_members_rename;
      TextView tvMembersRename = ViewBindings.findChildViewById(rootView, id);
      if (tvMembersRename == null) {
        break missingId;
      }

      id = R.id.tv_members_revoke;
      TextView tvMembersRevoke = ViewBindings.findChildViewById(rootView, id);
      if (tvMembersRevoke == null) {
        break missingId;
      }

      id = R.id.v_empty;
      // Looked up as a plain View because its concrete type matters only to the nested bind below.
      View vEmpty = ViewBindings.findChildViewById(rootView, id);
      if (vEmpty == null) {
        break missingId;
      }
      // This nested bind throws on its own if iv_members_empty is missing inside the included
      // layout. That exception is not caught here, so its message names iv_members_empty rather
      // than v_empty, and vp_member_pages is never checked. The nested bind also casts the found
      // view to ConstraintLayout.
      FcrMembersEmptyLayoutBinding binding_vEmpty = FcrMembersEmptyLayoutBinding.bind(vEmpty);

      id = R.id.vp_member_pages;
      ViewPager2 vpMemberPages = ViewBindings.findChildViewById(rootView, id);
      if (vpMemberPages == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new FcrMembersListFragmentBinding((LinearLayout) rootView, fcrMembersSearch,
          ivMembersMore, llMembersBottomBar, rvMemberList, space, tvMembersApplyAudio,
          tvMembersMute, tvMembersMuteAll, tvMembersRename, tvMembersRevoke, binding_vEmpty,
          vpMemberPages);
    }
    // Reached only through a break, so id names the first missing view among the direct lookups,
    // never the image inside the nested layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds a member waiting list screen built from a search component, a RecyclerView, an included
 * empty-state layout and an included bottom toolbar. Each included layout is found by id and
 * wrapped in its own binding, so callers reach every child through this one holder. All four
 * children must exist, and binding stops at the first absent id.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.ui.foundation.component.FcrSearchComponent;

public final class FcrMemberWaitingListFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FcrSearchComponent fcrMembersSearch;

  @NonNull
  public final FcrMemberListBottomToolbarBinding llMembersBottomBar;

  @NonNull
  public final RecyclerView rvMember;

  @NonNull
  public final FcrMembersEmptyLayoutBinding vEmpty;

  private FcrMemberWaitingListFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FcrSearchComponent fcrMembersSearch,
      @NonNull FcrMemberListBottomToolbarBinding llMembersBottomBar,
      @NonNull RecyclerView rvMember, @NonNull FcrMembersEmptyLayoutBinding vEmpty) {
    this.rootView = rootView;
    this.fcrMembersSearch = fcrMembersSearch;
    this.llMembersBottomBar = llMembersBottomBar;
    this.rvMember = rvMember;
    this.vEmpty = vEmpty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrMemberWaitingListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrMemberWaitingListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; addView does that only when attachToParent is true,
    // which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fcr_member_waiting_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrMemberWaitingListFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.fcr_members_search;
      FcrSearchComponent fcrMembersSearch = ViewBindings.findChildViewById(rootView, id);
      if (fcrMembersSearch == null) {
        break missingId;
      }

      id = R.id.ll_members_bottom_bar;
      // The view under ll_members_bottom_bar is the included toolbar's root. It is passed to
      // FcrMemberListBottomToolbarBinding.bind, which requires it to be a LinearLayout holding all
      // of the toolbar's ids. A missing toolbar child throws from there, naming that id, before
      // rv_member is checked.
      View llMembersBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (llMembersBottomBar == null) {
        break missingId;
      }
      FcrMemberListBottomToolbarBinding binding_llMembersBottomBar = FcrMemberListBottomToolbarBinding.bind(llMembersBottomBar);

      id = R.id.rv_member;
      RecyclerView rvMember = ViewBindings.findChildViewById(rootView, id);
      if (rvMember == null) {
        break missingId;
      }

      id = R.id.v_empty;
      // The empty-state view is wrapped in its own binding in the same way. Only the binding is
      // stored, not the raw view.
      View vEmpty = ViewBindings.findChildViewById(rootView, id);
      if (vEmpty == null) {
        break missingId;
      }
      FcrMembersEmptyLayoutBinding binding_vEmpty = FcrMembersEmptyLayoutBinding.bind(vEmpty);

      // The cast requires the layout's root to be a ConstraintLayout. It is reached only after all
      // four lookups and both nested binds have succeeded.
      return new FcrMemberWaitingListFragmentBinding((ConstraintLayout) rootView, fcrMembersSearch,
          binding_llMembersBottomBar, rvMember, binding_vEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

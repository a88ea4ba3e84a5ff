/*
 * Binds the fcr_webinar_host_guest_list_fragment layout to final fields for the webinar guest
 * list: search box, member list and the bottom toolbar.
 * inflate builds the layout and hands its root to bind; bind looks up every required view by ID and
 * throws with the first missing ID's name.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.ui.foundation.component.FcrSearchComponent;

/**
 * Joins the guest list screen's search component, member RecyclerView and an included bottom
 * toolbar into one binding built by bind. The toolbar is stored not as a view but as its own
 * FcrMemberListBottomToolbarBinding, so its child views are reached through bottomToolbar's
 * fields. Lookups run in the order search, list, toolbar, and the first one that returns null
 * decides which ID the exception names.
 */
public final class FcrWebinarHostGuestListFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FcrSearchComponent fcrMembersSearch;

  @NonNull
  public final RecyclerView rvMemberList;

  /**
   * Nested binding built from the view found under bottom_toolbar, not a view itself.
   */
  @NonNull
  public final FcrMemberListBottomToolbarBinding bottomToolbar;

  private FcrWebinarHostGuestListFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull FcrSearchComponent fcrMembersSearch, @NonNull RecyclerView rvMemberList,
      @NonNull FcrMemberListBottomToolbarBinding bottomToolbar) {
    this.rootView = rootView;
    this.fcrMembersSearch = fcrMembersSearch;
    this.rvMemberList = rvMemberList;
    this.bottomToolbar = bottomToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrWebinarHostGuestListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrWebinarHostGuestListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the fragment layout's own root for bind; attachToParent true then
    // requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.fcr_webinar_host_guest_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrWebinarHostGuestListFragmentBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up, so the exception below can name the one that failed.
    int id;
    missingId: {
      id = R.id.fcr_members_search;
      FcrSearchComponent fcrMembersSearch = ViewBindings.findChildViewById(rootView, id);
      if (fcrMembersSearch == null) {
        break missingId;
      }

      id = R.id.rv_member_list;
      RecyclerView rvMemberList = ViewBindings.findChildViewById(rootView, id);
      if (rvMemberList == null) {
        break missingId;
      }

      id = R.id.bottom_toolbar;
      // Kept as a plain View because it is only handed on to the nested binding's bind; a null
      // here breaks out like the other lookups.
      View bottomToolbar = ViewBindings.findChildViewById(rootView, id);
      if (bottomToolbar == null) {
        break missingId;
      }
      // Runs after the null check, so the nested bind never receives null from here.
      FcrMemberListBottomToolbarBinding binding_bottomToolbar =
          FcrMemberListBottomToolbarBinding.bind(bottomToolbar);

      // Reached only after all three parts resolved; a root that is not a LinearLayout throws
      // ClassCastException at this cast.
      return new FcrWebinarHostGuestListFragmentBinding((LinearLayout) rootView, fcrMembersSearch,
          rvMemberList, binding_bottomToolbar);
    }
    // Example: if rv_member_list is missing, the search lookup passes, id is R.id.rv_member_list
    // at the break, and the toolbar is never looked up or bound.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fcr_webinar_host_audience_list_fragment layout in the same way: inflate builds the
 * tree, bind finds each required view under the root, and the private constructor stores them. Two
 * of the ids are included layouts, so bind wraps each in its own binding class, and this binding
 * exposes those nested bindings instead of raw views. Any missing id ends in an exception instead
 * of a partial result.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.ui.foundation.component.FcrSearchComponent;

public final class FcrWebinarHostAudienceListFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds a nested binding, not a View; the toolbar's root and children are reached through that
   * binding's own fields.
   */
  @NonNull
  public final FcrMemberListBottomToolbarBinding bottomToolbar;

  @NonNull
  public final FcrSearchComponent fcrMembersSearch;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final RecyclerView rvMemberList;

  /**
   * Like bottomToolbar, this holds the binding of an included layout rather than the found view.
   */
  @NonNull
  public final FcrMembersEmptyLayoutBinding vEmpty;

  private FcrWebinarHostAudienceListFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FcrMemberListBottomToolbarBinding bottomToolbar,
      @NonNull FcrSearchComponent fcrMembersSearch, @NonNull LinearLayout llContent,
      @NonNull RecyclerView rvMemberList, @NonNull FcrMembersEmptyLayoutBinding vEmpty) {
    this.rootView = rootView;
    this.bottomToolbar = bottomToolbar;
    this.fcrMembersSearch = fcrMembersSearch;
    this.llContent = llContent;
    this.rvMemberList = rvMemberList;
    this.vEmpty = vEmpty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrWebinarHostAudienceListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrWebinarHostAudienceListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fcr_webinar_host_audience_list_fragment, parent, false);
    // A true value requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrWebinarHostAudienceListFragmentBinding bind(@NonNull View rootView) {
    // The first view that cannot be found leaves the block; its id is then reported.
    int id;
    // Lookups run in field order, so if both rv_member_list and v_empty were absent, the message
    // would name only rv_member_list.
    missingId: {
      id = R.id.bottom_toolbar;
      View bottomToolbar = ViewBindings.findChildViewById(rootView, id);
      if (bottomToolbar == null) {
        break missingId;
      }
      // The include's root is handed to its own binding class, so this class never looks inside
      // it; any checks on the include's children are made there, before the outer lookups below.
      FcrMemberListBottomToolbarBinding binding_bottomToolbar = FcrMemberListBottomToolbarBinding.bind(bottomToolbar);

      id = R.id.fcr_members_search;
      FcrSearchComponent fcrMembersSearch = ViewBindings.findChildViewById(rootView, id);
      if (fcrMembersSearch == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.rv_member_list;
      RecyclerView rvMemberList = ViewBindings.findChildViewById(rootView, id);
      if (rvMemberList == null) {
        break missingId;
      }

      id = R.id.v_empty;
      View vEmpty = ViewBindings.findChildViewById(rootView, id);
      if (vEmpty == null) {
        break missingId;
      }
      FcrMembersEmptyLayoutBinding binding_vEmpty = FcrMembersEmptyLayoutBinding.bind(vEmpty);

      // The nested bindings take the place of the views found under bottom_toolbar and v_empty,
      // and the root is cast to ConstraintLayout only at this point.
      return new FcrWebinarHostAudienceListFragmentBinding((ConstraintLayout) rootView,
          binding_bottomToolbar, fcrMembersSearch, llContent, rvMemberList, binding_vEmpty);
    }
    // The numeric id of the failed lookup is turned into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

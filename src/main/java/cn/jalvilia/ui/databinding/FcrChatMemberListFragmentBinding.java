/*
 * Binds the fcr_chat_member_list_fragment layout: a LinearLayout root holding a
 * FcrSearchComponent, a RecyclerView and an included empty-state layout. inflate always hands the
 * root to bind, which finds each child in a fixed order and wraps the included one in its own
 * FcrMembersEmptyLayoutBinding. A binding is therefore built only when every view is present.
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

public final class FcrChatMemberListFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FcrSearchComponent fcrLeaveSearch;

  @NonNull
  public final RecyclerView rvLeaveList;

  /**
   * Holds a nested binding rather than a View. Its root is the view with id v_leave_empty, and
   * that layout's children are reached through it.
   */
  @NonNull
  public final FcrMembersEmptyLayoutBinding vLeaveEmpty;

  private FcrChatMemberListFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull FcrSearchComponent fcrLeaveSearch, @NonNull RecyclerView rvLeaveList,
      @NonNull FcrMembersEmptyLayoutBinding vLeaveEmpty) {
    this.rootView = rootView;
    this.fcrLeaveSearch = fcrLeaveSearch;
    this.rvLeaveList = rvLeaveList;
    this.vLeaveEmpty = vLeaveEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrChatMemberListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrChatMemberListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fcr_chat_member_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrChatMemberListFragmentBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      FcrSearchComponent fcrLeaveSearch = ViewBindings.findChildViewById(rootView, R.id.fcr_leave_search);
      if (fcrLeaveSearch == null) {
        id = R.id.fcr_leave_search;
        break missingId;
      }
      RecyclerView rvLeaveList = ViewBindings.findChildViewById(rootView, R.id.rv_leave_list);
      if (rvLeaveList == null) {
        id = R.id.rv_leave_list;
        break missingId;
      }
      // Found as a plain View because it is only the root of the included layout; the typed
      // wrapper is built next.
      View vLeaveEmpty = ViewBindings.findChildViewById(rootView, R.id.v_leave_empty);
      if (vLeaveEmpty == null) {
        id = R.id.v_leave_empty;
        break missingId;
      }
      // The wrapper is built only after the null check above, so FcrMembersEmptyLayoutBinding.bind
      // always receives the non-null root of the included layout.
      FcrMembersEmptyLayoutBinding vLeaveEmptyBinding = FcrMembersEmptyLayoutBinding.bind(vLeaveEmpty);
      return new FcrChatMemberListFragmentBinding((LinearLayout) rootView, fcrLeaveSearch,
          rvLeaveList, vLeaveEmptyBinding);
    }
    // Only the first failing check gets here. If both rv_leave_list and v_leave_empty are absent,
    // the message names rv_leave_list, in the form package:id/rv_leave_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

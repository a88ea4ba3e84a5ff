/*
 * Turns the board no-permission reminder layout into typed fields. Both inflate overloads load the
 * layout and pass its root to bind. bind looks up two child views by id, wraps each in its own
 * binding and keeps the root as a ConstraintLayout. If either child is absent, the lookup stops
 * and a NullPointerException names the id that was not found.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

public final class FcrFragmentBoardNoPermissionRemindBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FcrWhiteBoardNoPermissionBottomViewBinding bottomView;

  @NonNull
  public final FcrWhiteBoardNoPermissionTopViewBinding topView;

  private FcrFragmentBoardNoPermissionRemindBinding(@NonNull ConstraintLayout rootView,
      @NonNull FcrWhiteBoardNoPermissionBottomViewBinding bottomView,
      @NonNull FcrWhiteBoardNoPermissionTopViewBinding topView) {
    this.rootView = rootView;
    this.bottomView = bottomView;
    this.topView = topView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrFragmentBoardNoPermissionRemindBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent given, the root is inflated detached and returned without being added to any
    // view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrFragmentBoardNoPermissionRemindBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false so the call returns the layout's own root rather than the
    // parent; attaching is done separately below.
    View root = inflater.inflate(R.layout.fcr_fragment_board_no_permission_remind, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null whenever attachToParent is true, since it is
      // dereferenced here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrFragmentBoardNoPermissionRemindBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Bottom is looked up before top, so when both are absent the reported id is bottom_view.
    missingId: {
      id = R.id.bottom_view;
      View bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }
      // The nested bind resolves that sub-layout's own children and may throw for one of them
      // before top_view is even checked.
      FcrWhiteBoardNoPermissionBottomViewBinding bottomViewBinding = FcrWhiteBoardNoPermissionBottomViewBinding.bind(bottomView);

      id = R.id.top_view;
      View topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }
      FcrWhiteBoardNoPermissionTopViewBinding topViewBinding = FcrWhiteBoardNoPermissionTopViewBinding.bind(topView);

      // The cast requires the layout's root to be a ConstraintLayout; any other root type makes
      // bind fail with ClassCastException.
      return new FcrFragmentBoardNoPermissionRemindBinding((ConstraintLayout) rootView, bottomViewBinding,
          topViewBinding);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message names
    // the view instead of showing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

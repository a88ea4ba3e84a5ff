/*
 * Binds the fcr_white_board_no_permission_bottom_view layout to final fields for the bottom no-
 * permission remind bubble of the whiteboard, with its close area.
 * inflate builds the layout and hands its root to bind; bind looks up every required view by ID and
 * throws with the first missing ID's name.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

import com.google.android.material.card.MaterialCardView;

public final class FcrWhiteBoardNoPermissionBottomViewBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final View closeArea;

  private FcrWhiteBoardNoPermissionBottomViewBinding(@NonNull MaterialCardView rootView,
      @NonNull View closeArea) {
    this.rootView = rootView;
    this.closeArea = closeArea;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrWhiteBoardNoPermissionBottomViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrWhiteBoardNoPermissionBottomViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fcr_white_board_no_permission_bottom_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrWhiteBoardNoPermissionBottomViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.close_area;
      View closeArea = ViewBindings.findChildViewById(rootView, id);
      if (closeArea == null) {
        break missingId;
      }

      return new FcrWhiteBoardNoPermissionBottomViewBinding((MaterialCardView) rootView, closeArea);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the share fragment's layout, whose only required child is the share-permission component,
 * and exposes that child alongside the RelativeLayout root. inflate builds the tree from the
 * layout resource and passes it to bind, which checks that the child exists before constructing
 * the binding.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.ui.room.share.FcrMainRoomSharePermissionComponent;

public final class FcrShareFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FcrMainRoomSharePermissionComponent mainRoomSharePermissionComponent;

  private FcrShareFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull FcrMainRoomSharePermissionComponent mainRoomSharePermissionComponent) {
    this.rootView = rootView;
    this.mainRoomSharePermissionComponent = mainRoomSharePermissionComponent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrShareFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrShareFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflated root, not the parent, reaches bind; the parent only
    // provides layout parameters. Attaching is done by the addView below, which needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fcr_share_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrShareFragmentBinding bind(@NonNull View rootView) {
    // With a single required view no labelled block is needed; a miss is reported right here with
    // that ID's resource name.
    int id = R.id.main_room_share_permission_component;
    FcrMainRoomSharePermissionComponent mainRoomSharePermissionComponent = ViewBindings.findChildViewById(rootView, id);
    if (mainRoomSharePermissionComponent == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast throws ClassCastException if the layout's root is not a RelativeLayout.
    return new FcrShareFragmentBinding((RelativeLayout) rootView, mainRoomSharePermissionComponent);
  }
}

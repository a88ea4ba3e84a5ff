/*
 * Binds the fcr_board_control_component layout to final fields for the whiteboard control layout:
 * a top bar spacer and the phone-portrait, phone-landscape and tablet control sets, one shown at a
 * time.
 * inflate builds the layout and hands its root to bind; bind looks up every required view by ID and
 * throws with the first missing ID's name.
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

public final class FcrBoardControlComponentBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is the same view that bind received, cast to
   * ConstraintLayout there, so a layout whose root is another type fails in bind with
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View boardTopBar;

  /**
   * Unlike boardTopBar, this holds a nested binding built around the phone_load_layout view rather
   * than the view itself, so the landscape control set is reached through that binding.
   */
  @NonNull
  public final FcrBoardControlComponentPhoneLandBinding phoneLoadLayout;

  @NonNull
  public final FcrBoardControlComponentPhonePortBinding phonePortLayout;

  @NonNull
  public final FcrBoardControlComponentTabletBinding tabletLayout;

  private FcrBoardControlComponentBinding(@NonNull ConstraintLayout rootView,
      @NonNull View boardTopBar, @NonNull FcrBoardControlComponentPhoneLandBinding phoneLoadLayout,
      @NonNull FcrBoardControlComponentPhonePortBinding phonePortLayout,
      @NonNull FcrBoardControlComponentTabletBinding tabletLayout) {
    this.rootView = rootView;
    this.boardTopBar = boardTopBar;
    this.phoneLoadLayout = phoneLoadLayout;
    this.phonePortLayout = phonePortLayout;
    this.tabletLayout = tabletLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrBoardControlComponentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has nothing to build layout params from, so the root's
    // layout attributes from the XML take effect only once some caller adds it to a container with
    // suitable params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrBoardControlComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed even when attachToParent is false so it can supply layout params, while
    // attaching is always left to the next step.
    View root = inflater.inflate(R.layout.fcr_board_control_component, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which needs a non-null parent; a null parent
      // here throws NullPointerException before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrBoardControlComponentBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so when a null result breaks out of the labeled block it still
    // holds the ID that was not found.
    int id;
    missingId: {
      id = R.id.board_top_bar;
      View boardTopBar = ViewBindings.findChildViewById(rootView, id);
      if (boardTopBar == null) {
        break missingId;
      }

      id = R.id.phone_load_layout;
      View phoneLoadLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneLoadLayout == null) {
        break missingId;
      }
      // Runs before the later lookups; an exception thrown from this nested bind is not caught
      // here and leaves the method directly, skipping the missing-ID message below.
      FcrBoardControlComponentPhoneLandBinding binding_phoneLoadLayout =
          FcrBoardControlComponentPhoneLandBinding.bind(phoneLoadLayout);

      id = R.id.phone_port_layout;
      View phonePortLayout = ViewBindings.findChildViewById(rootView, id);
      if (phonePortLayout == null) {
        break missingId;
      }
      FcrBoardControlComponentPhonePortBinding binding_phonePortLayout =
          FcrBoardControlComponentPhonePortBinding.bind(phonePortLayout);

      id = R.id.tablet_layout;
      View tabletLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabletLayout == null) {
        break missingId;
      }
      FcrBoardControlComponentTabletBinding binding_tabletLayout =
          FcrBoardControlComponentTabletBinding.bind(tabletLayout);

      return new FcrBoardControlComponentBinding((ConstraintLayout) rootView, boardTopBar,
          binding_phoneLoadLayout, binding_phonePortLayout, binding_tabletLayout);
    }
    // Example: if board_top_bar and phone_load_layout are found but phone_port_layout is not, the
    // landscape binding is already built, id equals R.id.phone_port_layout, and the message ends
    // with that ID's package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

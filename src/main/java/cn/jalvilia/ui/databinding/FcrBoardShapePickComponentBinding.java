/*
 * Binds fcr_board_shape_pick_component, whose root is a CardView holding a single LinearLayout.
 * inflate creates the card, adds it to a parent if asked, and passes it to bind. bind resolves the
 * LinearLayout by id or throws a NullPointerException naming the missing id.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

public final class FcrBoardShapePickComponentBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout llShapeLayout;

  private FcrBoardShapePickComponentBinding(@NonNull CardView rootView,
      @NonNull LinearLayout llShapeLayout) {
    this.rootView = rootView;
    this.llShapeLayout = llShapeLayout;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrBoardShapePickComponentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrBoardShapePickComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the card itself; parent, if given, only supplies
    // layout params, and a true attachToParent with a null parent fails in addView.
    View root = inflater.inflate(R.layout.fcr_board_shape_pick_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrBoardShapePickComponentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    final LinearLayout llShapeLayout;
    int id;
    missingId: {
      id = R.id.ll_shape_layout;
      LinearLayout _llShapeLayout = ViewBindings.findChildViewById(rootView, id);
      if (_llShapeLayout == null) {
        break missingId;
      }
      // The final local is assigned only on this path, which always returns, so it is never read
      // while unassigned.
      llShapeLayout = _llShapeLayout;

      // The cast requires rootView to be a CardView; any other view type throws
      // ClassCastException.
      return new FcrBoardShapePickComponentBinding((CardView) rootView, llShapeLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to one ungrouped-member row: a LinearLayout root holding avatar text, a
 * name, a sub-label and a FrameLayout move-to-group button. A row binding comes from inflate,
 * which always passes its view to bind, or from passing an existing row view to bind. Either way,
 * all four children must be present or no binding is returned.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

public final class FcrGroupManagementUngroupedItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView avatarTextView;

  @NonNull
  public final TextView memberNameView;

  @NonNull
  public final TextView memberSubLabelView;

  @NonNull
  public final FrameLayout moveToGroupButton;

  /**
   * The constructor is private, so an instance exists only after bind has found every child. The
   * fields are final and never null.
   */
  private FcrGroupManagementUngroupedItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView avatarTextView, @NonNull TextView memberNameView,
      @NonNull TextView memberSubLabelView, @NonNull FrameLayout moveToGroupButton) {
    this.rootView = rootView;
    this.avatarTextView = avatarTextView;
    this.memberNameView = memberNameView;
    this.memberSubLabelView = memberSubLabelView;
    this.moveToGroupButton = moveToGroupButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrGroupManagementUngroupedItemLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrGroupManagementUngroupedItemLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is always inflated unattached; when parent is given it only shapes the layout
    // params. parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.fcr_group_management_ungrouped_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrGroupManagementUngroupedItemLayoutBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the shared error below.
    int id;
    missingId: {
      // id is set before each lookup so the error block names whichever child failed first. For
      // example, if memberNameView is absent, id holds its ID and the avatarTextView already found
      // is discarded.
      id = R.id.avatarTextView;
      TextView avatarTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (avatarTextView == null) {
        break missingId;
      }

      id = R.id.memberNameView;
      TextView memberNameView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (memberNameView == null) {
        break missingId;
      }

      id = R.id.memberSubLabelView;
      TextView memberSubLabelView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (memberSubLabelView == null) {
        break missingId;
      }

      id = R.id.moveToGroupButton;
      FrameLayout moveToGroupButton = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (moveToGroupButton == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the row layout's root is not a LinearLayout.
      return new FcrGroupManagementUngroupedItemLayoutBinding((LinearLayout) rootView,
          avatarTextView, memberNameView, memberSubLabelView, moveToGroupButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

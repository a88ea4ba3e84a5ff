/*
 * Binds the fcr_chat_dialog_tab_layout layout, which has a ConstraintLayout root and two TextView
 * children, fcr_red_dot and tab_name, held in final fields. Callers either inflate through one of
 * the two inflate methods or pass an existing root to bind. Every path ends in bind, which
 * resolves the children in declaration order and reports only the first missing id. A constructed
 * binding therefore never holds a null view.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

public final class FcrChatDialogTabLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView fcrRedDot;

  @NonNull
  public final TextView tabName;

  private FcrChatDialogTabLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView fcrRedDot, @NonNull TextView tabName) {
    this.rootView = rootView;
    this.fcrRedDot = fcrRedDot;
    this.tabName = tabName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrChatDialogTabLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Short form for a detached inflate. The caller owns adding getRoot() to a parent later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrChatDialogTabLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false still lets the inflater build layout params from
    // parent. The view is added manually only when attachToParent is true.
    View root = inflater.inflate(R.layout.fcr_chat_dialog_tab_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrChatDialogTabLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view so its id can be reported.
    int id;
    missingId: {
      // If both ids are missing, only fcr_red_dot is reported, because the block breaks at the
      // first null and tab_name is never looked up.
      id = R.id.fcr_red_dot;
      TextView fcrRedDot = ViewBindings.findChildViewById(rootView, id);
      if (fcrRedDot == null) {
        break missingId;
      }

      id = R.id.tab_name;
      TextView tabName = ViewBindings.findChildViewById(rootView, id);
      if (tabName == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded. The cast throws ClassCastException if the root
      // is not a ConstraintLayout.
      return new FcrChatDialogTabLayoutBinding((ConstraintLayout) rootView, fcrRedDot, tabName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fcr_chat_member_list_dialog layout, whose root must be a ConstraintLayout holding a
 * LinearLayout with id ll_leave_select. Both inflate overloads end in bind, which looks up that
 * child once and keeps it in a final field, so callers read the view from the binding instead of
 * searching the tree again.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

public final class FcrChatMemberListDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llLeaveSelect;

  private FcrChatMemberListDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llLeaveSelect) {
    this.rootView = rootView;
    this.llLeaveSelect = llLeaveSelect;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrChatMemberListDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrChatMemberListDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false lets the inflater give the root layout params
    // from parent without adding it. The add happens below, so attachToParent true with a null
    // parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fcr_chat_member_list_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrChatMemberListDialogBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      LinearLayout llLeaveSelect = ViewBindings.findChildViewById(rootView, R.id.ll_leave_select);
      if (llLeaveSelect == null) {
        id = R.id.ll_leave_select;
        break missingId;
      }

      // The cast needs a ConstraintLayout root; any other root type throws ClassCastException
      // here.
      return new FcrChatMemberListDialogBinding((ConstraintLayout) rootView, llLeaveSelect);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

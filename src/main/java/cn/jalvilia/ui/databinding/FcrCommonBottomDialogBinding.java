/*
 * Binds the fcr_common_bottom_dialog layout to typed fields for its container, drag handle, title
 * and message text, and cancel and confirm buttons. The inflate overloads build the view tree from
 * the layout and always hand the root to bind. bind finds each of the six children by id and
 * builds the binding only when all were found. A missing child stops the work with a
 * NullPointerException that names it, so a returned binding never holds a null field.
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

public final class FcrCommonBottomDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView confirmButton;

  @NonNull
  public final LinearLayout dialogContainer;

  /**
   * Declared as a plain View, so bind checks only that something with this id exists, whatever its
   * class.
   */
  @NonNull
  public final View dragHandleView;

  @NonNull
  public final TextView messageView;

  @NonNull
  public final TextView titleView;

  private FcrCommonBottomDialogBinding(@NonNull FrameLayout rootView,
      @NonNull TextView cancelButton, @NonNull TextView confirmButton,
      @NonNull LinearLayout dialogContainer, @NonNull View dragHandleView,
      @NonNull TextView messageView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.dialogContainer = dialogContainer;
    this.dragHandleView = dragHandleView;
    this.messageView = messageView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrCommonBottomDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching; the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrCommonBottomDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent but attach false lets the inflater size the root for that parent. The
    // separate addView below then needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fcr_common_bottom_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrCommonBottomDialogBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives all six lookups one shared failure path. Because id is updated
    // before each search, it always holds the view that was not found when the block is left
    // early.
    missingId: {
      id = R.id.cancelButton;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      TextView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.dialogContainer;
      // In this layout the container must be a LinearLayout; the generic lookup is cast on
      // assignment, so another view type under this id throws ClassCastException.
      LinearLayout dialogContainer = ViewBindings.findChildViewById(rootView, id);
      if (dialogContainer == null) {
        break missingId;
      }

      id = R.id.dragHandleView;
      View dragHandleView = ViewBindings.findChildViewById(rootView, id);
      if (dragHandleView == null) {
        break missingId;
      }

      id = R.id.messageView;
      TextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The layout's root must be a FrameLayout for this cast to succeed.
      return new FcrCommonBottomDialogBinding((FrameLayout) rootView, cancelButton, confirmButton,
          dialogContainer, dragHandleView, messageView, titleView);
    }
    // If dragHandleView is the missing child, the three checks before it pass, id holds
    // R.id.dragHandleView, and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

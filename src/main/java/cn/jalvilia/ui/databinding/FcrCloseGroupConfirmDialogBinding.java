/*
 * Binds the fcr_close_group_confirm_dialog layout to typed fields. The inflate overloads build the
 * layout's view tree and pass its root to bind. bind resolves the card container, the title and
 * message text views, and the cancel and confirm buttons by id. All five children are required:
 * bind returns a binding only when each one was found and otherwise throws, so no field of a
 * returned binding is ever null.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

public final class FcrCloseGroupConfirmDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView confirmButton;

  @NonNull
  public final CardView dialogContainer;

  @NonNull
  public final TextView messageView;

  @NonNull
  public final TextView titleView;

  private FcrCloseGroupConfirmDialogBinding(@NonNull FrameLayout rootView,
      @NonNull TextView cancelButton, @NonNull TextView confirmButton,
      @NonNull CardView dialogContainer, @NonNull TextView messageView,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.dialogContainer = dialogContainer;
    this.messageView = messageView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrCloseGroupConfirmDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrCloseGroupConfirmDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then calling addView still lets the parent shape the root's
    // layout params. The addView call needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fcr_close_group_confirm_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrCloseGroupConfirmDialogBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first miss. id is reassigned before each lookup,
    // so after a break it names exactly the missing view, and getResourceName turns that into a
    // readable name for the exception message.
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
      // The generic result is cast at this assignment, so the view under this id must really be a
      // CardView; a different view type throws ClassCastException.
      CardView dialogContainer = ViewBindings.findChildViewById(rootView, id);
      if (dialogContainer == null) {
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

      // A non-FrameLayout root fails this cast even when all five children were found.
      return new FcrCloseGroupConfirmDialogBinding((FrameLayout) rootView, cancelButton,
          confirmButton, dialogContainer, messageView, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

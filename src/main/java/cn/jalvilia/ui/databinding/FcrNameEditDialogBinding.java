/*
 * Binds the fcr_name_edit_dialog layout to final fields for the name edit dialog: title, input
 * with clear button and counter, error text and two buttons.
 * inflate builds the layout and hands its root to bind; bind looks up every required view by ID and
 * throws with the first missing ID's name.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

/**
 * This class only looks up views: its fields give direct access to the title, input, clear icon,
 * counter, error text and two buttons, and nothing here sets text or listeners.
 */
public final class FcrNameEditDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  /**
   * Because the field is declared as EditText, the view with ID et_input must be an EditText or a
   * subclass, or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final EditText etInput;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final TextView tvInputCount;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final Button btnLeft;

  @NonNull
  public final Button btnRight;

  /**
   * Parameters arrive in lookup order from bind; with three TextView and two Button parameters, a
   * swapped argument would compile and bind the wrong view.
   */
  private FcrNameEditDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitle,
      @NonNull EditText etInput, @NonNull ImageView ivClear, @NonNull TextView tvInputCount,
      @NonNull TextView tvError, @NonNull Button btnLeft, @NonNull Button btnRight) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.etInput = etInput;
    this.ivClear = ivClear;
    this.tvInputCount = tvInputCount;
    this.tvError = tvError;
    this.btnLeft = btnLeft;
    this.btnRight = btnRight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrNameEditDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes are not applied until the content
    // is placed in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrNameEditDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is kept false at inflation so the call returns the layout's own root; parent
    // only helps build layout params.
    View root = inflater.inflate(R.layout.fcr_name_edit_dialog, parent, false);
    if (attachToParent) {
      // Throws a NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrNameEditDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first and a null result breaks out, so id always names the first missing
    // view; all seven views must exist to reach the return.
    missingId: {
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.et_input;
      EditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.tv_input_count;
      TextView tvInputCount = ViewBindings.findChildViewById(rootView, id);
      if (tvInputCount == null) {
        break missingId;
      }

      // For example, a layout that lacks tv_error but has every view before it breaks here with id
      // set to R.id.tv_error, and btn_left and btn_right are never searched.
      id = R.id.tv_error;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.btn_left;
      Button btnLeft = ViewBindings.findChildViewById(rootView, id);
      if (btnLeft == null) {
        break missingId;
      }

      id = R.id.btn_right;
      Button btnRight = ViewBindings.findChildViewById(rootView, id);
      if (btnRight == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout, and it runs only once all seven views are
      // found.
      return new FcrNameEditDialogBinding((LinearLayout) rootView, tvTitle, etInput, ivClear,
          tvInputCount, tvError, btnLeft, btnRight);
    }
    // The resource name, not the raw integer, goes into the exception message so the missing view
    // can be read directly.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

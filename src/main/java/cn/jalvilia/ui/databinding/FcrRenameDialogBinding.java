/*
 * Holds typed references to the views of the fcr_rename_dialog layout: an EditText, two
 * ImageViews, two TextViews, a TextView used as btnOk and an inner ConstraintLayout. Inflate
 * builds the layout and passes the root to bind. bind looks up each required child by id, reuses
 * the root itself as clRename, and hands everything to the private constructor. Any missing child
 * stops bind with a NullPointerException naming the first absent id.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

/**
 * Instances come only from bind or inflate, because the constructor is private.
 */
public final class FcrRenameDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnOk;

  /**
   * Not a child but the root cast to ConstraintLayout, so it is the same object that getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout clRename;

  @NonNull
  public final EditText etInput;

  /**
   * A child ConstraintLayout found by the id input, separate from the root and from clRename.
   */
  @NonNull
  public final ConstraintLayout input;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvInputCount;

  @NonNull
  public final TextView tvTitle;

  private FcrRenameDialogBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnOk,
      @NonNull ConstraintLayout clRename, @NonNull EditText etInput, @NonNull ConstraintLayout input,
      @NonNull ImageView ivClear, @NonNull ImageView ivClose, @NonNull TextView tvInputCount,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.clRename = clRename;
    this.etInput = etInput;
    this.input = input;
    this.ivClear = ivClear;
    this.ivClose = ivClose;
    this.tvInputCount = tvInputCount;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrRenameDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrRenameDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent without attaching, so parent only provides layout params. If
    // attachToParent is true, parent must not be null, because addView is called on it.
    View root = inflater.inflate(R.layout.fcr_rename_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrRenameDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is not found.
    int id;
    // id is assigned before each search, so a break leaves it holding the first missing id. For
    // example, with btn_ok and et_input found but no input view, id ends as R.id.input.
    missingId: {
      id = R.id.btn_ok;
      TextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      // Taken from the root with no search and no null check. The cast runs only after btn_ok has
      // been found, so a missing btn_ok is reported before any ClassCastException from a root of
      // another type.
      ConstraintLayout clRename = (ConstraintLayout) rootView;

      id = R.id.et_input;
      EditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.input;
      ConstraintLayout input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tv_input_count;
      TextView tvInputCount = ViewBindings.findChildViewById(rootView, id);
      if (tvInputCount == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Passes the root twice, once as rootView and once as clRename.
      return new FcrRenameDialogBinding((ConstraintLayout) rootView, btnOk, clRename, etInput,
          input, ivClear, ivClose, tvInputCount, tvTitle);
    }
    // Reached only through a break. The id is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

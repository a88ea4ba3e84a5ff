/*
 * Binds the fcr_language_option_dialog layout to final fields for the caption language dialog: a
 * card with title, hint and language list, and a cancel button.
 * inflate builds the layout and hands its root to bind; bind looks up every required view by ID and
 * throws with the first missing ID's name.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

/**
 * Wraps the caption language dialog layout. Because the constructor is private, objects are built
 * only after bind has found all five views.
 */
public final class FcrLanguageOptionDialogBinding implements ViewBinding {
  /**
   * The root must be a LinearLayout, because bind casts the given view to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cvLanguageOption;

  @NonNull
  public final TextView tvLanguageOptionsTitle;

  @NonNull
  public final TextView tvLanguageOptionsHint;

  /**
   * The list of language options. This class only exposes it; filling it with an adapter is left
   * to the caller.
   */
  @NonNull
  public final RecyclerView rvLanguageOptions;

  @NonNull
  public final TextView tvSecurityCancel;

  private FcrLanguageOptionDialogBinding(@NonNull LinearLayout rootView,
      @NonNull CardView cvLanguageOption, @NonNull TextView tvLanguageOptionsTitle,
      @NonNull TextView tvLanguageOptionsHint, @NonNull RecyclerView rvLanguageOptions,
      @NonNull TextView tvSecurityCancel) {
    this.rootView = rootView;
    this.cvLanguageOption = cvLanguageOption;
    this.tvLanguageOptionsTitle = tvLanguageOptionsTitle;
    this.tvLanguageOptionsHint = tvLanguageOptionsHint;
    this.rvLanguageOptions = rvLanguageOptions;
    this.tvSecurityCancel = tvSecurityCancel;
  }

  /**
   * Gives back the stored root with its concrete LinearLayout type, so callers can use it without
   * a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent and no attaching; the caller adds getRoot to a window or
   * container itself.
   */
  @NonNull
  public static FcrLanguageOptionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrLanguageOptionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so that layout params are generated for it. The view is attached
    // by the explicit addView below, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fcr_language_option_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrLanguageOptionDialogBinding bind(@NonNull View rootView) {
    // Set just before each lookup; the throw below reads it to name the view that failed.
    int id;
    // Lookups run in field order and stop at the first null. For example, if the title and hint
    // exist but rv_language_options does not, the error names rv_language_options and
    // tv_security_cancel is never checked.
    missingId: {
      id = R.id.cv_language_option;
      CardView cvLanguageOption = ViewBindings.findChildViewById(rootView, id);
      if (cvLanguageOption == null) {
        break missingId;
      }

      id = R.id.tv_language_options_title;
      TextView tvLanguageOptionsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguageOptionsTitle == null) {
        break missingId;
      }

      id = R.id.tv_language_options_hint;
      TextView tvLanguageOptionsHint = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguageOptionsHint == null) {
        break missingId;
      }

      id = R.id.rv_language_options;
      RecyclerView rvLanguageOptions = ViewBindings.findChildViewById(rootView, id);
      if (rvLanguageOptions == null) {
        break missingId;
      }

      id = R.id.tv_security_cancel;
      TextView tvSecurityCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvSecurityCancel == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast to LinearLayout fails with a
      // ClassCastException if the layout's root is of another type.
      return new FcrLanguageOptionDialogBinding((LinearLayout) rootView, cvLanguageOption,
          tvLanguageOptionsTitle, tvLanguageOptionsHint, rvLanguageOptions, tvSecurityCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of returning null, so callers never receive a
    // half-bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

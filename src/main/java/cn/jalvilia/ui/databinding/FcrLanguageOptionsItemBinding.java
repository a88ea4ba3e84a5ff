/*
 * Binds the fcr_language_options_item layout to final fields for one language row: name, selected
 * mark and divider.
 * inflate builds the layout and hands its root to bind; bind looks up every required view by ID and
 * throws with the first missing ID's name.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

/**
 * Wraps one language row of the option list. The private constructor means only bind creates it,
 * and only once all three views are found.
 */
public final class FcrLanguageOptionsItemBinding implements ViewBinding {
  /**
   * The row's root; bind requires it to be a ConstraintLayout through its cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvLanguage;

  @NonNull
  public final ImageView ivLanguageSelected;

  /**
   * Typed as plain View, so whatever view class sits at the line ID is accepted without a type
   * check.
   */
  @NonNull
  public final View line;

  private FcrLanguageOptionsItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvLanguage, @NonNull ImageView ivLanguageSelected, @NonNull View line) {
    this.rootView = rootView;
    this.tvLanguage = tvLanguage;
    this.ivLanguageSelected = ivLanguageSelected;
    this.line = line;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and leaves the row unattached.
   */
  @NonNull
  public static FcrLanguageOptionsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrLanguageOptionsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attaching happens through addView, so attachToParent
    // true with a null parent cannot work.
    View root = inflater.inflate(R.layout.fcr_language_options_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrLanguageOptionsItemBinding bind(@NonNull View rootView) {
    // Keeps the ID of the current lookup, so the message can name the view that failed.
    int id;
    // A null result breaks to the throw. Because the lookups run in order, a row missing both
    // iv_language_selected and line reports only iv_language_selected.
    missingId: {
      id = R.id.tv_language;
      TextView tvLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguage == null) {
        break missingId;
      }

      id = R.id.iv_language_selected;
      ImageView ivLanguageSelected = ViewBindings.findChildViewById(rootView, id);
      if (ivLanguageSelected == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      // The cast to ConstraintLayout throws a ClassCastException when the inflated root has
      // another type.
      return new FcrLanguageOptionsItemBinding((ConstraintLayout) rootView, tvLanguage,
          ivLanguageSelected, line);
    }
    // Turns the integer ID into its package:type/entry resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

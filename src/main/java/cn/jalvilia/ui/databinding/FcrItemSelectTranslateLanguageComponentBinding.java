/*
 * Binds the fcr_item_select_translate_language_component layout to final fields for one row of the
 * translation language list: name, selected mark, loading state and a divider.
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
import cn.jalvilia.views.FcrPulseLoaderView;

/**
 * Holds one inflated row of the translate language list. The constructor is private, so instances
 * come only from bind, and by then every field has been checked as non-null.
 */
public final class FcrItemSelectTranslateLanguageComponentBinding implements ViewBinding {
  /**
   * Root of the row. It is typed as ConstraintLayout because bind casts the view it is given to
   * that class before storing it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvItem;

  @NonNull
  public final ImageView ivSelectStatus;

  /**
   * Declared as the custom FcrPulseLoaderView, so the view found at iv_loading must be of that
   * class, or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final FcrPulseLoaderView ivLoading;

  @NonNull
  public final TextView tvLoading;

  @NonNull
  public final ImageView ivLine;

  private FcrItemSelectTranslateLanguageComponentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvItem, @NonNull ImageView ivSelectStatus,
      @NonNull FcrPulseLoaderView ivLoading, @NonNull TextView tvLoading, @NonNull ImageView ivLine) {
    this.rootView = rootView;
    this.tvItem = tvItem;
    this.ivSelectStatus = ivSelectStatus;
    this.ivLoading = ivLoading;
    this.tvLoading = tvLoading;
    this.ivLine = ivLine;
  }

  /**
   * Returns the same view that was passed to bind; after inflate, that is the freshly inflated
   * layout root.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout params derived from
   * a parent.
   */
  @NonNull
  public static FcrItemSelectTranslateLanguageComponentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrItemSelectTranslateLanguageComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for that parent
    // without adding the view. When attachToParent is true, addView does the adding, so in that
    // case parent must not be null.
    View root = inflater.inflate(R.layout.fcr_item_select_translate_language_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrItemSelectTranslateLanguageComponentBinding bind(@NonNull View rootView) {
    // id always holds the ID last looked up, so after a break it names the view that was missing.
    int id;
    // Each failed lookup breaks out of this labeled block to the throw below. The return is
    // reached only when all five views are found, so a missing tv_item is reported and the other
    // four are never searched.
    missingId: {
      id = R.id.tv_item;
      TextView tvItem = ViewBindings.findChildViewById(rootView, id);
      if (tvItem == null) {
        break missingId;
      }

      id = R.id.iv_select_status;
      ImageView ivSelectStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectStatus == null) {
        break missingId;
      }

      id = R.id.iv_loading;
      FcrPulseLoaderView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.tv_loading;
      TextView tvLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvLoading == null) {
        break missingId;
      }

      id = R.id.iv_line;
      ImageView ivLine = ViewBindings.findChildViewById(rootView, id);
      if (ivLine == null) {
        break missingId;
      }

      // This cast requires the root to be a ConstraintLayout; any other root type throws a
      // ClassCastException here instead of the missing-view error.
      return new FcrItemSelectTranslateLanguageComponentBinding((ConstraintLayout) rootView, tvItem,
          ivSelectStatus, ivLoading, tvLoading, ivLine);
    }
    // getResourceName returns the full name in package:type/entry form, which gives a readable ID
    // in the exception message instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

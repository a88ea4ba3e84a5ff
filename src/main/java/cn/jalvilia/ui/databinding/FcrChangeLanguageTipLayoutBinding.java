/*
 * Inflates the fcr_change_language_tip_layout layout, or wraps an already inflated copy of it, and
 * exposes its ConstraintLayout root and two CardView children as fields. Both inflate overloads
 * end in bind. bind looks up each child by id in a fixed order and throws a NullPointerException
 * naming the first id it cannot find, so a returned instance always holds every view. Instances
 * cannot change after construction and hold no other state.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

public final class FcrChangeLanguageTipLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Resolved from R.id.cv_close under the root; never null once an instance exists.
   */
  @NonNull
  public final CardView cvClose;

  @NonNull
  public final CardView cvImg;

  private FcrChangeLanguageTipLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cvClose, @NonNull CardView cvImg) {
    this.rootView = rootView;
    this.cvClose = cvClose;
    this.cvImg = cvImg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrChangeLanguageTipLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the root gets no layout params from a parent and the
    // caller must add it to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrChangeLanguageTipLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false so that inflate returns the layout's own root rather
    // than parent, which bind needs. Attaching, when asked for, is done by the addView below, and
    // a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.fcr_change_language_tip_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrChangeLanguageTipLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view so its id can be reported.
    int id;
    missingId: {
      id = R.id.cv_close;
      CardView cvClose = ViewBindings.findChildViewById(rootView, id);
      if (cvClose == null) {
        break missingId;
      }

      id = R.id.cv_img;
      CardView cvImg = ViewBindings.findChildViewById(rootView, id);
      if (cvImg == null) {
        break missingId;
      }

      // The cast requires the root itself to be a ConstraintLayout. Any other root type throws
      // ClassCastException here, after both children were found.
      return new FcrChangeLanguageTipLayoutBinding((ConstraintLayout) rootView, cvClose, cvImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

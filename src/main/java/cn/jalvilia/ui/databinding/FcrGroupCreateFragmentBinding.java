/*
 * Holds typed references to the views of the fcr_group_create_fragment layout. A caller gets an
 * instance from one of the inflate methods, which inflate the layout and hand the root to bind, or
 * by calling bind on a view that is already inflated. bind finds each required descendant by ID
 * and only then calls the private constructor, so an instance never holds a partial set of views.
 * Every field is final and set once. The root ConstraintLayout is exposed both through getRoot and
 * as groupCreateRoot.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

public final class FcrGroupCreateFragmentBinding implements ViewBinding {
  /**
   * This is the same object as groupCreateRoot; it is kept private and returned through getRoot to
   * satisfy ViewBinding.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView autoModeIndicator;

  @NonNull
  public final LinearLayout autoModeRow;

  @NonNull
  public final TextView averageMembersLabel;

  @NonNull
  public final LinearLayout bottomActionContainer;

  @NonNull
  public final CardView closeButton;

  @NonNull
  public final View contentPanelBackground;

  @NonNull
  public final NestedScrollView contentScrollView;

  @NonNull
  public final AppCompatEditText groupCountValue;

  @NonNull
  public final ConstraintLayout groupCreateRoot;

  @NonNull
  public final ImageView manualModeIndicator;

  @NonNull
  public final LinearLayout manualModeRow;

  @NonNull
  public final FrameLayout minusButton;

  @NonNull
  public final AppCompatButton nextButton;

  @NonNull
  public final FrameLayout plusButton;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final ConstraintLayout toolbar;

  /**
   * Private, so every instance comes from bind, which has already checked each argument against
   * null.
   */
  private FcrGroupCreateFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView autoModeIndicator, @NonNull LinearLayout autoModeRow,
      @NonNull TextView averageMembersLabel, @NonNull LinearLayout bottomActionContainer,
      @NonNull CardView closeButton, @NonNull View contentPanelBackground,
      @NonNull NestedScrollView contentScrollView, @NonNull AppCompatEditText groupCountValue,
      @NonNull ConstraintLayout groupCreateRoot, @NonNull ImageView manualModeIndicator,
      @NonNull LinearLayout manualModeRow, @NonNull FrameLayout minusButton,
      @NonNull AppCompatButton nextButton, @NonNull FrameLayout plusButton,
      @NonNull TextView titleView, @NonNull ConstraintLayout toolbar) {
    this.rootView = rootView;
    this.autoModeIndicator = autoModeIndicator;
    this.autoModeRow = autoModeRow;
    this.averageMembersLabel = averageMembersLabel;
    this.bottomActionContainer = bottomActionContainer;
    this.closeButton = closeButton;
    this.contentPanelBackground = contentPanelBackground;
    this.contentScrollView = contentScrollView;
    this.groupCountValue = groupCountValue;
    this.groupCreateRoot = groupCreateRoot;
    this.manualModeIndicator = manualModeIndicator;
    this.manualModeRow = manualModeRow;
    this.minusButton = minusButton;
    this.nextButton = nextButton;
    this.plusButton = plusButton;
    this.titleView = titleView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is not
   * attached; the caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static FcrGroupCreateFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrGroupCreateFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attachToParent false, so parent only supplies layout
    // parameters and the returned view is the layout's own root, not the parent; attaching is then
    // done by addView. When attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.fcr_group_create_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrGroupCreateFragmentBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so when a lookup returns null and break leaves the block,
    // id still names the missing view for the code after the block. Lookups run in a fixed order,
    // so only the first missing view is reported.
    missingId: {
      id = R.id.autoModeIndicator;
      ImageView autoModeIndicator = ViewBindings.findChildViewById(rootView, id);
      if (autoModeIndicator == null) {
        break missingId;
      }

      id = R.id.autoModeRow;
      LinearLayout autoModeRow = ViewBindings.findChildViewById(rootView, id);
      if (autoModeRow == null) {
        break missingId;
      }

      id = R.id.averageMembersLabel;
      TextView averageMembersLabel = ViewBindings.findChildViewById(rootView, id);
      if (averageMembersLabel == null) {
        break missingId;
      }

      id = R.id.bottomActionContainer;
      LinearLayout bottomActionContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomActionContainer == null) {
        break missingId;
      }

      id = R.id.closeButton;
      CardView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.contentPanelBackground;
      View contentPanelBackground = ViewBindings.findChildViewById(rootView, id);
      if (contentPanelBackground == null) {
        break missingId;
      }

      id = R.id.contentScrollView;
      NestedScrollView contentScrollView = ViewBindings.findChildViewById(rootView, id);
      if (contentScrollView == null) {
        break missingId;
      }

      id = R.id.groupCountValue;
      AppCompatEditText groupCountValue = ViewBindings.findChildViewById(rootView, id);
      if (groupCountValue == null) {
        break missingId;
      }

      // The root itself fills the groupCreateRoot role and is cast rather than searched for. If
      // the bound view is not a ConstraintLayout, the cast throws ClassCastException, but only
      // after the eight lookups above have succeeded.
      ConstraintLayout groupCreateRoot = (ConstraintLayout) rootView;

      id = R.id.manualModeIndicator;
      ImageView manualModeIndicator = ViewBindings.findChildViewById(rootView, id);
      if (manualModeIndicator == null) {
        break missingId;
      }

      id = R.id.manualModeRow;
      LinearLayout manualModeRow = ViewBindings.findChildViewById(rootView, id);
      if (manualModeRow == null) {
        break missingId;
      }

      id = R.id.minusButton;
      FrameLayout minusButton = ViewBindings.findChildViewById(rootView, id);
      if (minusButton == null) {
        break missingId;
      }

      id = R.id.nextButton;
      AppCompatButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.plusButton;
      FrameLayout plusButton = ViewBindings.findChildViewById(rootView, id);
      if (plusButton == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ConstraintLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FcrGroupCreateFragmentBinding((ConstraintLayout) rootView, autoModeIndicator,
          autoModeRow, averageMembersLabel, bottomActionContainer, closeButton,
          contentPanelBackground, contentScrollView, groupCountValue, groupCreateRoot,
          manualModeIndicator, manualModeRow, minusButton, nextButton, plusButton, titleView,
          toolbar);
    }
    // getResourceName returns the full name in package:type/entry form; if toolbar were the first
    // missing view, the message would end with ":id/toolbar" after the resource package.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

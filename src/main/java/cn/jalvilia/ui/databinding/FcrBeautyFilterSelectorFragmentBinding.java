/*
 * Binds the beauty filter selector layout to typed fields. It has three filter items (lightening,
 * redness, smoothness), each a card wrapper with an image, a text and an ImageFilterButton
 * indicator. It also has a number seek bar, a switch with its text and wrapper, a reset button
 * with its wrapper, a plain View lineV and a controller Group. The inflate overloads build the
 * view and defer to bind, which casts the root, looks up twenty-one children in a fixed order and
 * throws on the first missing one. The private constructor sets the twenty-three final fields
 * once.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.ui.foundation.component.FcrNumberSeekBar;
import cn.jalvilia.ui.foundation.component.FcrUISwitch;

import com.google.android.material.card.MaterialCardView;

public final class FcrBeautyFilterSelectorFragmentBinding implements ViewBinding {
  /**
   * Backs getRoot; holds the same object as constraintRootView.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Points at the root itself rather than a child. bind assigns it the cast root view, so no id
   * lookup exists for it and it can never be missing.
   */
  @NonNull
  public final ConstraintLayout constraintRootView;

  /**
   * A ConstraintLayout Group, a helper that refers to other views rather than containing them;
   * bind still requires it under controller_group.
   */
  @NonNull
  public final Group controllerGroup;

  @NonNull
  public final ImageFilterButton lightFilterIndicator;

  @NonNull
  public final ImageView lightItemImage;

  @NonNull
  public final MaterialCardView lightWrapper;

  @NonNull
  public final TextView lighteningText;

  /**
   * Declared as a plain View, so a view of any class under line_v satisfies bind.
   */
  @NonNull
  public final View lineV;

  @NonNull
  public final ImageFilterButton rednessFilterIndicator;

  @NonNull
  public final ImageView rednessItemImage;

  @NonNull
  public final TextView rednessText;

  @NonNull
  public final MaterialCardView rednessWrapper;

  @NonNull
  public final TextView resetButton;

  @NonNull
  public final MaterialCardView resetButtonWrapper;

  @NonNull
  public final FcrNumberSeekBar seekbar;

  @NonNull
  public final MaterialCardView seekbarWrapper;

  @NonNull
  public final ImageFilterButton smoothnessFilterIndicator;

  @NonNull
  public final ImageView smoothnessItemImage;

  @NonNull
  public final TextView smoothnessText;

  @NonNull
  public final MaterialCardView smoothnessWrapper;

  @NonNull
  public final FcrUISwitch swiButton;

  @NonNull
  public final TextView swiText;

  @NonNull
  public final MaterialCardView swiWrapper;

  /**
   * Private, so instances come only from bind. The argument order mirrors the field order and each
   * argument is stored as given.
   */
  private FcrBeautyFilterSelectorFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintRootView, @NonNull Group controllerGroup,
      @NonNull ImageFilterButton lightFilterIndicator, @NonNull ImageView lightItemImage,
      @NonNull MaterialCardView lightWrapper, @NonNull TextView lighteningText,
      @NonNull View lineV, @NonNull ImageFilterButton rednessFilterIndicator,
      @NonNull ImageView rednessItemImage, @NonNull TextView rednessText,
      @NonNull MaterialCardView rednessWrapper, @NonNull TextView resetButton,
      @NonNull MaterialCardView resetButtonWrapper, @NonNull FcrNumberSeekBar seekbar,
      @NonNull MaterialCardView seekbarWrapper,
      @NonNull ImageFilterButton smoothnessFilterIndicator,
      @NonNull ImageView smoothnessItemImage, @NonNull TextView smoothnessText,
      @NonNull MaterialCardView smoothnessWrapper, @NonNull FcrUISwitch swiButton,
      @NonNull TextView swiText, @NonNull MaterialCardView swiWrapper) {
    this.rootView = rootView;
    this.constraintRootView = constraintRootView;
    this.controllerGroup = controllerGroup;
    this.lightFilterIndicator = lightFilterIndicator;
    this.lightItemImage = lightItemImage;
    this.lightWrapper = lightWrapper;
    this.lighteningText = lighteningText;
    this.lineV = lineV;
    this.rednessFilterIndicator = rednessFilterIndicator;
    this.rednessItemImage = rednessItemImage;
    this.rednessText = rednessText;
    this.rednessWrapper = rednessWrapper;
    this.resetButton = resetButton;
    this.resetButtonWrapper = resetButtonWrapper;
    this.seekbar = seekbar;
    this.seekbarWrapper = seekbarWrapper;
    this.smoothnessFilterIndicator = smoothnessFilterIndicator;
    this.smoothnessItemImage = smoothnessItemImage;
    this.smoothnessText = smoothnessText;
    this.smoothnessWrapper = smoothnessWrapper;
    this.swiButton = swiButton;
    this.swiText = swiText;
    this.swiWrapper = swiWrapper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrBeautyFilterSelectorFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrBeautyFilterSelectorFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view. attachToParent true requires a non-null parent for the
    // addView below, and the returned binding's root is the same view either way.
    View root = inflater.inflate(R.layout.fcr_beauty_filter_selector_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrBeautyFilterSelectorFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException before any missing id could be reported.
      ConstraintLayout constraintRootView = (ConstraintLayout) rootView;

      // id is overwritten before each lookup and read only after a break, so it names the view
      // that was missing. For example, if every view through reset_button is found but
      // reset_button_wrapper is not, the block stops there and the message names
      // reset_button_wrapper, even if later views are also absent.
      id = R.id.controller_group;
      // findChildViewById searches beneath rootView, not rootView itself. The result type comes
      // from the local variable, so a view of another class under this id fails with
      // ClassCastException instead of the missing-view message.
      Group controllerGroup = ViewBindings.findChildViewById(rootView, id);
      if (controllerGroup == null) {
        break missingId;
      }

      id = R.id.light_filter_indicator;
      ImageFilterButton lightFilterIndicator = ViewBindings.findChildViewById(rootView, id);
      if (lightFilterIndicator == null) {
        break missingId;
      }

      id = R.id.light_item_image;
      ImageView lightItemImage = ViewBindings.findChildViewById(rootView, id);
      if (lightItemImage == null) {
        break missingId;
      }

      id = R.id.light_wrapper;
      MaterialCardView lightWrapper = ViewBindings.findChildViewById(rootView, id);
      if (lightWrapper == null) {
        break missingId;
      }

      id = R.id.lightening_text;
      TextView lighteningText = ViewBindings.findChildViewById(rootView, id);
      if (lighteningText == null) {
        break missingId;
      }

      id = R.id.line_v;
      View lineV = ViewBindings.findChildViewById(rootView, id);
      if (lineV == null) {
        break missingId;
      }

      id = R.id.redness_filter_indicator;
      ImageFilterButton rednessFilterIndicator = ViewBindings.findChildViewById(rootView, id);
      if (rednessFilterIndicator == null) {
        break missingId;
      }

      id = R.id.redness_item_image;
      ImageView rednessItemImage = ViewBindings.findChildViewById(rootView, id);
      if (rednessItemImage == null) {
        break missingId;
      }

      id = R.id.redness_text;
      TextView rednessText = ViewBindings.findChildViewById(rootView, id);
      if (rednessText == null) {
        break missingId;
      }

      id = R.id.redness_wrapper;
      MaterialCardView rednessWrapper = ViewBindings.findChildViewById(rootView, id);
      if (rednessWrapper == null) {
        break missingId;
      }

      id = R.id.reset_button;
      TextView resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.reset_button_wrapper;
      MaterialCardView resetButtonWrapper = ViewBindings.findChildViewById(rootView, id);
      if (resetButtonWrapper == null) {
        break missingId;
      }

      id = R.id.seekbar;
      // FcrNumberSeekBar and, further down, FcrUISwitch are checked like any other child: present
      // under the id and assignable to the declared type.
      FcrNumberSeekBar seekbar = ViewBindings.findChildViewById(rootView, id);
      if (seekbar == null) {
        break missingId;
      }

      id = R.id.seekbar_wrapper;
      MaterialCardView seekbarWrapper = ViewBindings.findChildViewById(rootView, id);
      if (seekbarWrapper == null) {
        break missingId;
      }

      id = R.id.smoothness_filter_indicator;
      ImageFilterButton smoothnessFilterIndicator = ViewBindings.findChildViewById(rootView, id);
      if (smoothnessFilterIndicator == null) {
        break missingId;
      }

      id = R.id.smoothness_item_image;
      ImageView smoothnessItemImage = ViewBindings.findChildViewById(rootView, id);
      if (smoothnessItemImage == null) {
        break missingId;
      }

      id = R.id.smoothness_text;
      TextView smoothnessText = ViewBindings.findChildViewById(rootView, id);
      if (smoothnessText == null) {
        break missingId;
      }

      id = R.id.smoothness_wrapper;
      MaterialCardView smoothnessWrapper = ViewBindings.findChildViewById(rootView, id);
      if (smoothnessWrapper == null) {
        break missingId;
      }

      id = R.id.swi_button;
      FcrUISwitch swiButton = ViewBindings.findChildViewById(rootView, id);
      if (swiButton == null) {
        break missingId;
      }

      id = R.id.swi_text;
      TextView swiText = ViewBindings.findChildViewById(rootView, id);
      if (swiText == null) {
        break missingId;
      }

      // The last lookup; a missing swi_wrapper is reported only when all twenty earlier views were
      // found.
      id = R.id.swi_wrapper;
      MaterialCardView swiWrapper = ViewBindings.findChildViewById(rootView, id);
      if (swiWrapper == null) {
        break missingId;
      }

      // Reached only after all twenty-one lookups succeed. rootView is cast again for the first
      // argument, so rootView and constraintRootView end up as the same object.
      return new FcrBeautyFilterSelectorFragmentBinding((ConstraintLayout) rootView,
          constraintRootView, controllerGroup, lightFilterIndicator, lightItemImage, lightWrapper,
          lighteningText, lineV, rednessFilterIndicator, rednessItemImage, rednessText,
          rednessWrapper, resetButton, resetButtonWrapper, seekbar, seekbarWrapper,
          smoothnessFilterIndicator, smoothnessItemImage, smoothnessText, smoothnessWrapper,
          swiButton, swiText, swiWrapper);
    }
    // Converts the last tried id into its full resource name and raises a NullPointerException
    // carrying it. Nothing here catches it, so it reaches whoever called inflate or bind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

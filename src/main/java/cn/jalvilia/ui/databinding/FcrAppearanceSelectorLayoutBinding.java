/*
 * Binds fcr_appearance_selector_layout to typed fields: a prompt card, a radio group and three
 * radio buttons under a LinearLayout root. Construction is all or nothing: bind checks the five
 * children in a fixed order and throws on the first absent one. Code holding a binding may
 * therefore use every field without null checks. Both inflate overloads funnel into bind, and the
 * one-argument form builds a detached view with no parent.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

public final class FcrAppearanceSelectorLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cvAppearanceChangePrompt;

  @NonNull
  public final RadioGroup fcrRg;

  @NonNull
  public final RadioButton rbAutoLight;

  @NonNull
  public final RadioButton rbMoon;

  @NonNull
  public final RadioButton rbSun;

  private FcrAppearanceSelectorLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CardView cvAppearanceChangePrompt, @NonNull RadioGroup fcrRg,
      @NonNull RadioButton rbAutoLight, @NonNull RadioButton rbMoon, @NonNull RadioButton rbSun) {
    this.rootView = rootView;
    this.cvAppearanceChangePrompt = cvAppearanceChangePrompt;
    this.fcrRg = fcrRg;
    this.rbAutoLight = rbAutoLight;
    this.rbMoon = rbMoon;
    this.rbSun = rbSun;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrAppearanceSelectorLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container and is not attached, so the
    // caller must add getRoot() somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrAppearanceSelectorLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fcr_appearance_selector_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrAppearanceSelectorLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step overwrites id before its lookup, so when control leaves by break the variable
    // names exactly the view that was missing.
    missingId: {
      id = R.id.cv_appearance_change_prompt;
      CardView cvAppearanceChangePrompt = ViewBindings.findChildViewById(rootView, id);
      if (cvAppearanceChangePrompt == null) {
        break missingId;
      }

      id = R.id.fcr_rg;
      RadioGroup fcrRg = ViewBindings.findChildViewById(rootView, id);
      if (fcrRg == null) {
        break missingId;
      }

      // The three buttons are looked up from the root, not from fcrRg, so they are found wherever
      // they sit in the tree below the root.
      id = R.id.rb_auto_light;
      RadioButton rbAutoLight = ViewBindings.findChildViewById(rootView, id);
      if (rbAutoLight == null) {
        break missingId;
      }

      id = R.id.rb_moon;
      RadioButton rbMoon = ViewBindings.findChildViewById(rootView, id);
      if (rbMoon == null) {
        break missingId;
      }

      id = R.id.rb_sun;
      RadioButton rbSun = ViewBindings.findChildViewById(rootView, id);
      if (rbSun == null) {
        break missingId;
      }

      return new FcrAppearanceSelectorLayoutBinding((LinearLayout) rootView,
          cvAppearanceChangePrompt, fcrRg, rbAutoLight, rbMoon, rbSun);
    }
    // Turns the numeric id into its full resource name for the message; for example, a missing
    // rb_moon reports that id's qualified name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds a ConstraintLayout-rooted menu layout to its children. Six of those children are
 * themselves menu-item layouts, each wrapped in its own FcrInterpreterItemLauguageMenuBinding
 * rather than exposed as a plain view. bind walks the ids in a fixed order; for each nested item
 * it finds the item's root view, then hands it to FcrInterpreterItemLauguageMenuBinding.bind,
 * which resolves that item's four children. The remaining children (a Flow, an
 * FcrInterpreterPromptLayout, an ImageView and a TextView) are taken as found. A missing id at
 * either level ends binding with a NullPointerException, so every field, nested ones included, is
 * non-null once built.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.interpreter.component.FcrInterpreterPromptLayout;
import cn.jalvilia.ui.R;

public final class FcrInterpreterMenuSwitchLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Flow fcrFlow;

  /**
   * Each of the six nested bindings has its own Group, icon, loader and text views, reached
   * through that binding rather than through the root. The same item binding type is reused for
   * all six.
   */
  @NonNull
  public final FcrInterpreterItemLauguageMenuBinding fcrInterpreter;

  @NonNull
  public final FcrInterpreterPromptLayout fcrInterpreterTip;

  @NonNull
  public final FcrInterpreterItemLauguageMenuBinding fcrMobileFreezeboard;

  @NonNull
  public final FcrInterpreterItemLauguageMenuBinding fcrMobileMarkboard;

  @NonNull
  public final FcrInterpreterItemLauguageMenuBinding fcrMobileStartFreezeboard;

  @NonNull
  public final FcrInterpreterItemLauguageMenuBinding fcrMobileWhiteboard;

  @NonNull
  public final FcrInterpreterItemLauguageMenuBinding fcrPin;

  @NonNull
  public final FcrInterpreterItemLauguageMenuBinding fcrSubtitlesLine;

  @NonNull
  public final ImageView ivCloseTip;

  @NonNull
  public final TextView tvInterpreterTip;

  /**
   * Receives nested bindings rather than raw views for the six items, so those items are already
   * fully checked when passed in.
   */
  private FcrInterpreterMenuSwitchLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull Flow fcrFlow, @NonNull FcrInterpreterItemLauguageMenuBinding fcrInterpreter,
      @NonNull FcrInterpreterPromptLayout fcrInterpreterTip,
      @NonNull FcrInterpreterItemLauguageMenuBinding fcrMobileFreezeboard,
      @NonNull FcrInterpreterItemLauguageMenuBinding fcrMobileMarkboard,
      @NonNull FcrInterpreterItemLauguageMenuBinding fcrMobileStartFreezeboard,
      @NonNull FcrInterpreterItemLauguageMenuBinding fcrMobileWhiteboard,
      @NonNull FcrInterpreterItemLauguageMenuBinding fcrPin,
      @NonNull FcrInterpreterItemLauguageMenuBinding fcrSubtitlesLine,
      @NonNull ImageView ivCloseTip, @NonNull TextView tvInterpreterTip) {
    this.rootView = rootView;
    this.fcrFlow = fcrFlow;
    this.fcrInterpreter = fcrInterpreter;
    this.fcrInterpreterTip = fcrInterpreterTip;
    this.fcrMobileFreezeboard = fcrMobileFreezeboard;
    this.fcrMobileMarkboard = fcrMobileMarkboard;
    this.fcrMobileStartFreezeboard = fcrMobileStartFreezeboard;
    this.fcrMobileWhiteboard = fcrMobileWhiteboard;
    this.fcrPin = fcrPin;
    this.fcrSubtitlesLine = fcrSubtitlesLine;
    this.ivCloseTip = ivCloseTip;
    this.tvInterpreterTip = tvInterpreterTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrInterpreterMenuSwitchLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrInterpreterMenuSwitchLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the returned view is the menu root. When attachToParent is
    // true, the root is added to parent below, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fcr_interpreter_menu_switch_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrInterpreterMenuSwitchLayoutBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below, with its id in "id".
    int id;
    missingId: {
      id = R.id.fcr_flow;
      // The Flow is found by id like any other child and only stored for callers; nothing in this
      // class reads it.
      Flow fcrFlow = ViewBindings.findChildViewById(rootView, id);
      if (fcrFlow == null) {
        break missingId;
      }

      id = R.id.fcr_interpreter;
      // Looked up as a plain View, because its children are bound by the nested binding in the
      // next step rather than here.
      View fcrInterpreter = ViewBindings.findChildViewById(rootView, id);
      if (fcrInterpreter == null) {
        break missingId;
      }
      // If a child inside this item is missing, the nested bind throws with that child's id rather
      // than one from this layout, and binding stops before any later outer id is checked. The
      // item root must also be a ConstraintLayout, or the nested cast fails.
      FcrInterpreterItemLauguageMenuBinding binding_fcrInterpreter = FcrInterpreterItemLauguageMenuBinding.bind(fcrInterpreter);

      id = R.id.fcr_interpreter_tip;
      FcrInterpreterPromptLayout fcrInterpreterTip = ViewBindings.findChildViewById(rootView, id);
      if (fcrInterpreterTip == null) {
        break missingId;
      }

      id = R.id.fcr_mobile_freezeboard;
      View fcrMobileFreezeboard = ViewBindings.findChildViewById(rootView, id);
      if (fcrMobileFreezeboard == null) {
        break missingId;
      }
      FcrInterpreterItemLauguageMenuBinding binding_fcrMobileFreezeboard = FcrInterpreterItemLauguageMenuBinding.bind(fcrMobileFreezeboard);

      id = R.id.fcr_mobile_markboard;
      View fcrMobileMarkboard = ViewBindings.findChildViewById(rootView, id);
      if (fcrMobileMarkboard == null) {
        break missingId;
      }
      FcrInterpreterItemLauguageMenuBinding binding_fcrMobileMarkboard = FcrInterpreterItemLauguageMenuBinding.bind(fcrMobileMarkboard);

      id = R.id.fcr_mobile_start_freezeboard;
      View fcrMobileStartFreezeboard = ViewBindings.findChildViewById(rootView, id);
      if (fcrMobileStartFreezeboard == null) {
        break missingId;
      }
      FcrInterpreterItemLauguageMenuBinding binding_fcrMobileStartFreezeboard = FcrInterpreterItemLauguageMenuBinding.bind(fcrMobileStartFreezeboard);

      id = R.id.fcr_mobile_whiteboard;
      View fcrMobileWhiteboard = ViewBindings.findChildViewById(rootView, id);
      if (fcrMobileWhiteboard == null) {
        break missingId;
      }
      FcrInterpreterItemLauguageMenuBinding binding_fcrMobileWhiteboard = FcrInterpreterItemLauguageMenuBinding.bind(fcrMobileWhiteboard);

      id = R.id.fcr_pin;
      View fcrPin = ViewBindings.findChildViewById(rootView, id);
      if (fcrPin == null) {
        break missingId;
      }
      FcrInterpreterItemLauguageMenuBinding binding_fcrPin = FcrInterpreterItemLauguageMenuBinding.bind(fcrPin);

      id = R.id.fcr_subtitles_line;
      View fcrSubtitlesLine = ViewBindings.findChildViewById(rootView, id);
      if (fcrSubtitlesLine == null) {
        break missingId;
      }
      FcrInterpreterItemLauguageMenuBinding binding_fcrSubtitlesLine = FcrInterpreterItemLauguageMenuBinding.bind(fcrSubtitlesLine);

      id = R.id.iv_close_tip;
      ImageView ivCloseTip = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseTip == null) {
        break missingId;
      }

      id = R.id.tv_interpreter_tip;
      TextView tvInterpreterTip = ViewBindings.findChildViewById(rootView, id);
      if (tvInterpreterTip == null) {
        break missingId;
      }

      // The outer root must be a ConstraintLayout. The cast is the last step, so a wrong root type
      // surfaces only after all eleven lookups and six nested binds have passed.
      return new FcrInterpreterMenuSwitchLayoutBinding((ConstraintLayout) rootView, fcrFlow,
          binding_fcrInterpreter, fcrInterpreterTip, binding_fcrMobileFreezeboard,
          binding_fcrMobileMarkboard, binding_fcrMobileStartFreezeboard, binding_fcrMobileWhiteboard,
          binding_fcrPin, binding_fcrSubtitlesLine, ivCloseTip, tvInterpreterTip);
    }
    // Only outer ids reach this message. For example, if fcr_pin is absent its name is reported,
    // whereas a missing child of fcr_pin would already have thrown from the nested bind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

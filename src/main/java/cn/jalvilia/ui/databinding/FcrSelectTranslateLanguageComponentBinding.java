/*
 * Binds the fcr_select_translate_language_component layout: a language RecyclerView, a same-sound
 * FcrUISwitch with two rows, a title and a cancel text. inflate builds the tree from that layout,
 * adds it to a parent if asked, and passes the root to bind. bind resolves the six children in
 * alphabetical order of their ids and returns a binding only when all are found. Otherwise it
 * throws, naming the first missing id.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.ui.foundation.component.FcrUISwitch;

/**
 * A view binding for fcr_select_translate_language_component; provides direct access to layout
 * views.
 */
public final class FcrSelectTranslateLanguageComponentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as LinearLayout while rlSameSoundsSetup is a RelativeLayout, so code that treats the two
   * rows alike must stick to the shared View or ViewGroup API.
   */
  @NonNull
  public final LinearLayout rlSameSoundSwitch;

  @NonNull
  public final RelativeLayout rlSameSoundsSetup;

  /**
   * The binding only finds this list and sets neither an adapter nor a layout manager, so the
   * caller must supply both before any items appear.
   */
  @NonNull
  public final RecyclerView rvTranslateLanguage;

  @NonNull
  public final FcrUISwitch swiSameSoundSwitch;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvTitle;

  private FcrSelectTranslateLanguageComponentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rlSameSoundSwitch, @NonNull RelativeLayout rlSameSoundsSetup,
      @NonNull RecyclerView rvTranslateLanguage, @NonNull FcrUISwitch swiSameSoundSwitch,
      @NonNull TextView tvCancel, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.rlSameSoundSwitch = rlSameSoundSwitch;
    this.rlSameSoundsSetup = rlSameSoundsSetup;
    this.rvTranslateLanguage = rvTranslateLanguage;
    this.swiSameSoundSwitch = swiSameSoundSwitch;
    this.tvCancel = tvCancel;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrSelectTranslateLanguageComponentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrSelectTranslateLanguageComponentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; with attachToParent true it must be
    // non-null, or the addView below fails with NullPointerException.
    View root = inflater.inflate(R.layout.fcr_select_translate_language_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrSelectTranslateLanguageComponentBinding bind(@NonNull View rootView) {
    int id;
    // All six lookups share one exit: the first null breaks out with id set, so a missing
    // rl_same_sound_switch is reported even when tv_cancel is missing too.
    missingId: {
      id = R.id.rl_same_sound_switch;
      LinearLayout rlSameSoundSwitch = ViewBindings.findChildViewById(rootView, id);
      if (rlSameSoundSwitch == null) {
        break missingId;
      }

      id = R.id.rl_same_sounds_setup;
      RelativeLayout rlSameSoundsSetup = ViewBindings.findChildViewById(rootView, id);
      if (rlSameSoundsSetup == null) {
        break missingId;
      }

      id = R.id.rv_translate_language;
      RecyclerView rvTranslateLanguage = ViewBindings.findChildViewById(rootView, id);
      if (rvTranslateLanguage == null) {
        break missingId;
      }

      id = R.id.swi_same_sound_switch;
      FcrUISwitch swiSameSoundSwitch = ViewBindings.findChildViewById(rootView, id);
      if (swiSameSoundSwitch == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new FcrSelectTranslateLanguageComponentBinding((LinearLayout) rootView,
          rlSameSoundSwitch, rlSameSoundsSetup, rvTranslateLanguage, swiSameSoundSwitch, tvCancel,
          tvTitle);
    }
    // The message uses the resource name rather than the raw integer, so the failure names the id
    // as written in the layout, such as one ending in id/tv_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

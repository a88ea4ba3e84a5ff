/*
 * Wraps the fcr_common_settings_component layout so callers get typed references to its nineteen
 * child views and its LinearLayout root instead of looking each one up. Both inflate overloads
 * build the view tree and pass it to bind. bind is the only place views are found by id and the
 * only caller of the private constructor. It either returns an instance with every field filled or
 * throws, so a caller never holds a partly bound object. Fields are final and set once, so they
 * describe the tree as it was when bound.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.component.more.component.FcrAppearanceComponent;
import cn.jalvilia.ui.R;
import cn.jalvilia.ui.foundation.component.FcrUISwitch;

public final class FcrCommonSettingsComponentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cvLanguageChangePrompt;

  @NonNull
  public final ImageView ivAppearance;

  @NonNull
  public final ImageView ivMoreLanguage;

  @NonNull
  public final ImageView ivOpenPromptSound;

  @NonNull
  public final ImageView ivTranscription;

  @NonNull
  public final ImageView ivTranscriptionWith;

  @NonNull
  public final FcrAppearanceComponent llAppearance;

  @NonNull
  public final RadioButton rbLanguageEn;

  @NonNull
  public final RadioButton rbLanguageZh;

  @NonNull
  public final RadioGroup rgLanguage;

  @NonNull
  public final RelativeLayout rlAppearance;

  @NonNull
  public final RelativeLayout rlMoreLanguage;

  @NonNull
  public final RelativeLayout rlOpenPromptSound;

  @NonNull
  public final RelativeLayout rlTranscription;

  @NonNull
  public final FcrUISwitch swiOpenPromptSound;

  @NonNull
  public final TextView tvAppearance;

  @NonNull
  public final TextView tvMoreLanguage;

  @NonNull
  public final TextView tvOpenPromptSound;

  @NonNull
  public final TextView tvTranscription;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null
   * before calling here.
   */
  private FcrCommonSettingsComponentBinding(@NonNull LinearLayout rootView,
      @NonNull CardView cvLanguageChangePrompt, @NonNull ImageView ivAppearance,
      @NonNull ImageView ivMoreLanguage, @NonNull ImageView ivOpenPromptSound,
      @NonNull ImageView ivTranscription, @NonNull ImageView ivTranscriptionWith,
      @NonNull FcrAppearanceComponent llAppearance, @NonNull RadioButton rbLanguageEn,
      @NonNull RadioButton rbLanguageZh, @NonNull RadioGroup rgLanguage,
      @NonNull RelativeLayout rlAppearance, @NonNull RelativeLayout rlMoreLanguage,
      @NonNull RelativeLayout rlOpenPromptSound, @NonNull RelativeLayout rlTranscription,
      @NonNull FcrUISwitch swiOpenPromptSound, @NonNull TextView tvAppearance,
      @NonNull TextView tvMoreLanguage, @NonNull TextView tvOpenPromptSound,
      @NonNull TextView tvTranscription) {
    this.rootView = rootView;
    this.cvLanguageChangePrompt = cvLanguageChangePrompt;
    this.ivAppearance = ivAppearance;
    this.ivMoreLanguage = ivMoreLanguage;
    this.ivOpenPromptSound = ivOpenPromptSound;
    this.ivTranscription = ivTranscription;
    this.ivTranscriptionWith = ivTranscriptionWith;
    this.llAppearance = llAppearance;
    this.rbLanguageEn = rbLanguageEn;
    this.rbLanguageZh = rbLanguageZh;
    this.rgLanguage = rgLanguage;
    this.rlAppearance = rlAppearance;
    this.rlMoreLanguage = rlMoreLanguage;
    this.rlOpenPromptSound = rlOpenPromptSound;
    this.rlTranscription = rlTranscription;
    this.swiOpenPromptSound = swiOpenPromptSound;
    this.tvAppearance = tvAppearance;
    this.tvMoreLanguage = tvMoreLanguage;
    this.tvOpenPromptSound = tvOpenPromptSound;
    this.tvTranscription = tvTranscription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same view that bind was given, cast to LinearLayout, not a fresh lookup.
    return rootView;
  }

  @NonNull
  public static FcrCommonSettingsComponentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_* attributes get no LayoutParams from a
    // container. The returned view is also left detached, and the caller must add it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrCommonSettingsComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false still lets the inflater build LayoutParams for the root from
    // parent, while attaching is left to the next step. This way root is the inflated view itself
    // and not parent, which inflating with attach set to true would return.
    View root = inflater.inflate(R.layout.fcr_common_settings_component, parent, false);
    // parent is dereferenced unchecked, so calling with attachToParent true and a null parent
    // throws a NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so if a view is missing, the exception is thrown with root
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static FcrCommonSettingsComponentBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in this fixed order, and the error names the first one that fails. For
      // example, with both iv_appearance and tv_transcription absent, the message reports
      // iv_appearance, because it is checked second and tv_transcription is checked last.
      id = R.id.cv_language_change_prompt;
      // findChildViewById searches rootView's hierarchy and returns null when no view has the id.
      // The generic result is cast to the local's type on assignment.
      CardView cvLanguageChangePrompt = ViewBindings.findChildViewById(rootView, id);
      if (cvLanguageChangePrompt == null) {
        break missingId;
      }

      id = R.id.iv_appearance;
      ImageView ivAppearance = ViewBindings.findChildViewById(rootView, id);
      if (ivAppearance == null) {
        break missingId;
      }

      id = R.id.iv_more_language;
      ImageView ivMoreLanguage = ViewBindings.findChildViewById(rootView, id);
      if (ivMoreLanguage == null) {
        break missingId;
      }

      id = R.id.iv_open_prompt_sound;
      ImageView ivOpenPromptSound = ViewBindings.findChildViewById(rootView, id);
      if (ivOpenPromptSound == null) {
        break missingId;
      }

      id = R.id.iv_transcription;
      ImageView ivTranscription = ViewBindings.findChildViewById(rootView, id);
      if (ivTranscription == null) {
        break missingId;
      }

      id = R.id.iv_transcription_with;
      ImageView ivTranscriptionWith = ViewBindings.findChildViewById(rootView, id);
      if (ivTranscriptionWith == null) {
        break missingId;
      }

      id = R.id.ll_appearance;
      FcrAppearanceComponent llAppearance = ViewBindings.findChildViewById(rootView, id);
      if (llAppearance == null) {
        break missingId;
      }

      id = R.id.rb_language_en;
      RadioButton rbLanguageEn = ViewBindings.findChildViewById(rootView, id);
      if (rbLanguageEn == null) {
        break missingId;
      }

      id = R.id.rb_language_zh;
      RadioButton rbLanguageZh = ViewBindings.findChildViewById(rootView, id);
      if (rbLanguageZh == null) {
        break missingId;
      }

      id = R.id.rg_language;
      RadioGroup rgLanguage = ViewBindings.findChildViewById(rootView, id);
      if (rgLanguage == null) {
        break missingId;
      }

      id = R.id.rl_appearance;
      RelativeLayout rlAppearance = ViewBindings.findChildViewById(rootView, id);
      if (rlAppearance == null) {
        break missingId;
      }

      id = R.id.rl_more_language;
      RelativeLayout rlMoreLanguage = ViewBindings.findChildViewById(rootView, id);
      if (rlMoreLanguage == null) {
        break missingId;
      }

      id = R.id.rl_open_prompt_sound;
      RelativeLayout rlOpenPromptSound = ViewBindings.findChildViewById(rootView, id);
      if (rlOpenPromptSound == null) {
        break missingId;
      }

      id = R.id.rl_transcription;
      RelativeLayout rlTranscription = ViewBindings.findChildViewById(rootView, id);
      if (rlTranscription == null) {
        break missingId;
      }

      id = R.id.swi_open_prompt_sound;
      FcrUISwitch swiOpenPromptSound = ViewBindings.findChildViewById(rootView, id);
      if (swiOpenPromptSound == null) {
        break missingId;
      }

      id = R.id.tv_appearance;
      TextView tvAppearance = ViewBindings.findChildViewById(rootView, id);
      if (tvAppearance == null) {
        break missingId;
      }

      id = R.id.tv_more_language;
      TextView tvMoreLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreLanguage == null) {
        break missingId;
      }

      id = R.id.tv_open_prompt_sound;
      TextView tvOpenPromptSound = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenPromptSound == null) {
        break missingId;
      }

      id = R.id.tv_transcription;
      TextView tvTranscription = ViewBindings.findChildViewById(rootView, id);
      if (tvTranscription == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeeded. The layout root itself must be a
      // LinearLayout, or this cast throws ClassCastException instead of the missing-view error.
      return new FcrCommonSettingsComponentBinding((LinearLayout) rootView, cvLanguageChangePrompt,
          ivAppearance, ivMoreLanguage, ivOpenPromptSound, ivTranscription, ivTranscriptionWith,
          llAppearance, rbLanguageEn, rbLanguageZh, rgLanguage, rlAppearance, rlMoreLanguage,
          rlOpenPromptSound, rlTranscription, swiOpenPromptSound, tvAppearance, tvMoreLanguage,
          tvOpenPromptSound, tvTranscription);
    }
    // Reached only through a break, with id holding the resource id of the failed lookup. That id
    // is turned into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, which is what lets every public field and the return of
    // bind be treated as non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

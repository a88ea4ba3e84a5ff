/*
 * Binds the views of the fragment_fcr_ui_caption_settings layout to typed, final fields, so
 * callers reach each view without repeated lookups. Callers either inflate the layout through one
 * of the two inflate methods, both of which end in bind, or pass an already inflated view straight
 * to bind. bind resolves every listed id under the root in a fixed order. It calls the private
 * constructor only when all of them are found and throws otherwise, so an instance never holds a
 * null field. The layout root must be a ConstraintLayout, and getRoot hands back that same root.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.ui.foundation.component.FcrUISwitch;

/**
 * Instances are immutable holders: each field is assigned once in the constructor, and every field
 * points into the one tree rooted at rootView.
 */
public final class FragmentFcrUiCaptionSettingsBinding implements ViewBinding {
  /**
   * Root of the bound tree; it is private and exposed through getRoot, which returns it with its
   * ConstraintLayout type rather than plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clTitle;

  @NonNull
  public final CardView cv;

  @NonNull
  public final CardView cvAllowParticipants;

  @NonNull
  public final CardView cvCaption;

  /**
   * Declared as FrameLayout, unlike the CardView fields that share its cv prefix. bind assigns the
   * lookup result to a FrameLayout local, so a view of an unrelated type at cv_close fails with
   * ClassCastException there.
   */
  @NonNull
  public final FrameLayout cvClose;

  @NonNull
  public final CardView cvTranslation;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivSourceLanguage;

  @NonNull
  public final ImageView ivTranslateLanguage;

  @NonNull
  public final ImageView ivTranslationWith;

  @NonNull
  public final LinearLayout llAllowParticipants;

  /**
   * Typed as ConstraintLayout even though its id begins with ll_; bind checks the declared type,
   * not the name.
   */
  @NonNull
  public final ConstraintLayout llMoreContent;

  @NonNull
  public final RelativeLayout rlSourceLanguage;

  @NonNull
  public final RelativeLayout rlTranslateLanguage;

  @NonNull
  public final RelativeLayout rlTranslation;

  /**
   * The five FcrUISwitch fields are looked up by id like any other view; this class neither reads
   * nor sets their state.
   */
  @NonNull
  public final FcrUISwitch swiChangeSourceLanguage;

  @NonNull
  public final FcrUISwitch swiOpenRealtimeTranscription;

  @NonNull
  public final FcrUISwitch swiShowCaptionBilingualism;

  @NonNull
  public final FcrUISwitch swiShowTranscriptionBilingualism;

  @NonNull
  public final FcrUISwitch swiUseCaption;

  @NonNull
  public final TextView tvAllowParticipants;

  @NonNull
  public final TextView tvCaption;

  @NonNull
  public final TextView tvSourceLanguage;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTranslateLanguage;

  /**
   * Typed as plain View, so any widget at v_more_tap_mask satisfies bind.
   */
  @NonNull
  public final View vMoreTapMask;

  /**
   * Private, so bind is the only way to build an instance, and bind calls it only after every
   * lookup has returned non-null. The argument order must match bind's call exactly: many
   * parameters share a type, so a swap would still compile.
   */
  private FragmentFcrUiCaptionSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clTitle, @NonNull CardView cv,
      @NonNull CardView cvAllowParticipants, @NonNull CardView cvCaption,
      @NonNull FrameLayout cvClose, @NonNull CardView cvTranslation, @NonNull ImageView ivClose,
      @NonNull ImageView ivSourceLanguage, @NonNull ImageView ivTranslateLanguage,
      @NonNull ImageView ivTranslationWith, @NonNull LinearLayout llAllowParticipants,
      @NonNull ConstraintLayout llMoreContent, @NonNull RelativeLayout rlSourceLanguage,
      @NonNull RelativeLayout rlTranslateLanguage, @NonNull RelativeLayout rlTranslation,
      @NonNull FcrUISwitch swiChangeSourceLanguage,
      @NonNull FcrUISwitch swiOpenRealtimeTranscription,
      @NonNull FcrUISwitch swiShowCaptionBilingualism,
      @NonNull FcrUISwitch swiShowTranscriptionBilingualism, @NonNull FcrUISwitch swiUseCaption,
      @NonNull TextView tvAllowParticipants, @NonNull TextView tvCaption,
      @NonNull TextView tvSourceLanguage, @NonNull TextView tvTitle,
      @NonNull TextView tvTranslateLanguage, @NonNull View vMoreTapMask) {
    this.rootView = rootView;
    this.clTitle = clTitle;
    this.cv = cv;
    this.cvAllowParticipants = cvAllowParticipants;
    this.cvCaption = cvCaption;
    this.cvClose = cvClose;
    this.cvTranslation = cvTranslation;
    this.ivClose = ivClose;
    this.ivSourceLanguage = ivSourceLanguage;
    this.ivTranslateLanguage = ivTranslateLanguage;
    this.ivTranslationWith = ivTranslationWith;
    this.llAllowParticipants = llAllowParticipants;
    this.llMoreContent = llMoreContent;
    this.rlSourceLanguage = rlSourceLanguage;
    this.rlTranslateLanguage = rlTranslateLanguage;
    this.rlTranslation = rlTranslation;
    this.swiChangeSourceLanguage = swiChangeSourceLanguage;
    this.swiOpenRealtimeTranscription = swiOpenRealtimeTranscription;
    this.swiShowCaptionBilingualism = swiShowCaptionBilingualism;
    this.swiShowTranscriptionBilingualism = swiShowTranscriptionBilingualism;
    this.swiUseCaption = swiUseCaption;
    this.tvAllowParticipants = tvAllowParticipants;
    this.tvCaption = tvCaption;
    this.tvSourceLanguage = tvSourceLanguage;
    this.tvTitle = tvTitle;
    this.tvTranslateLanguage = tvTranslateLanguage;
    this.vMoreTapMask = vMoreTapMask;
  }

  /**
   * Narrows the View return type of ViewBinding to ConstraintLayout; the value is the same view
   * bind received.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is passed, so the layout root is not attached and gets no LayoutParams from a
   * container; the caller attaches getRoot() itself.
   */
  @NonNull
  public static FragmentFcrUiCaptionSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFcrUiCaptionSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the parent only supplies
    // LayoutParams for the root. Attaching happens separately below, which lets bind receive the
    // layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_fcr_ui_caption_settings, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFcrUiCaptionSettingsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // The labeled block lets any failed lookup jump past the constructor call straight to the
    // error path below, with id still holding the id that was not found.
    missingId: {
      // Lookups run in the order of the constructor's fields, and only the first absent id is
      // reported. With both tv_caption and tv_title missing, for example, the message names
      // tv_caption.
      id = R.id.cl_title;
      // findChildViewById returns null when no view with that id is found under rootView.
      ConstraintLayout clTitle = ViewBindings.findChildViewById(rootView, id);
      if (clTitle == null) {
        break missingId;
      }

      id = R.id.cv;
      CardView cv = ViewBindings.findChildViewById(rootView, id);
      if (cv == null) {
        break missingId;
      }

      id = R.id.cv_allow_participants;
      CardView cvAllowParticipants = ViewBindings.findChildViewById(rootView, id);
      if (cvAllowParticipants == null) {
        break missingId;
      }

      id = R.id.cv_caption;
      CardView cvCaption = ViewBindings.findChildViewById(rootView, id);
      if (cvCaption == null) {
        break missingId;
      }

      id = R.id.cv_close;
      FrameLayout cvClose = ViewBindings.findChildViewById(rootView, id);
      if (cvClose == null) {
        break missingId;
      }

      id = R.id.cv_translation;
      CardView cvTranslation = ViewBindings.findChildViewById(rootView, id);
      if (cvTranslation == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_source_language;
      ImageView ivSourceLanguage = ViewBindings.findChildViewById(rootView, id);
      if (ivSourceLanguage == null) {
        break missingId;
      }

      id = R.id.iv_translate_language;
      ImageView ivTranslateLanguage = ViewBindings.findChildViewById(rootView, id);
      if (ivTranslateLanguage == null) {
        break missingId;
      }

      id = R.id.iv_translation_with;
      ImageView ivTranslationWith = ViewBindings.findChildViewById(rootView, id);
      if (ivTranslationWith == null) {
        break missingId;
      }

      id = R.id.ll_allow_participants;
      LinearLayout llAllowParticipants = ViewBindings.findChildViewById(rootView, id);
      if (llAllowParticipants == null) {
        break missingId;
      }

      id = R.id.ll_more_content;
      ConstraintLayout llMoreContent = ViewBindings.findChildViewById(rootView, id);
      if (llMoreContent == null) {
        break missingId;
      }

      id = R.id.rl_source_language;
      RelativeLayout rlSourceLanguage = ViewBindings.findChildViewById(rootView, id);
      if (rlSourceLanguage == null) {
        break missingId;
      }

      id = R.id.rl_translate_language;
      RelativeLayout rlTranslateLanguage = ViewBindings.findChildViewById(rootView, id);
      if (rlTranslateLanguage == null) {
        break missingId;
      }

      id = R.id.rl_translation;
      RelativeLayout rlTranslation = ViewBindings.findChildViewById(rootView, id);
      if (rlTranslation == null) {
        break missingId;
      }

      id = R.id.swi_change_source_language;
      FcrUISwitch swiChangeSourceLanguage = ViewBindings.findChildViewById(rootView, id);
      if (swiChangeSourceLanguage == null) {
        break missingId;
      }

      id = R.id.swi_open_realtime_transcription;
      FcrUISwitch swiOpenRealtimeTranscription = ViewBindings.findChildViewById(rootView, id);
      if (swiOpenRealtimeTranscription == null) {
        break missingId;
      }

      id = R.id.swi_show_caption_bilingualism;
      FcrUISwitch swiShowCaptionBilingualism = ViewBindings.findChildViewById(rootView, id);
      if (swiShowCaptionBilingualism == null) {
        break missingId;
      }

      id = R.id.swi_show_transcription_bilingualism;
      FcrUISwitch swiShowTranscriptionBilingualism = ViewBindings.findChildViewById(rootView, id);
      if (swiShowTranscriptionBilingualism == null) {
        break missingId;
      }

      id = R.id.swi_use_caption;
      FcrUISwitch swiUseCaption = ViewBindings.findChildViewById(rootView, id);
      if (swiUseCaption == null) {
        break missingId;
      }

      id = R.id.tv_allow_participants;
      TextView tvAllowParticipants = ViewBindings.findChildViewById(rootView, id);
      if (tvAllowParticipants == null) {
        break missingId;
      }

      id = R.id.tv_caption;
      TextView tvCaption = ViewBindings.findChildViewById(rootView, id);
      if (tvCaption == null) {
        break missingId;
      }

      id = R.id.tv_source_language;
      TextView tvSourceLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvSourceLanguage == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_translate_language;
      TextView tvTranslateLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvTranslateLanguage == null) {
        break missingId;
      }

      id = R.id.v_more_tap_mask;
      View vMoreTapMask = ViewBindings.findChildViewById(rootView, id);
      if (vMoreTapMask == null) {
        break missingId;
      }

      // Reached only when all 26 lookups succeeded. The cast requires the layout root to be a
      // ConstraintLayout; any other root type throws ClassCastException here.
      return new FragmentFcrUiCaptionSettingsBinding((ConstraintLayout) rootView, clTitle, cv,
          cvAllowParticipants, cvCaption, cvClose, cvTranslation, ivClose, ivSourceLanguage,
          ivTranslateLanguage, ivTranslationWith, llAllowParticipants, llMoreContent,
          rlSourceLanguage, rlTranslateLanguage, rlTranslation, swiChangeSourceLanguage,
          swiOpenRealtimeTranscription, swiShowCaptionBilingualism,
          swiShowTranscriptionBilingualism, swiUseCaption, tvAllowParticipants, tvCaption,
          tvSourceLanguage, tvTitle, tvTranslateLanguage, vMoreTapMask);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so a missing
    // tv_title is reported by name rather than as a bare integer. The local variable reuses the
    // label's name, which Java allows because labels and variables live in separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed directly by the resource name, raised as
    // NullPointerException rather than a checked exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

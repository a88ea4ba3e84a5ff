/*
 * Binds the fcr_designated_interpreter_fragment layout, whose FrameLayout root holds four
 * CardViews, three ImageViews, four TextViews and a plain View. The inflate overloads build the
 * tree and hand it to bind. bind looks up the twelve children by id in a fixed order and either
 * builds an instance through the private constructor or throws, naming the first id it could not
 * find. No field can be null once an instance exists.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

public final class FcrDesignatedInterpreterFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView cvConfirm;

  @NonNull
  public final CardView cvSourceLanguage;

  @NonNull
  public final CardView cvTranslateLanguage;

  @NonNull
  public final ImageView ivSource;

  @NonNull
  public final ImageView ivTarget;

  @NonNull
  public final ImageView ivTransLanguage;

  /**
   * Typed CardView, so the view with id ll_more_content must be a CardView or subclass, or bind
   * throws ClassCastException when assigning it.
   */
  @NonNull
  public final CardView llMoreContent;

  @NonNull
  public final TextView tvDes;

  @NonNull
  public final TextView tvSourceLanguage;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTranslateLanguage;

  /**
   * Typed only as View, so any view class with id v_more_tap_mask satisfies bind. Callers get no
   * subtype methods without their own cast.
   */
  @NonNull
  public final View vMoreTapMask;

  /**
   * Private, so every instance comes from bind after all twelve arguments were checked for null.
   */
  private FcrDesignatedInterpreterFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull CardView cvConfirm, @NonNull CardView cvSourceLanguage,
      @NonNull CardView cvTranslateLanguage, @NonNull ImageView ivSource,
      @NonNull ImageView ivTarget, @NonNull ImageView ivTransLanguage,
      @NonNull CardView llMoreContent, @NonNull TextView tvDes,
      @NonNull TextView tvSourceLanguage, @NonNull TextView tvSubtitle,
      @NonNull TextView tvTranslateLanguage, @NonNull View vMoreTapMask) {
    this.rootView = rootView;
    this.cvConfirm = cvConfirm;
    this.cvSourceLanguage = cvSourceLanguage;
    this.cvTranslateLanguage = cvTranslateLanguage;
    this.ivSource = ivSource;
    this.ivTarget = ivTarget;
    this.ivTransLanguage = ivTransLanguage;
    this.llMoreContent = llMoreContent;
    this.tvDes = tvDes;
    this.tvSourceLanguage = tvSourceLanguage;
    this.tvSubtitle = tvSubtitle;
    this.tvTranslateLanguage = tvTranslateLanguage;
    this.vMoreTapMask = vMoreTapMask;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrDesignatedInterpreterFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_* attributes yield no container LayoutParams
    // and the view comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrDesignatedInterpreterFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach false so the root gets LayoutParams from it while the
    // inflated view, not parent, is what comes back. Attaching is done manually below.
    View root = inflater.inflate(R.layout.fcr_designated_interpreter_fragment, parent, false);
    // parent is not null-checked, so attachToParent true with a null parent throws a
    // NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrDesignatedInterpreterFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // The twelve lookups follow this order. With cv_confirm and tv_des both missing, the message
      // names cv_confirm because it is checked first.
      id = R.id.cv_confirm;
      CardView cvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (cvConfirm == null) {
        break missingId;
      }

      id = R.id.cv_source_language;
      CardView cvSourceLanguage = ViewBindings.findChildViewById(rootView, id);
      if (cvSourceLanguage == null) {
        break missingId;
      }

      id = R.id.cv_translate_language;
      CardView cvTranslateLanguage = ViewBindings.findChildViewById(rootView, id);
      if (cvTranslateLanguage == null) {
        break missingId;
      }

      id = R.id.iv_source;
      ImageView ivSource = ViewBindings.findChildViewById(rootView, id);
      if (ivSource == null) {
        break missingId;
      }

      id = R.id.iv_target;
      ImageView ivTarget = ViewBindings.findChildViewById(rootView, id);
      if (ivTarget == null) {
        break missingId;
      }

      // Resource ids are case-sensitive, so the layout must declare exactly iv_transLanguage in
      // this mixed case for the lookup to succeed.
      id = R.id.iv_transLanguage;
      ImageView ivTransLanguage = ViewBindings.findChildViewById(rootView, id);
      if (ivTransLanguage == null) {
        break missingId;
      }

      id = R.id.ll_more_content;
      CardView llMoreContent = ViewBindings.findChildViewById(rootView, id);
      if (llMoreContent == null) {
        break missingId;
      }

      id = R.id.tv_des;
      TextView tvDes = ViewBindings.findChildViewById(rootView, id);
      if (tvDes == null) {
        break missingId;
      }

      id = R.id.tv_source_language;
      TextView tvSourceLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvSourceLanguage == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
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

      // Reached only after every lookup succeeded. The layout root must be a FrameLayout, or this
      // cast throws ClassCastException.
      return new FcrDesignatedInterpreterFragmentBinding((FrameLayout) rootView, cvConfirm,
          cvSourceLanguage, cvTranslateLanguage, ivSource, ivTarget, ivTransLanguage, llMoreContent,
          tvDes, tvSourceLanguage, tvSubtitle, tvTranslateLanguage, vMoreTapMask);
    }
    // Reached only through a break, with id holding the first missing view's id. It is resolved to
    // its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

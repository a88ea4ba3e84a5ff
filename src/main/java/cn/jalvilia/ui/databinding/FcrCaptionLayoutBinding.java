/*
 * Wraps the view tree of the fcr_caption_layout resource in an object holding a final, typed
 * reference to each of its seventeen named child views plus the root LinearLayout. The inflate
 * methods build the views and hand the root to bind. bind looks up every child by resource id in a
 * fixed order and creates the instance through the private constructor. Either every lookup
 * succeeds and a complete binding comes back, or bind throws before any object exists, so a
 * binding never holds a null view.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

public final class FcrCaptionLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public view field points into the same tree as rootView and is set once by bind from the
   * matching R.id entry. If a view is later replaced in the tree, the final field still points at
   * the old one.
   */
  @NonNull
  public final ConstraintLayout clCaption;

  @NonNull
  public final ConstraintLayout clCaptionContent;

  @NonNull
  public final ConstraintLayout clCaptionLoading;

  @NonNull
  public final CardView cvCaptionAvatarIcon;

  @NonNull
  public final FrameLayout flAvatar;

  @NonNull
  public final FrameLayout flCaptionLoadingClose;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivCaptionClose;

  @NonNull
  public final ImageView ivCaptionLoading;

  @NonNull
  public final TextView tvAvatarName;

  @NonNull
  public final TextView tvCaption;

  @NonNull
  public final TextView tvCaptionAvatar;

  @NonNull
  public final TextView tvCaptionContext;

  @NonNull
  public final TextView tvCaptionContextTranslate;

  @NonNull
  public final TextView tvCaptionLoading;

  @NonNull
  public final View vCaptionClose;

  @NonNull
  public final View vCaptionLoadingClose;

  /**
   * Private, so bind is the only way to create an instance; it stores the references it is given
   * and does no checking of its own.
   */
  private FcrCaptionLayoutBinding(@NonNull LinearLayout rootView, @NonNull ConstraintLayout clCaption,
      @NonNull ConstraintLayout clCaptionContent, @NonNull ConstraintLayout clCaptionLoading,
      @NonNull CardView cvCaptionAvatarIcon, @NonNull FrameLayout flAvatar,
      @NonNull FrameLayout flCaptionLoadingClose, @NonNull ImageView ivAvatar,
      @NonNull ImageView ivCaptionClose, @NonNull ImageView ivCaptionLoading,
      @NonNull TextView tvAvatarName, @NonNull TextView tvCaption, @NonNull TextView tvCaptionAvatar,
      @NonNull TextView tvCaptionContext, @NonNull TextView tvCaptionContextTranslate,
      @NonNull TextView tvCaptionLoading, @NonNull View vCaptionClose,
      @NonNull View vCaptionLoadingClose) {
    this.rootView = rootView;
    this.clCaption = clCaption;
    this.clCaptionContent = clCaptionContent;
    this.clCaptionLoading = clCaptionLoading;
    this.cvCaptionAvatarIcon = cvCaptionAvatarIcon;
    this.flAvatar = flAvatar;
    this.flCaptionLoadingClose = flCaptionLoadingClose;
    this.ivAvatar = ivAvatar;
    this.ivCaptionClose = ivCaptionClose;
    this.ivCaptionLoading = ivCaptionLoading;
    this.tvAvatarName = tvAvatarName;
    this.tvCaption = tvCaption;
    this.tvCaptionAvatar = tvCaptionAvatar;
    this.tvCaptionContext = tvCaptionContext;
    this.tvCaptionContextTranslate = tvCaptionContextTranslate;
    this.tvCaptionLoading = tvCaptionLoading;
    this.vCaptionClose = vCaptionClose;
    this.vCaptionLoadingClose = vCaptionLoadingClose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflate(inflater, null, false); the tree has no parent, so the caller must add
   * getRoot to a container itself.
   */
  @NonNull
  public static FcrCaptionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrCaptionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build matching layout params for the root
    // without attaching it. The explicit addView below keeps bind working on this layout's own
    // root; attaching here would return parent instead.
    View root = inflater.inflate(R.layout.fcr_caption_layout, parent, false);
    // Requires a non-null parent whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrCaptionLayoutBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id of the
    // lookup that failed.
    int id;
    missingId: {
      // Each id is written before its lookup, so the first absent view stops the chain and is the
      // one reported. For example, if fl_avatar were absent, four lookups would succeed, the fifth
      // would break with id set to R.id.fl_avatar, and the last twelve would never run.
      id = R.id.cl_caption;
      // findChildViewById searches the views under rootView and returns null when none has the id.
      // The result is cast to the local variable's type, so a view of another class here fails
      // with ClassCastException, not a break.
      ConstraintLayout clCaption = ViewBindings.findChildViewById(rootView, id);
      if (clCaption == null) {
        break missingId;
      }

      id = R.id.cl_caption_content;
      ConstraintLayout clCaptionContent = ViewBindings.findChildViewById(rootView, id);
      if (clCaptionContent == null) {
        break missingId;
      }

      id = R.id.cl_caption_loading;
      ConstraintLayout clCaptionLoading = ViewBindings.findChildViewById(rootView, id);
      if (clCaptionLoading == null) {
        break missingId;
      }

      id = R.id.cv_caption_avatar_icon;
      CardView cvCaptionAvatarIcon = ViewBindings.findChildViewById(rootView, id);
      if (cvCaptionAvatarIcon == null) {
        break missingId;
      }

      id = R.id.fl_avatar;
      FrameLayout flAvatar = ViewBindings.findChildViewById(rootView, id);
      if (flAvatar == null) {
        break missingId;
      }

      id = R.id.fl_caption_loading_close;
      FrameLayout flCaptionLoadingClose = ViewBindings.findChildViewById(rootView, id);
      if (flCaptionLoadingClose == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_caption_close;
      ImageView ivCaptionClose = ViewBindings.findChildViewById(rootView, id);
      if (ivCaptionClose == null) {
        break missingId;
      }

      id = R.id.iv_caption_loading;
      ImageView ivCaptionLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivCaptionLoading == null) {
        break missingId;
      }

      id = R.id.tv_avatar_name;
      TextView tvAvatarName = ViewBindings.findChildViewById(rootView, id);
      if (tvAvatarName == null) {
        break missingId;
      }

      id = R.id.tv_caption;
      TextView tvCaption = ViewBindings.findChildViewById(rootView, id);
      if (tvCaption == null) {
        break missingId;
      }

      id = R.id.tv_caption_avatar;
      TextView tvCaptionAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvCaptionAvatar == null) {
        break missingId;
      }

      id = R.id.tv_caption_context;
      TextView tvCaptionContext = ViewBindings.findChildViewById(rootView, id);
      if (tvCaptionContext == null) {
        break missingId;
      }

      id = R.id.tv_caption_context_translate;
      TextView tvCaptionContextTranslate = ViewBindings.findChildViewById(rootView, id);
      if (tvCaptionContextTranslate == null) {
        break missingId;
      }

      id = R.id.tv_caption_loading;
      TextView tvCaptionLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvCaptionLoading == null) {
        break missingId;
      }

      id = R.id.v_caption_close;
      View vCaptionClose = ViewBindings.findChildViewById(rootView, id);
      if (vCaptionClose == null) {
        break missingId;
      }

      id = R.id.v_caption_loading_close;
      View vCaptionLoadingClose = ViewBindings.findChildViewById(rootView, id);
      if (vCaptionLoadingClose == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups found a view; the cast throws ClassCastException
      // if the root given to bind is not a LinearLayout.
      return new FcrCaptionLayoutBinding((LinearLayout) rootView, clCaption, clCaptionContent,
          clCaptionLoading, cvCaptionAvatarIcon, flAvatar, flCaptionLoadingClose, ivAvatar,
          ivCaptionClose, ivCaptionLoading, tvAvatarName, tvCaption, tvCaptionAvatar,
          tvCaptionContext, tvCaptionContextTranslate, tvCaptionLoading, vCaptionClose,
          vCaptionLoadingClose);
    }
    // getResourceName turns the numeric id into its full package:type/entry name so the message
    // names the absent view. It throws Resources.NotFoundException if these resources do not know
    // the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

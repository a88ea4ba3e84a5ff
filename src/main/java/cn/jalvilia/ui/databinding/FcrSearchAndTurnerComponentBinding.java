/*
 * Binds the views of the fcr_search_and_turner_component layout, rooted at a FrameLayout, to typed
 * final fields. inflate builds the tree and hands its root to bind, and bind can also be called
 * directly on a tree that was inflated elsewhere. bind resolves twenty required descendants in
 * declaration order, stops at the first absent one and throws with that view's resource name. As a
 * result every field of a returned instance is non-null, and the fields stay fixed for the life of
 * the instance.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

public final class FcrSearchAndTurnerComponentBinding implements ViewBinding {
  /**
   * This field is held privately and returned by getRoot typed as FrameLayout. bind obtains it by
   * casting the view it was given.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout clPageTurner;

  @NonNull
  public final ConstraintLayout clSearch;

  @NonNull
  public final ConstraintLayout clTopBar;

  @NonNull
  public final CardView cvLast;

  @NonNull
  public final CardView cvNext;

  @NonNull
  public final ConstraintLayout delete;

  @NonNull
  public final EditText inputEditText;

  @NonNull
  public final ImageView ivLast;

  @NonNull
  public final ImageView ivNext;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final ImageView leftSearchIcon;

  @NonNull
  public final LinearLayout llAnimation;

  @NonNull
  public final LinearLayout llSearch;

  @NonNull
  public final TextView tvCounter;

  @NonNull
  public final TextView tvTranscriptionState;

  /**
   * This is declared as a plain View, so bind stores the lookup result with no cast and accepts a
   * view of any class with this id.
   */
  @NonNull
  public final View vLine;

  /**
   * vLine1 to vLine4 are CardViews, and bind casts each one to CardView, so their layout elements
   * must stay CardView or a subclass of it.
   */
  @NonNull
  public final CardView vLine1;

  @NonNull
  public final CardView vLine2;

  @NonNull
  public final CardView vLine3;

  @NonNull
  public final CardView vLine4;

  /**
   * This constructor is private and is reached only from bind, once every lookup has returned a
   * view. Neighbouring parameters share types, such as the four CardViews at the end, so the
   * argument order must match bind's call.
   */
  private FcrSearchAndTurnerComponentBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout clPageTurner, @NonNull ConstraintLayout clSearch,
      @NonNull ConstraintLayout clTopBar, @NonNull CardView cvLast, @NonNull CardView cvNext,
      @NonNull ConstraintLayout delete, @NonNull EditText inputEditText, @NonNull ImageView ivLast,
      @NonNull ImageView ivNext, @NonNull ImageView ivSearch, @NonNull ImageView leftSearchIcon,
      @NonNull LinearLayout llAnimation, @NonNull LinearLayout llSearch,
      @NonNull TextView tvCounter, @NonNull TextView tvTranscriptionState, @NonNull View vLine,
      @NonNull CardView vLine1, @NonNull CardView vLine2, @NonNull CardView vLine3,
      @NonNull CardView vLine4) {
    this.rootView = rootView;
    this.clPageTurner = clPageTurner;
    this.clSearch = clSearch;
    this.clTopBar = clTopBar;
    this.cvLast = cvLast;
    this.cvNext = cvNext;
    this.delete = delete;
    this.inputEditText = inputEditText;
    this.ivLast = ivLast;
    this.ivNext = ivNext;
    this.ivSearch = ivSearch;
    this.leftSearchIcon = leftSearchIcon;
    this.llAnimation = llAnimation;
    this.llSearch = llSearch;
    this.tvCounter = tvCounter;
    this.tvTranscriptionState = tvTranscriptionState;
    this.vLine = vLine;
    this.vLine1 = vLine1;
    this.vLine2 = vLine2;
    this.vLine3 = vLine3;
    this.vLine4 = vLine4;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrSearchAndTurnerComponentBinding inflate(@NonNull LayoutInflater inflater) {
    // This behaves like inflate(inflater, null, false): the root is not attached, and its XML
    // layout parameters are not resolved against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrSearchAndTurnerComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater derive layout parameters from the
    // parent while leaving attachment to the addView step. When attachToParent is true, parent
    // must be non-null.
    View root = inflater.inflate(R.layout.fcr_search_and_turner_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If a required child is missing, bind throws, possibly after the root has already been added
    // to parent.
    return bind(root);
  }

  @NonNull
  public static FcrSearchAndTurnerComponentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is not found.
    int id;
    // For example, if the first six lookups succeed and inputEditText is absent, id still holds
    // R.id.inputEditText when the block is left. The message then names that entry, and no later
    // views are searched.
    missingId: {
      id = R.id.cl_page_turner;
      ConstraintLayout clPageTurner = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clPageTurner == null) {
        break missingId;
      }

      id = R.id.cl_search;
      ConstraintLayout clSearch = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clSearch == null) {
        break missingId;
      }

      id = R.id.cl_top_bar;
      ConstraintLayout clTopBar = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clTopBar == null) {
        break missingId;
      }

      id = R.id.cv_last;
      CardView cvLast = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cvLast == null) {
        break missingId;
      }

      id = R.id.cv_next;
      CardView cvNext = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cvNext == null) {
        break missingId;
      }

      id = R.id.delete;
      ConstraintLayout delete = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.inputEditText;
      EditText inputEditText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (inputEditText == null) {
        break missingId;
      }

      id = R.id.iv_last;
      ImageView ivLast = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLast == null) {
        break missingId;
      }

      id = R.id.iv_next;
      ImageView ivNext = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }

      id = R.id.iv_search;
      ImageView ivSearch = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.left_search_icon;
      ImageView leftSearchIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (leftSearchIcon == null) {
        break missingId;
      }

      id = R.id.ll_animation;
      LinearLayout llAnimation = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llAnimation == null) {
        break missingId;
      }

      id = R.id.ll_search;
      LinearLayout llSearch = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llSearch == null) {
        break missingId;
      }

      id = R.id.tv_counter;
      TextView tvCounter = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCounter == null) {
        break missingId;
      }

      id = R.id.tv_transcription_state;
      TextView tvTranscriptionState = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTranscriptionState == null) {
        break missingId;
      }

      id = R.id.v_line;
      // No cast is needed because the field type is View. A missing view still leaves the block
      // the same way the other lookups do.
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      id = R.id.v_line1;
      CardView vLine1 = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (vLine1 == null) {
        break missingId;
      }

      id = R.id.v_line2;
      CardView vLine2 = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (vLine2 == null) {
        break missingId;
      }

      id = R.id.v_line3;
      CardView vLine3 = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (vLine3 == null) {
        break missingId;
      }

      id = R.id.v_line4;
      CardView vLine4 = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (vLine4 == null) {
        break missingId;
      }

      // The cast to FrameLayout is the only check on the root's own type, and it throws
      // ClassCastException if bind received another kind of view.
      return new FcrSearchAndTurnerComponentBinding((FrameLayout) rootView, clPageTurner, clSearch,
          clTopBar, cvLast, cvNext, delete, inputEditText, ivLast, ivNext, ivSearch, leftSearchIcon,
          llAnimation, llSearch, tvCounter, tvTranscriptionState, vLine, vLine1, vLine2, vLine3,
          vLine4);
    }
    // This resolves the stored id to its full resource name, so the exception text identifies the
    // missing view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

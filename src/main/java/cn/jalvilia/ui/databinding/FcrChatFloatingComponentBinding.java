/*
 * Binds the fcr_chat_floating_component layout: a ConstraintLayout root holding a nested indicator
 * ConstraintLayout, left and right arrow FrameLayouts with their ShapeableImageViews, an emo
 * image, two MaterialCardViews and a MaterialTextView. Either inflate overload creates the view
 * tree, and both hand the root to bind. bind resolves nine children one at a time. The id variable
 * always holds the id being tried, so when a lookup returns null the break lands on code that
 * reports exactly that id. The object only reads the tree and keeps no other state.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

public final class FcrChatFloatingComponentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested ConstraintLayout found by R.id.cl_chat_indicator. It is a different view from rootView,
   * which getRoot returns.
   */
  @NonNull
  public final ConstraintLayout clChatIndicator;

  @NonNull
  public final FrameLayout flChatArrowLeft;

  @NonNull
  public final FrameLayout flChatArrowRight;

  @NonNull
  public final ShapeableImageView ivChatArrowLeft;

  @NonNull
  public final ShapeableImageView ivChatArrowRight;

  @NonNull
  public final ShapeableImageView ivChatEmo;

  @NonNull
  public final MaterialCardView mcChatBg;

  @NonNull
  public final MaterialCardView mcChatCardView;

  @NonNull
  public final MaterialTextView tvChatMessage;

  private FcrChatFloatingComponentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clChatIndicator, @NonNull FrameLayout flChatArrowLeft,
      @NonNull FrameLayout flChatArrowRight, @NonNull ShapeableImageView ivChatArrowLeft,
      @NonNull ShapeableImageView ivChatArrowRight, @NonNull ShapeableImageView ivChatEmo,
      @NonNull MaterialCardView mcChatBg, @NonNull MaterialCardView mcChatCardView,
      @NonNull MaterialTextView tvChatMessage) {
    this.rootView = rootView;
    this.clChatIndicator = clChatIndicator;
    this.flChatArrowLeft = flChatArrowLeft;
    this.flChatArrowRight = flChatArrowRight;
    this.ivChatArrowLeft = ivChatArrowLeft;
    this.ivChatArrowRight = ivChatArrowRight;
    this.ivChatEmo = ivChatEmo;
    this.mcChatBg = mcChatBg;
    this.mcChatCardView = mcChatCardView;
    this.tvChatMessage = tvChatMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrChatFloatingComponentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so no parent is ever touched on this path.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrChatFloatingComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so the inflater returns the layout root itself. Attaching
    // goes through addView, which needs parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fcr_chat_floating_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrChatFloatingComponentBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view so its id can be reported.
    int id;
    // Example: if iv_chat_emo is absent but the five earlier lookups succeed, id still equals
    // R.id.iv_chat_emo when the break runs. The exception then names that id, and mc_chat_bg,
    // mc_chat_card_view and tv_chat_message are never searched.
    missingId: {
      id = R.id.cl_chat_indicator;
      ConstraintLayout clChatIndicator = ViewBindings.findChildViewById(rootView, id);
      if (clChatIndicator == null) {
        break missingId;
      }

      id = R.id.fl_chat_arrow_left;
      FrameLayout flChatArrowLeft = ViewBindings.findChildViewById(rootView, id);
      if (flChatArrowLeft == null) {
        break missingId;
      }

      id = R.id.fl_chat_arrow_right;
      FrameLayout flChatArrowRight = ViewBindings.findChildViewById(rootView, id);
      if (flChatArrowRight == null) {
        break missingId;
      }

      // The findChildViewById result is generic, so a view of another class under this id fails
      // with ClassCastException at this assignment instead of returning null.
      id = R.id.iv_chat_arrow_left;
      ShapeableImageView ivChatArrowLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivChatArrowLeft == null) {
        break missingId;
      }

      id = R.id.iv_chat_arrow_right;
      ShapeableImageView ivChatArrowRight = ViewBindings.findChildViewById(rootView, id);
      if (ivChatArrowRight == null) {
        break missingId;
      }

      id = R.id.iv_chat_emo;
      ShapeableImageView ivChatEmo = ViewBindings.findChildViewById(rootView, id);
      if (ivChatEmo == null) {
        break missingId;
      }

      id = R.id.mc_chat_bg;
      MaterialCardView mcChatBg = ViewBindings.findChildViewById(rootView, id);
      if (mcChatBg == null) {
        break missingId;
      }

      id = R.id.mc_chat_card_view;
      MaterialCardView mcChatCardView = ViewBindings.findChildViewById(rootView, id);
      if (mcChatCardView == null) {
        break missingId;
      }

      id = R.id.tv_chat_message;
      MaterialTextView tvChatMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvChatMessage == null) {
        break missingId;
      }

      // Argument order must match the constructor. Swapping two values of the same type, such as
      // the two FrameLayouts, the three ShapeableImageViews or the two MaterialCardViews, still
      // compiles but wires the wrong views to the fields.
      return new FcrChatFloatingComponentBinding((ConstraintLayout) rootView, clChatIndicator,
          flChatArrowLeft, flChatArrowRight, ivChatArrowLeft, ivChatArrowRight, ivChatEmo, mcChatBg,
          mcChatCardView, tvChatMessage);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    // For an id unknown to these resources it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

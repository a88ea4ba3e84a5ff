/*
 * Binds the member action dialog layout, which has two card views, three image views, three linear
 * layouts, a scroll view, three text views and three included card layouts. Each included card is
 * wrapped in its own nested binding. inflate builds the view tree and bind resolves every child in
 * a fixed order, so the holder exposes all fifteen child references at once or is never created.
 * The included cards are looked up first, and each found view is passed straight to its own
 * binding's bind before the remaining ids are checked. Any absent id aborts with an exception
 * naming it.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

public final class FcrMemberActionDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The three card fields hold nested bindings rather than raw views. Callers reach an included
   * card's children through the binding stored here.
   */
  @NonNull
  public final FcrCardCoHostViewBinding cardCoHost;

  @NonNull
  public final FcrCardGuestViewBinding cardGuest;

  @NonNull
  public final FcrCardHostViewBinding cardHost;

  @NonNull
  public final CardView cvAvatar;

  @NonNull
  public final CardView cvContent;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivHandUp;

  @NonNull
  public final ImageView ivRealAvatar;

  @NonNull
  public final LinearLayout llActions;

  @NonNull
  public final LinearLayout llInfo;

  @NonNull
  public final LinearLayout llMemberMarks;

  @NonNull
  public final ScrollView svActions;

  @NonNull
  public final TextView tvAvatar;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvName;

  private FcrMemberActionDialogBinding(@NonNull FrameLayout rootView,
      @NonNull FcrCardCoHostViewBinding cardCoHost, @NonNull FcrCardGuestViewBinding cardGuest,
      @NonNull FcrCardHostViewBinding cardHost, @NonNull CardView cvAvatar,
      @NonNull CardView cvContent, @NonNull ImageView ivAvatar, @NonNull ImageView ivHandUp,
      @NonNull ImageView ivRealAvatar, @NonNull LinearLayout llActions,
      @NonNull LinearLayout llInfo, @NonNull LinearLayout llMemberMarks,
      @NonNull ScrollView svActions, @NonNull TextView tvAvatar, @NonNull TextView tvCancel,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.cardCoHost = cardCoHost;
    this.cardGuest = cardGuest;
    this.cardHost = cardHost;
    this.cvAvatar = cvAvatar;
    this.cvContent = cvContent;
    this.ivAvatar = ivAvatar;
    this.ivHandUp = ivHandUp;
    this.ivRealAvatar = ivRealAvatar;
    this.llActions = llActions;
    this.llInfo = llInfo;
    this.llMemberMarks = llMemberMarks;
    this.svActions = svActions;
    this.tvAvatar = tvAvatar;
    this.tvCancel = tvCancel;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrMemberActionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrMemberActionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; addView does that only when attachToParent is true,
    // which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fcr_member_action_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrMemberActionDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.card_co_host;
      // The view found under an include id is handed to that layout's own bind, and only the
      // resulting binding is stored. This nested bind runs before any later id in this method is
      // checked.
      View cardCoHost = ViewBindings.findChildViewById(rootView, id);
      if (cardCoHost == null) {
        break missingId;
      }
      // The raw cardCoHost view is not kept; only its binding is passed on to the constructor.
      FcrCardCoHostViewBinding binding_cardCoHost = FcrCardCoHostViewBinding.bind(cardCoHost);

      id = R.id.card_guest;
      View cardGuest = ViewBindings.findChildViewById(rootView, id);
      if (cardGuest == null) {
        break missingId;
      }
      FcrCardGuestViewBinding binding_cardGuest = FcrCardGuestViewBinding.bind(cardGuest);

      id = R.id.card_host;
      View cardHost = ViewBindings.findChildViewById(rootView, id);
      if (cardHost == null) {
        break missingId;
      }
      FcrCardHostViewBinding binding_cardHost = FcrCardHostViewBinding.bind(cardHost);

      id = R.id.cv_avatar;
      // From here on the lookups return plain views, which are stored directly without any further
      // wrapping.
      CardView cvAvatar = ViewBindings.findChildViewById(rootView, id);
      if (cvAvatar == null) {
        break missingId;
      }

      id = R.id.cv_content;
      CardView cvContent = ViewBindings.findChildViewById(rootView, id);
      if (cvContent == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_hand_up;
      ImageView ivHandUp = ViewBindings.findChildViewById(rootView, id);
      if (ivHandUp == null) {
        break missingId;
      }

      id = R.id.iv_real_avatar;
      ImageView ivRealAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivRealAvatar == null) {
        break missingId;
      }

      id = R.id.ll_actions;
      LinearLayout llActions = ViewBindings.findChildViewById(rootView, id);
      if (llActions == null) {
        break missingId;
      }

      id = R.id.ll_info;
      LinearLayout llInfo = ViewBindings.findChildViewById(rootView, id);
      if (llInfo == null) {
        break missingId;
      }

      id = R.id.ll_member_marks;
      LinearLayout llMemberMarks = ViewBindings.findChildViewById(rootView, id);
      if (llMemberMarks == null) {
        break missingId;
      }

      id = R.id.sv_actions;
      ScrollView svActions = ViewBindings.findChildViewById(rootView, id);
      if (svActions == null) {
        break missingId;
      }

      id = R.id.tv_avatar;
      TextView tvAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvAvatar == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_name;
      // This is the last lookup. Reaching the return below means every id from card_co_host to
      // tv_name was found.
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The argument order must match the constructor exactly. Several neighbours share a type
      // (three ImageViews, three LinearLayouts, three TextViews), so a swap would still compile
      // but would bind the wrong view to a field. The cast requires the layout's root to be a
      // FrameLayout.
      return new FcrMemberActionDialogBinding((FrameLayout) rootView, binding_cardCoHost,
          binding_cardGuest, binding_cardHost, cvAvatar, cvContent, ivAvatar, ivHandUp, ivRealAvatar,
          llActions, llInfo, llMemberMarks, svActions, tvAvatar, tvCancel, tvName);
    }
    // id still holds the value assigned just before the lookup that returned null. The message
    // therefore names the first missing view, and views after it are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

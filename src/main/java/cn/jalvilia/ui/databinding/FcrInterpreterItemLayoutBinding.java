/*
 * Binds the CardView-rooted interpreter list item layout to eleven typed child references: an
 * FcrUserAvatarContainer, two ImageViews, three LinearLayouts and five TextViews. Both inflate
 * overloads end in bind, which also works on a view inflated elsewhere. bind resolves the children
 * in a fixed order and throws a NullPointerException naming the first absent id, so a constructed
 * instance never holds a null field. The root is exposed only through getRoot, typed as CardView.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.views.FcrUserAvatarContainer;

public final class FcrInterpreterItemLayoutBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final FcrUserAvatarContainer fcrAvatar;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivSwitch;

  @NonNull
  public final LinearLayout llSource;

  @NonNull
  public final LinearLayout llTarget;

  @NonNull
  public final LinearLayout llUsername;

  @NonNull
  public final TextView tvOnlineState;

  @NonNull
  public final TextView tvSource;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTarget;

  @NonNull
  public final TextView tvUsername;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private FcrInterpreterItemLayoutBinding(@NonNull CardView rootView,
      @NonNull FcrUserAvatarContainer fcrAvatar, @NonNull ImageView ivDelete,
      @NonNull ImageView ivSwitch, @NonNull LinearLayout llSource, @NonNull LinearLayout llTarget,
      @NonNull LinearLayout llUsername, @NonNull TextView tvOnlineState,
      @NonNull TextView tvSource, @NonNull TextView tvSubTitle, @NonNull TextView tvTarget,
      @NonNull TextView tvUsername) {
    this.rootView = rootView;
    this.fcrAvatar = fcrAvatar;
    this.ivDelete = ivDelete;
    this.ivSwitch = ivSwitch;
    this.llSource = llSource;
    this.llTarget = llTarget;
    this.llUsername = llUsername;
    this.tvOnlineState = tvOnlineState;
    this.tvSource = tvSource;
    this.tvSubTitle = tvSubTitle;
    this.tvTarget = tvTarget;
    this.tvUsername = tvUsername;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrInterpreterItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated CardView has no parent-derived layout params and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrInterpreterItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it only supplies layout params here. Passing false keeps the return
    // value as the inflated root rather than parent.
    View root = inflater.inflate(R.layout.fcr_interpreter_item_layout, parent, false);
    // A true flag with a null parent throws NullPointerException at addView, so attaching needs a
    // real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrInterpreterItemLayoutBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below, with its id in "id".
    int id;
    missingId: {
      // Lookups run in this order, so when several ids are absent the message reports the earliest
      // one. For example, if both iv_switch and tv_target are missing, iv_switch is reported.
      id = R.id.fcr_avatar;
      FcrUserAvatarContainer fcrAvatar = ViewBindings.findChildViewById(rootView, id);
      if (fcrAvatar == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.iv_switch;
      ImageView ivSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ivSwitch == null) {
        break missingId;
      }

      id = R.id.ll_source;
      LinearLayout llSource = ViewBindings.findChildViewById(rootView, id);
      if (llSource == null) {
        break missingId;
      }

      id = R.id.ll_target;
      LinearLayout llTarget = ViewBindings.findChildViewById(rootView, id);
      if (llTarget == null) {
        break missingId;
      }

      id = R.id.ll_username;
      LinearLayout llUsername = ViewBindings.findChildViewById(rootView, id);
      if (llUsername == null) {
        break missingId;
      }

      id = R.id.tv_online_state;
      TextView tvOnlineState = ViewBindings.findChildViewById(rootView, id);
      if (tvOnlineState == null) {
        break missingId;
      }

      id = R.id.tv_source;
      TextView tvSource = ViewBindings.findChildViewById(rootView, id);
      if (tvSource == null) {
        break missingId;
      }

      id = R.id.tv_sub_title;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tv_target;
      TextView tvTarget = ViewBindings.findChildViewById(rootView, id);
      if (tvTarget == null) {
        break missingId;
      }

      id = R.id.tv_username;
      TextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      // The root must be a CardView. A view of another type fails with ClassCastException, and
      // only after all eleven lookups have succeeded.
      return new FcrInterpreterItemLayoutBinding((CardView) rootView, fcrAvatar, ivDelete, ivSwitch,
          llSource, llTarget, llUsername, tvOnlineState, tvSource, tvSubTitle, tvTarget,
          tvUsername);
    }
    // id still holds the value set just before the failing lookup, and getResourceName expands it
    // to the package-qualified name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

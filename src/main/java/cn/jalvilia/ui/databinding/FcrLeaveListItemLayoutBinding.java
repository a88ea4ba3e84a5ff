/*
 * Holds typed references to the views of a list-item layout, so callers reach them without doing
 * their own lookups. Either inflate overload builds the view tree and passes its root to bind.
 * bind finds each required child by ID, binds the two nested card layouts through their own
 * bindings, and stores everything in final fields. The finished object never changes, and getRoot
 * returns the ConstraintLayout that all the fields sit under. If any required view is absent from
 * the tree, construction stops with an exception that names it.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.ui.foundation.component.FcrUICheckBox;

import com.google.android.material.imageview.ShapeableImageView;

public final class FcrLeaveListItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FcrCardCoHostViewBinding cardCoHost;

  @NonNull
  public final FcrCardHostViewBinding cardHost;

  @NonNull
  public final FcrUICheckBox cbLeaveSelect;

  @NonNull
  public final CardView cvLeaveAvatar;

  @NonNull
  public final AppCompatImageView ivChatAllUsers;

  @NonNull
  public final ShapeableImageView ivLeaveRealAvatar;

  @NonNull
  public final TextView tvLeaveAvatar;

  @NonNull
  public final TextView tvLeaveName;

  private FcrLeaveListItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull FcrCardCoHostViewBinding cardCoHost, @NonNull FcrCardHostViewBinding cardHost,
      @NonNull FcrUICheckBox cbLeaveSelect, @NonNull CardView cvLeaveAvatar,
      @NonNull AppCompatImageView ivChatAllUsers, @NonNull ShapeableImageView ivLeaveRealAvatar,
      @NonNull TextView tvLeaveAvatar, @NonNull TextView tvLeaveName) {
    this.rootView = rootView;
    this.cardCoHost = cardCoHost;
    this.cardHost = cardHost;
    this.cbLeaveSelect = cbLeaveSelect;
    this.cvLeaveAvatar = cvLeaveAvatar;
    this.ivChatAllUsers = ivChatAllUsers;
    this.ivLeaveRealAvatar = ivLeaveRealAvatar;
    this.tvLeaveAvatar = tvLeaveAvatar;
    this.tvLeaveName = tvLeaveName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrLeaveListItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated views get no layout params from a container, and the root stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrLeaveListItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView afterwards means the parent, when given, only
    // supplies layout params during inflation, and attaching happens in exactly one place.
    View root = inflater.inflate(R.layout.fcr_leave_list_item_layout, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrLeaveListItemLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its ID kept for the error below.
    int id;
    missingId: {
      id = R.id.card_co_host;
      View cardCoHost = ViewBindings.findChildViewById(rootView, id);
      if (cardCoHost == null) {
        break missingId;
      }
      // Binding the included card resolves that card's own children now, so a view missing inside
      // it throws from its bind before any of the checks below run.
      FcrCardCoHostViewBinding binding_cardCoHost = FcrCardCoHostViewBinding.bind(cardCoHost);

      id = R.id.card_host;
      View cardHost = ViewBindings.findChildViewById(rootView, id);
      if (cardHost == null) {
        break missingId;
      }
      FcrCardHostViewBinding binding_cardHost = FcrCardHostViewBinding.bind(cardHost);

      id = R.id.cb_leave_select;
      FcrUICheckBox cbLeaveSelect = ViewBindings.findChildViewById(rootView, id);
      if (cbLeaveSelect == null) {
        break missingId;
      }

      id = R.id.cv_leave_avatar;
      CardView cvLeaveAvatar = ViewBindings.findChildViewById(rootView, id);
      if (cvLeaveAvatar == null) {
        break missingId;
      }

      id = R.id.iv_chat_all_users;
      AppCompatImageView ivChatAllUsers = ViewBindings.findChildViewById(rootView, id);
      if (ivChatAllUsers == null) {
        break missingId;
      }

      id = R.id.iv_leave_real_avatar;
      ShapeableImageView ivLeaveRealAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivLeaveRealAvatar == null) {
        break missingId;
      }

      id = R.id.tv_leave_avatar;
      TextView tvLeaveAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvLeaveAvatar == null) {
        break missingId;
      }

      id = R.id.tv_leave_name;
      TextView tvLeaveName = ViewBindings.findChildViewById(rootView, id);
      if (tvLeaveName == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type fails here
      // with a ClassCastException.
      return new FcrLeaveListItemLayoutBinding((ConstraintLayout) rootView, binding_cardCoHost,
          binding_cardHost, cbLeaveSelect, cvLeaveAvatar, ivChatAllUsers, ivLeaveRealAvatar,
          tvLeaveAvatar, tvLeaveName);
    }
    // Example: if only tv_leave_name is missing, every earlier check passes and id ends as
    // R.id.tv_leave_name. The message is then "Missing required view with ID: " followed by a name
    // of the form package:id/tv_leave_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fcr_webinar_host_audience_member_item_layout layout to final fields for one audience
 * row of the webinar member list: avatar, name, raised hand and more button.
 * inflate builds the layout and hands its root to bind; bind looks up every required view by ID and
 * throws with the first missing ID's name.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

/**
 * Holds the root LinearLayout of one audience row and seven child views, set once through the
 * private constructor from bind. Both inflate overloads end in bind, which checks IDs in field
 * order from cv_member_avatar to fl_member_more and stops at the first missing one. The binding
 * carries no state beyond these final references, so reading a field never triggers another
 * lookup.
 */
public final class FcrWebinarHostAudienceMemberItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cvMemberAvatar;

  @NonNull
  public final TextView tvMemberAvatar;

  @NonNull
  public final ImageView ivMemberAvatar;

  @NonNull
  public final ImageView ivMemberRealAvatar;

  @NonNull
  public final TextView tvMemberName;

  @NonNull
  public final FrameLayout flMemberHand;

  @NonNull
  public final FrameLayout flMemberMore;

  private FcrWebinarHostAudienceMemberItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CardView cvMemberAvatar, @NonNull TextView tvMemberAvatar,
      @NonNull ImageView ivMemberAvatar, @NonNull ImageView ivMemberRealAvatar,
      @NonNull TextView tvMemberName, @NonNull FrameLayout flMemberHand,
      @NonNull FrameLayout flMemberMore) {
    this.rootView = rootView;
    this.cvMemberAvatar = cvMemberAvatar;
    this.tvMemberAvatar = tvMemberAvatar;
    this.ivMemberAvatar = ivMemberAvatar;
    this.ivMemberRealAvatar = ivMemberRealAvatar;
    this.tvMemberName = tvMemberName;
    this.flMemberHand = flMemberHand;
    this.flMemberMore = flMemberMore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrWebinarHostAudienceMemberItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes are not resolved until a caller adds it
    // to a container.
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, because addView is called on it.
   */
  @NonNull
  public static FcrWebinarHostAudienceMemberItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the row's own LinearLayout, which bind expects,
    // while parent still shapes its layout params.
    View root = inflater.inflate(R.layout.fcr_webinar_host_audience_member_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups search rootView's descendants; if rootView is not a ViewGroup, none can succeed, so
   * cv_member_avatar, the first ID, is reported missing.
   */
  @NonNull
  public static FcrWebinarHostAudienceMemberItemLayoutBinding bind(@NonNull View rootView) {
    // Overwritten before every lookup, so after a break it names the first ID that was not found.
    int id;
    missingId: {
      id = R.id.cv_member_avatar;
      CardView cvMemberAvatar = ViewBindings.findChildViewById(rootView, id);
      if (cvMemberAvatar == null) {
        break missingId;
      }

      id = R.id.tv_member_avatar;
      TextView tvMemberAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberAvatar == null) {
        break missingId;
      }

      id = R.id.iv_member_avatar;
      ImageView ivMemberAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivMemberAvatar == null) {
        break missingId;
      }

      id = R.id.iv_member_real_avatar;
      ImageView ivMemberRealAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivMemberRealAvatar == null) {
        break missingId;
      }

      id = R.id.tv_member_name;
      TextView tvMemberName = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberName == null) {
        break missingId;
      }

      id = R.id.fl_member_hand;
      FrameLayout flMemberHand = ViewBindings.findChildViewById(rootView, id);
      if (flMemberHand == null) {
        break missingId;
      }

      id = R.id.fl_member_more;
      FrameLayout flMemberMore = ViewBindings.findChildViewById(rootView, id);
      if (flMemberMore == null) {
        break missingId;
      }

      // Runs only when all seven views were found; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new FcrWebinarHostAudienceMemberItemLayoutBinding((LinearLayout) rootView,
          cvMemberAvatar, tvMemberAvatar, ivMemberAvatar, ivMemberRealAvatar, tvMemberName,
          flMemberHand, flMemberMore);
    }
    // Example: with tv_member_name absent, the four lookups before it pass, id holds
    // R.id.tv_member_name, and the thrown message carries that ID's resource name; the hand and
    // more views are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

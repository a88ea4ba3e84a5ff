/*
 * Binds the fcr_webinar_member_tab_layout layout: a ConstraintLayout root holding a red-dot label,
 * a hand-up icon, a text row, and page title and count labels, each exposed as a non-null field.
 * The inflate overloads always finish in bind. bind checks the five IDs in declaration order and
 * throws at the first absent one, so callers get either every view or an exception. Each call
 * yields a new binding over its own view tree, and instances share nothing.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

public final class FcrWebinarMemberTabLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView fcrRedDot;

  @NonNull
  public final ImageView ivHandUpIcon;

  @NonNull
  public final LinearLayout textLl;

  @NonNull
  public final TextView tvMembersPageCount;

  @NonNull
  public final TextView tvMembersPageTitle;

  private FcrWebinarMemberTabLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView fcrRedDot, @NonNull ImageView ivHandUpIcon, @NonNull LinearLayout textLl,
      @NonNull TextView tvMembersPageCount, @NonNull TextView tvMembersPageTitle) {
    this.rootView = rootView;
    this.fcrRedDot = fcrRedDot;
    this.ivHandUpIcon = ivHandUpIcon;
    this.textLl = textLl;
    this.tvMembersPageCount = tvMembersPageCount;
    this.tvMembersPageTitle = tvMembersPageTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrWebinarMemberTabLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root with no parent layout params; the caller attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrWebinarMemberTabLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater. A given parent only shapes the root's layout
    // params, and the single addView below does the attaching.
    View root = inflater.inflate(R.layout.fcr_webinar_member_tab_layout, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrWebinarMemberTabLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // Lookups run top to bottom. If text_ll and tv_members_page_title are both missing, id stops
    // at text_ll and the message names only that ID.
    missingId: {
      id = R.id.fcr_red_dot;
      // fcr_red_dot must be a TextView in the layout; any other view class under this ID throws
      // ClassCastException on assignment.
      TextView fcrRedDot = ViewBindings.findChildViewById(rootView, id);
      if (fcrRedDot == null) {
        break missingId;
      }

      id = R.id.iv_hand_up_icon;
      ImageView ivHandUpIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivHandUpIcon == null) {
        break missingId;
      }

      id = R.id.text_ll;
      LinearLayout textLl = ViewBindings.findChildViewById(rootView, id);
      if (textLl == null) {
        break missingId;
      }

      id = R.id.tv_members_page_count;
      TextView tvMembersPageCount = ViewBindings.findChildViewById(rootView, id);
      if (tvMembersPageCount == null) {
        break missingId;
      }

      id = R.id.tv_members_page_title;
      TextView tvMembersPageTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMembersPageTitle == null) {
        break missingId;
      }

      // The layout root must be a ConstraintLayout, or this cast throws after every lookup has
      // already succeeded.
      return new FcrWebinarMemberTabLayoutBinding((ConstraintLayout) rootView, fcrRedDot,
          ivHandUpIcon, textLl, tvMembersPageCount, tvMembersPageTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name, such as one ending in :id/tv_members_page_count, and
    // getResourceName itself throws if the ID is unknown to these resources.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

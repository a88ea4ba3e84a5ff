/*
 * Binds the fcr_chat_member_list_component layout: a ConstraintLayout root holding a CardView, a
 * TabLayout with a ViewPager2, two ImageViews, a LinearLayout and two TextViews. Both inflate
 * paths produce a root and pass it to bind. bind searches for the eight children in field order,
 * keeping the current id in one variable. The first null lookup breaks out of the block into a
 * NullPointerException that names the missing id. The binding only holds references and does not
 * link the tab strip to the pager.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import cn.jalvilia.ui.R;

import com.google.android.material.tabs.TabLayout;

public final class FcrChatMemberListComponentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cvChatPrivate;

  /**
   * Found by R.id.fcr_tab. Nothing in this binding attaches it to fcrVp, so callers have to
   * connect the two.
   */
  @NonNull
  public final TabLayout fcrTab;

  @NonNull
  public final ViewPager2 fcrVp;

  /**
   * Two ImageViews and two TextViews share a type here. The constructor distinguishes them only by
   * argument position.
   */
  @NonNull
  public final ImageView ivChatMemberClose;

  @NonNull
  public final ImageView ivLeaveCancel;

  @NonNull
  public final LinearLayout llLeaveSelect;

  @NonNull
  public final TextView tvLeaveSubmit;

  @NonNull
  public final TextView tvLeaveTitle;

  private FcrChatMemberListComponentBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cvChatPrivate, @NonNull TabLayout fcrTab, @NonNull ViewPager2 fcrVp,
      @NonNull ImageView ivChatMemberClose, @NonNull ImageView ivLeaveCancel,
      @NonNull LinearLayout llLeaveSelect, @NonNull TextView tvLeaveSubmit,
      @NonNull TextView tvLeaveTitle) {
    this.rootView = rootView;
    this.cvChatPrivate = cvChatPrivate;
    this.fcrTab = fcrTab;
    this.fcrVp = fcrVp;
    this.ivChatMemberClose = ivChatMemberClose;
    this.ivLeaveCancel = ivLeaveCancel;
    this.llLeaveSelect = llLeaveSelect;
    this.tvLeaveSubmit = tvLeaveSubmit;
    this.tvLeaveTitle = tvLeaveTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrChatMemberListComponentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with a null parent, so getRoot() has no parent until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrChatMemberListComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attachToRoot so that inflate returns the layout root rather than
    // parent. When attachToParent is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.fcr_chat_member_list_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrChatMemberListComponentBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view so its id can be reported.
    int id;
    // Eight lookups run in field order. Example: if fcr_vp and tv_leave_title are both absent, the
    // first two lookups succeed, id is left as R.id.fcr_vp, and the message names fcr_vp only.
    missingId: {
      id = R.id.cv_chat_private;
      CardView cvChatPrivate = ViewBindings.findChildViewById(rootView, id);
      if (cvChatPrivate == null) {
        break missingId;
      }

      id = R.id.fcr_tab;
      TabLayout fcrTab = ViewBindings.findChildViewById(rootView, id);
      if (fcrTab == null) {
        break missingId;
      }

      id = R.id.fcr_vp;
      // Typed by the generic lookup, so a view under fcr_vp that is not a ViewPager2 throws
      // ClassCastException at this assignment.
      ViewPager2 fcrVp = ViewBindings.findChildViewById(rootView, id);
      if (fcrVp == null) {
        break missingId;
      }

      id = R.id.iv_chat_member_close;
      ImageView ivChatMemberClose = ViewBindings.findChildViewById(rootView, id);
      if (ivChatMemberClose == null) {
        break missingId;
      }

      id = R.id.iv_leave_cancel;
      ImageView ivLeaveCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivLeaveCancel == null) {
        break missingId;
      }

      id = R.id.ll_leave_select;
      LinearLayout llLeaveSelect = ViewBindings.findChildViewById(rootView, id);
      if (llLeaveSelect == null) {
        break missingId;
      }

      id = R.id.tv_leave_submit;
      TextView tvLeaveSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvLeaveSubmit == null) {
        break missingId;
      }

      id = R.id.tv_leave_title;
      TextView tvLeaveTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLeaveTitle == null) {
        break missingId;
      }

      // Arguments must stay in constructor order. Swapping ivChatMemberClose with ivLeaveCancel,
      // or tvLeaveSubmit with tvLeaveTitle, would compile and silently mis-wire the fields.
      return new FcrChatMemberListComponentBinding((ConstraintLayout) rootView, cvChatPrivate,
          fcrTab, fcrVp, ivChatMemberClose, ivLeaveCancel, llLeaveSelect, tvLeaveSubmit,
          tvLeaveTitle);
    }
    // Turns the id that failed into its full resource name. getResourceName throws
    // Resources.NotFoundException if these resources do not define the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds direct references to every view of the audience member fragment layout, rooted at a
 * ConstraintLayout, so callers avoid repeated lookups. Either inflate overload creates the layout
 * and hands it to bind, which looks up each required id in a fixed order and stops at the first
 * one that is absent. One entry, itemSelf, is an included layout and is exposed as its own nested
 * binding rather than a bare view. All fields are final and set once by the private constructor,
 * so an instance never changes which views it points at.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

public final class FcrWebinarAudienceMemberFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cvClose;

  @NonNull
  public final FrameLayout flBottomContainer;

  /**
   * Typed as a binding rather than a View because the included row has its own children; reach
   * them through this object.
   */
  @NonNull
  public final FcrWebinarHostAudienceMemberItemLayoutBinding itemSelf;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llFixedTop;

  @NonNull
  public final LinearLayout llGuestHeader;

  @NonNull
  public final LinearLayout llTitleBar;

  @NonNull
  public final NestedScrollView nsvContent;

  @NonNull
  public final RecyclerView rvMemberList;

  @NonNull
  public final TextView tvAudienceHint;

  @NonNull
  public final TextView tvGuestHeader;

  @NonNull
  public final TextView tvGuestHeaderCount;

  @NonNull
  public final TextView tvTitleCount;

  @NonNull
  public final TextView tvTitleLabel;

  @NonNull
  public final View vTopBar;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * is non-null.
   */
  private FcrWebinarAudienceMemberFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cvClose, @NonNull FrameLayout flBottomContainer,
      @NonNull FcrWebinarHostAudienceMemberItemLayoutBinding itemSelf,
      @NonNull ImageView ivClose, @NonNull LinearLayout llContent,
      @NonNull LinearLayout llFixedTop, @NonNull LinearLayout llGuestHeader,
      @NonNull LinearLayout llTitleBar, @NonNull NestedScrollView nsvContent,
      @NonNull RecyclerView rvMemberList, @NonNull TextView tvAudienceHint,
      @NonNull TextView tvGuestHeader, @NonNull TextView tvGuestHeaderCount,
      @NonNull TextView tvTitleCount, @NonNull TextView tvTitleLabel, @NonNull View vTopBar) {
    // Only assignments here; all lookup and validation happened in bind before this runs.
    this.rootView = rootView;
    this.cvClose = cvClose;
    this.flBottomContainer = flBottomContainer;
    this.itemSelf = itemSelf;
    this.ivClose = ivClose;
    this.llContent = llContent;
    this.llFixedTop = llFixedTop;
    this.llGuestHeader = llGuestHeader;
    this.llTitleBar = llTitleBar;
    this.nsvContent = nsvContent;
    this.rvMemberList = rvMemberList;
    this.tvAudienceHint = tvAudienceHint;
    this.tvGuestHeader = tvGuestHeader;
    this.tvGuestHeaderCount = tvGuestHeaderCount;
    this.tvTitleCount = tvTitleCount;
    this.tvTitleLabel = tvTitleLabel;
    this.vTopBar = vTopBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrWebinarAudienceMemberFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrWebinarAudienceMemberFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build layout params for that parent,
    // while the adding is done by hand below, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fcr_webinar_audience_member_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrWebinarAudienceMemberFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id before searching, so a break leaves id holding the failing view. For
    // example, if ll_content is absent, the first four lookups succeed, the fifth breaks, and the
    // exception names ll_content. Lookups after the failure never run.
    missingId: {
      id = R.id.cv_close;
      CardView cvClose = ViewBindings.findChildViewById(rootView, id);
      if (cvClose == null) {
        break missingId;
      }

      id = R.id.fl_bottom_container;
      FrameLayout flBottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (flBottomContainer == null) {
        break missingId;
      }

      id = R.id.item_self;
      // Found as a plain View, then wrapped by the nested binding's bind; that call runs before
      // the remaining lookups, so any exception it raises comes ahead of the checks for later ids.
      View itemSelf = ViewBindings.findChildViewById(rootView, id);
      if (itemSelf == null) {
        break missingId;
      }
      FcrWebinarHostAudienceMemberItemLayoutBinding binditemSelf = FcrWebinarHostAudienceMemberItemLayoutBinding.bind(itemSelf);

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.ll_fixed_top;
      LinearLayout llFixedTop = ViewBindings.findChildViewById(rootView, id);
      if (llFixedTop == null) {
        break missingId;
      }

      id = R.id.ll_guest_header;
      LinearLayout llGuestHeader = ViewBindings.findChildViewById(rootView, id);
      if (llGuestHeader == null) {
        break missingId;
      }

      id = R.id.ll_title_bar;
      LinearLayout llTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (llTitleBar == null) {
        break missingId;
      }

      id = R.id.nsv_content;
      NestedScrollView nsvContent = ViewBindings.findChildViewById(rootView, id);
      if (nsvContent == null) {
        break missingId;
      }

      id = R.id.rv_member_list;
      RecyclerView rvMemberList = ViewBindings.findChildViewById(rootView, id);
      if (rvMemberList == null) {
        break missingId;
      }

      id = R.id.tv_audience_hint;
      TextView tvAudienceHint = ViewBindings.findChildViewById(rootView, id);
      if (tvAudienceHint == null) {
        break missingId;
      }

      id = R.id.tv_guest_header;
      TextView tvGuestHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvGuestHeader == null) {
        break missingId;
      }

      id = R.id.tv_guest_header_count;
      TextView tvGuestHeaderCount = ViewBindings.findChildViewById(rootView, id);
      if (tvGuestHeaderCount == null) {
        break missingId;
      }

      id = R.id.tv_title_count;
      TextView tvTitleCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleCount == null) {
        break missingId;
      }

      id = R.id.tv_title_label;
      TextView tvTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleLabel == null) {
        break missingId;
      }

      id = R.id.v_top_bar;
      // Declared as a plain View, so any widget type carrying this id satisfies the lookup.
      View vTopBar = ViewBindings.findChildViewById(rootView, id);
      if (vTopBar == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so binding a view whose root is another type throws
      // ClassCastException even when all ids are present.
      return new FcrWebinarAudienceMemberFragmentBinding((ConstraintLayout) rootView, cvClose,
          flBottomContainer, binditemSelf, ivClose, llContent, llFixedTop, llGuestHeader, llTitleBar,
          nsvContent, rvMemberList, tvAudienceHint, tvGuestHeader, tvGuestHeaderCount, tvTitleCount,
          tvTitleLabel, vTopBar);
    }
    // getResourceName turns the numeric id back into its resource name for the message; the
    // NullPointerException signals a required view that was not in the hierarchy.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

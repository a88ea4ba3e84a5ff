/*
 * Inflates or wraps the fcr_webinar_host_member_fragment layout and exposes its ten required child
 * views as typed final fields, with the ConstraintLayout root returned by getRoot. Both inflate
 * overloads lead into bind. bind looks up every view by ID in a fixed order and then either builds
 * the binding through the private constructor or throws, naming the first ID it could not find.
 * The constructor is reached only from bind, so a returned binding never holds a null field. The
 * binding keeps no state beyond these view references.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import cn.jalvilia.ui.R;

import com.google.android.material.tabs.TabLayout;

public final class FcrWebinarHostMemberFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cvMembersClose;

  @NonNull
  public final CardView cvMembersSettings;

  @NonNull
  public final FrameLayout flMembersMenuContainer;

  @NonNull
  public final ImageView ivMembersClose;

  @NonNull
  public final ImageView ivMembersSettings;

  @NonNull
  public final LinearLayout llMembersTitle;

  @NonNull
  public final TabLayout tlMembersTabs;

  @NonNull
  public final View vMembersTopBar;

  @NonNull
  public final View vTabBg;

  @NonNull
  public final ViewPager2 vpMemberPages;

  private FcrWebinarHostMemberFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cvMembersClose, @NonNull CardView cvMembersSettings,
      @NonNull FrameLayout flMembersMenuContainer, @NonNull ImageView ivMembersClose,
      @NonNull ImageView ivMembersSettings, @NonNull LinearLayout llMembersTitle,
      @NonNull TabLayout tlMembersTabs, @NonNull View vMembersTopBar, @NonNull View vTabBg,
      @NonNull ViewPager2 vpMemberPages) {
    this.rootView = rootView;
    this.cvMembersClose = cvMembersClose;
    this.cvMembersSettings = cvMembersSettings;
    this.flMembersMenuContainer = flMembersMenuContainer;
    this.ivMembersClose = ivMembersClose;
    this.ivMembersSettings = ivMembersSettings;
    this.llMembersTitle = llMembersTitle;
    this.tlMembersTabs = tlMembersTabs;
    this.vMembersTopBar = vMembersTopBar;
    this.vTabBg = vTabBg;
    this.vpMemberPages = vpMemberPages;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrWebinarHostMemberFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no layout params from a container and stays
    // detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrWebinarHostMemberFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attachToParent is true. A non-null
    // parent still supplies the root's layout params, while the attachment itself happens exactly
    // once, through addView below.
    View root = inflater.inflate(R.layout.fcr_webinar_host_member_fragment, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this dereferences null and throws
      // NullPointerException before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrWebinarHostMemberFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // The lookup order decides which ID gets reported. For example, if both cv_members_close and
    // vp_member_pages are absent, id still holds cv_members_close when the block is left, so only
    // that ID appears in the message.
    missingId: {
      id = R.id.cv_members_close;
      // findChildViewById searches the descendants of rootView and returns null when nothing
      // matches. The result is cast to the variable's type, so a view of a different class under
      // this ID fails with ClassCastException rather than null.
      CardView cvMembersClose = ViewBindings.findChildViewById(rootView, id);
      if (cvMembersClose == null) {
        break missingId;
      }

      id = R.id.cv_members_settings;
      CardView cvMembersSettings = ViewBindings.findChildViewById(rootView, id);
      if (cvMembersSettings == null) {
        break missingId;
      }

      id = R.id.fl_members_menu_container;
      FrameLayout flMembersMenuContainer = ViewBindings.findChildViewById(rootView, id);
      if (flMembersMenuContainer == null) {
        break missingId;
      }

      id = R.id.iv_members_close;
      ImageView ivMembersClose = ViewBindings.findChildViewById(rootView, id);
      if (ivMembersClose == null) {
        break missingId;
      }

      id = R.id.iv_members_settings;
      ImageView ivMembersSettings = ViewBindings.findChildViewById(rootView, id);
      if (ivMembersSettings == null) {
        break missingId;
      }

      id = R.id.ll_members_title;
      LinearLayout llMembersTitle = ViewBindings.findChildViewById(rootView, id);
      if (llMembersTitle == null) {
        break missingId;
      }

      id = R.id.tl_members_tabs;
      TabLayout tlMembersTabs = ViewBindings.findChildViewById(rootView, id);
      if (tlMembersTabs == null) {
        break missingId;
      }

      id = R.id.v_members_top_bar;
      View vMembersTopBar = ViewBindings.findChildViewById(rootView, id);
      if (vMembersTopBar == null) {
        break missingId;
      }

      id = R.id.v_tab_bg;
      View vTabBg = ViewBindings.findChildViewById(rootView, id);
      if (vTabBg == null) {
        break missingId;
      }

      id = R.id.vp_member_pages;
      ViewPager2 vpMemberPages = ViewBindings.findChildViewById(rootView, id);
      if (vpMemberPages == null) {
        break missingId;
      }

      // This cast assumes the layout's root is a ConstraintLayout. Any other root type throws
      // ClassCastException here, after all ten lookups have passed.
      return new FcrWebinarHostMemberFragmentBinding((ConstraintLayout) rootView, cvMembersClose,
          cvMembersSettings, flMembersMenuContainer, ivMembersClose, ivMembersSettings,
          llMembersTitle, tlMembersTabs, vMembersTopBar, vTabBg, vpMemberPages);
    }
    // getResourceName gives the full package:id/entry form. For example, if only v_tab_bg is
    // missing, the name ends in :id/v_tab_bg.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws an unchecked exception, so a layout without a required view fails on its first bind
    // and callers need no catch block.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the member panel wrapper layout to typed fields. Its ConstraintLayout root holds close and
 * settings card buttons, a menu container, a title row with tabs, a pager for member pages, a
 * block showing a count and a title, and three plain views. Both inflate overloads create the view
 * tree and pass it to bind. bind looks up fourteen children in a fixed order and stops at the
 * first missing one, throwing with its resource name. Otherwise it builds a holder whose fields
 * are set once and never reassigned.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import cn.jalvilia.ui.R;

import com.google.android.material.tabs.TabLayout;

public final class FcrUiMemberListWrapperFragmentBinding implements ViewBinding {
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
  public final TabLayout tlMembersTitles;

  /**
   * The field is typed as LinearLayout. The view found under tv_no_waitingroom is assigned to that
   * type, so the layout must use a LinearLayout or a subclass for this id.
   */
  @NonNull
  public final LinearLayout tvNoWaitingroom;

  @NonNull
  public final TextView tvNoWaitingroomCount;

  @NonNull
  public final TextView tvNoWaitingroomTitle;

  /**
   * vBg, vMembersTopBar and vWaitingNew are typed only as View. Any view class satisfies the
   * lookup, and callers need a cast to use subtype methods.
   */
  @NonNull
  public final View vBg;

  @NonNull
  public final View vMembersTopBar;

  @NonNull
  public final View vWaitingNew;

  @NonNull
  public final ViewPager2 vpMemberPages;

  /**
   * The constructor is private, so instances come only from bind, after all fourteen references
   * have been checked as non-null.
   */
  private FcrUiMemberListWrapperFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cvMembersClose, @NonNull CardView cvMembersSettings,
      @NonNull FrameLayout flMembersMenuContainer, @NonNull ImageView ivMembersClose,
      @NonNull ImageView ivMembersSettings, @NonNull LinearLayout llMembersTitle,
      @NonNull TabLayout tlMembersTitles, @NonNull LinearLayout tvNoWaitingroom,
      @NonNull TextView tvNoWaitingroomCount, @NonNull TextView tvNoWaitingroomTitle,
      @NonNull View vBg, @NonNull View vMembersTopBar, @NonNull View vWaitingNew,
      @NonNull ViewPager2 vpMemberPages) {
    this.rootView = rootView;
    this.cvMembersClose = cvMembersClose;
    this.cvMembersSettings = cvMembersSettings;
    this.flMembersMenuContainer = flMembersMenuContainer;
    this.ivMembersClose = ivMembersClose;
    this.ivMembersSettings = ivMembersSettings;
    this.llMembersTitle = llMembersTitle;
    this.tlMembersTitles = tlMembersTitles;
    this.tvNoWaitingroom = tvNoWaitingroom;
    this.tvNoWaitingroomCount = tvNoWaitingroomCount;
    this.tvNoWaitingroomTitle = tvNoWaitingroomTitle;
    this.vBg = vBg;
    this.vMembersTopBar = vMembersTopBar;
    this.vWaitingNew = vWaitingNew;
    this.vpMemberPages = vpMemberPages;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrUiMemberListWrapperFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrUiMemberListWrapperFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached so that root is the new view and not parent. It is added to
    // parent afterwards only if attachToParent is set, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fcr_ui_member_list_wrapper_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrUiMemberListWrapperFragmentBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id, which is reported if that view is missing.
    int id;
    // A break from any lookup below skips the return and lands on the throw. The id assigned most
    // recently is therefore the one reported.
    missingId: {
      id = R.id.cv_members_close;
      // findChildViewById returns null when no descendant has this id. The result is assigned to
      // the declared type, so a view of the wrong class throws ClassCastException instead of
      // reaching the null check.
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

      id = R.id.tl_members_titles;
      TabLayout tlMembersTitles = ViewBindings.findChildViewById(rootView, id);
      if (tlMembersTitles == null) {
        break missingId;
      }

      id = R.id.tv_no_waitingroom;
      // This lookup needs a LinearLayout under this id, while the two lookups after it need
      // TextViews.
      LinearLayout tvNoWaitingroom = ViewBindings.findChildViewById(rootView, id);
      if (tvNoWaitingroom == null) {
        break missingId;
      }

      id = R.id.tv_no_waitingroom_count;
      TextView tvNoWaitingroomCount = ViewBindings.findChildViewById(rootView, id);
      if (tvNoWaitingroomCount == null) {
        break missingId;
      }

      id = R.id.tv_no_waitingroom_title;
      TextView tvNoWaitingroomTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNoWaitingroomTitle == null) {
        break missingId;
      }

      id = R.id.v_bg;
      // Plain View lookups like this one only fail when the id is absent. They cannot fail on the
      // view's type.
      View vBg = ViewBindings.findChildViewById(rootView, id);
      if (vBg == null) {
        break missingId;
      }

      id = R.id.v_members_top_bar;
      View vMembersTopBar = ViewBindings.findChildViewById(rootView, id);
      if (vMembersTopBar == null) {
        break missingId;
      }

      id = R.id.v_waiting_new;
      View vWaitingNew = ViewBindings.findChildViewById(rootView, id);
      if (vWaitingNew == null) {
        break missingId;
      }

      id = R.id.vp_member_pages;
      ViewPager2 vpMemberPages = ViewBindings.findChildViewById(rootView, id);
      if (vpMemberPages == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout, otherwise ClassCastException
      // is thrown here. The arguments must follow the constructor's parameter order, because
      // several neighbouring parameters share a type and a swap would still compile.
      return new FcrUiMemberListWrapperFragmentBinding((ConstraintLayout) rootView, cvMembersClose,
          cvMembersSettings, flMembersMenuContainer, ivMembersClose, ivMembersSettings,
          llMembersTitle, tlMembersTitles, tvNoWaitingroom, tvNoWaitingroomCount,
          tvNoWaitingroomTitle, vBg, vMembersTopBar, vWaitingNew, vpMemberPages);
    }
    // Example: if the first thirteen views are found but vp_member_pages is missing, id holds
    // R.id.vp_member_pages. The NullPointerException message then ends with that resource's full
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

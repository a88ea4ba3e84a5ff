/*
 * Holds typed references to the views of the fcr_group_management_fragment layout, including a
 * TabLayout, a ViewPager2, several LinearLayout and FrameLayout containers and a set of TextView
 * actions. Control runs from inflate to bind to the private constructor. bind checks the 21
 * looked-up views in a fixed order and stops at the first absent one with a NullPointerException
 * that names its resource. The root is cast instead of searched and is available both through
 * getRoot and as groupManagementRoot. The binding only stores references and sets no listeners,
 * text, adapters or visibility, so callers own all view state.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

public final class FcrGroupManagementFragmentBinding implements ViewBinding {
  /**
   * This is the same object as groupManagementRoot; getRoot returns it for the ViewBinding
   * contract.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout addGroupButton;

  @NonNull
  public final LinearLayout bottomActionContainer;

  @NonNull
  public final LinearLayout bottomBarContainer;

  @NonNull
  public final CardView closeButton;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final View contentPanelBackground;

  @NonNull
  public final TextView endGroupButton;

  @NonNull
  public final TextView groupHelpStatusView;

  @NonNull
  public final ConstraintLayout groupManagementRoot;

  @NonNull
  public final LinearLayout groupStartedActionBar;

  @NonNull
  public final FrameLayout groupStartedBarContainer;

  @NonNull
  public final TextView groupStatusView;

  /**
   * bind does not link groupTabLayout to groupViewPager; any tab mediator must be set up by the
   * caller after bind returns.
   */
  @NonNull
  public final TabLayout groupTabLayout;

  /**
   * bind sets no adapter on this pager, so the caller must attach one before pages can appear.
   */
  @NonNull
  public final ViewPager2 groupViewPager;

  @NonNull
  public final TextView recreateButton;

  @NonNull
  public final TextView sendGroupMessageButton;

  @NonNull
  public final TextView startGroupButton;

  @NonNull
  public final LinearLayout titleContainer;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final ConstraintLayout toolbar;

  @NonNull
  public final LinearLayout ungroupedNoticeContainer;

  @NonNull
  public final TextView ungroupedNoticeText;

  /**
   * Private, so instances are only created by bind after all 22 view arguments have been found
   * non-null.
   */
  private FcrGroupManagementFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout addGroupButton, @NonNull LinearLayout bottomActionContainer,
      @NonNull LinearLayout bottomBarContainer, @NonNull CardView closeButton,
      @NonNull LinearLayout contentContainer, @NonNull View contentPanelBackground,
      @NonNull TextView endGroupButton, @NonNull TextView groupHelpStatusView,
      @NonNull ConstraintLayout groupManagementRoot,
      @NonNull LinearLayout groupStartedActionBar, @NonNull FrameLayout groupStartedBarContainer,
      @NonNull TextView groupStatusView, @NonNull TabLayout groupTabLayout,
      @NonNull ViewPager2 groupViewPager, @NonNull TextView recreateButton,
      @NonNull TextView sendGroupMessageButton, @NonNull TextView startGroupButton,
      @NonNull LinearLayout titleContainer, @NonNull TextView titleView,
      @NonNull ConstraintLayout toolbar, @NonNull LinearLayout ungroupedNoticeContainer,
      @NonNull TextView ungroupedNoticeText) {
    this.rootView = rootView;
    this.addGroupButton = addGroupButton;
    this.bottomActionContainer = bottomActionContainer;
    this.bottomBarContainer = bottomBarContainer;
    this.closeButton = closeButton;
    this.contentContainer = contentContainer;
    this.contentPanelBackground = contentPanelBackground;
    this.endGroupButton = endGroupButton;
    this.groupHelpStatusView = groupHelpStatusView;
    this.groupManagementRoot = groupManagementRoot;
    this.groupStartedActionBar = groupStartedActionBar;
    this.groupStartedBarContainer = groupStartedBarContainer;
    this.groupStatusView = groupStatusView;
    this.groupTabLayout = groupTabLayout;
    this.groupViewPager = groupViewPager;
    this.recreateButton = recreateButton;
    this.sendGroupMessageButton = sendGroupMessageButton;
    this.startGroupButton = startGroupButton;
    this.titleContainer = titleContainer;
    this.titleView = titleView;
    this.toolbar = toolbar;
    this.ungroupedNoticeContainer = ungroupedNoticeContainer;
    this.ungroupedNoticeText = ungroupedNoticeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent and no attachment, so the returned root has no container layout
   * parameters until the caller adds it somewhere.
   */
  @NonNull
  public static FcrGroupManagementFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrGroupManagementFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false keeps the layout's own root as the returned view, which
    // bind requires. parent still supplies layout parameters. When attachToParent is true, parent
    // must not be null because addView is called on it.
    View root = inflater.inflate(R.layout.fcr_group_management_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrGroupManagementFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each id assignment comes before its lookup, so a break out of this block leaves id holding
    // the missing view's resource for the error after the block. With two views absent, only the
    // earlier one in this order is reported.
    missingId: {
      id = R.id.addGroupButton;
      FrameLayout addGroupButton = ViewBindings.findChildViewById(rootView, id);
      if (addGroupButton == null) {
        break missingId;
      }

      id = R.id.bottomActionContainer;
      LinearLayout bottomActionContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomActionContainer == null) {
        break missingId;
      }

      id = R.id.bottomBarContainer;
      LinearLayout bottomBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarContainer == null) {
        break missingId;
      }

      id = R.id.closeButton;
      CardView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.contentPanelBackground;
      View contentPanelBackground = ViewBindings.findChildViewById(rootView, id);
      if (contentPanelBackground == null) {
        break missingId;
      }

      id = R.id.endGroupButton;
      TextView endGroupButton = ViewBindings.findChildViewById(rootView, id);
      if (endGroupButton == null) {
        break missingId;
      }

      id = R.id.groupHelpStatusView;
      TextView groupHelpStatusView = ViewBindings.findChildViewById(rootView, id);
      if (groupHelpStatusView == null) {
        break missingId;
      }

      // The root is cast, not looked up, so it never causes the missing-view error. A root that is
      // not a ConstraintLayout throws ClassCastException here, but only once the eight lookups
      // above succeed.
      ConstraintLayout groupManagementRoot = (ConstraintLayout) rootView;

      id = R.id.groupStartedActionBar;
      LinearLayout groupStartedActionBar = ViewBindings.findChildViewById(rootView, id);
      if (groupStartedActionBar == null) {
        break missingId;
      }

      id = R.id.groupStartedBarContainer;
      FrameLayout groupStartedBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (groupStartedBarContainer == null) {
        break missingId;
      }

      id = R.id.groupStatusView;
      TextView groupStatusView = ViewBindings.findChildViewById(rootView, id);
      if (groupStatusView == null) {
        break missingId;
      }

      // TabLayout and ViewPager2 are required like every other view; a layout variant that lacks
      // either one makes bind throw, so both must exist in every configuration of the layout.
      id = R.id.groupTabLayout;
      TabLayout groupTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupTabLayout == null) {
        break missingId;
      }

      id = R.id.groupViewPager;
      ViewPager2 groupViewPager = ViewBindings.findChildViewById(rootView, id);
      if (groupViewPager == null) {
        break missingId;
      }

      id = R.id.recreateButton;
      TextView recreateButton = ViewBindings.findChildViewById(rootView, id);
      if (recreateButton == null) {
        break missingId;
      }

      id = R.id.sendGroupMessageButton;
      TextView sendGroupMessageButton = ViewBindings.findChildViewById(rootView, id);
      if (sendGroupMessageButton == null) {
        break missingId;
      }

      id = R.id.startGroupButton;
      TextView startGroupButton = ViewBindings.findChildViewById(rootView, id);
      if (startGroupButton == null) {
        break missingId;
      }

      id = R.id.titleContainer;
      LinearLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ConstraintLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.ungroupedNoticeContainer;
      LinearLayout ungroupedNoticeContainer = ViewBindings.findChildViewById(rootView, id);
      if (ungroupedNoticeContainer == null) {
        break missingId;
      }

      id = R.id.ungroupedNoticeText;
      TextView ungroupedNoticeText = ViewBindings.findChildViewById(rootView, id);
      if (ungroupedNoticeText == null) {
        break missingId;
      }

      // This cast repeats the one made for groupManagementRoot, so the rootView and
      // groupManagementRoot arguments are the same object.
      return new FcrGroupManagementFragmentBinding((ConstraintLayout) rootView, addGroupButton,
          bottomActionContainer, bottomBarContainer, closeButton, contentContainer,
          contentPanelBackground, endGroupButton, groupHelpStatusView, groupManagementRoot,
          groupStartedActionBar, groupStartedBarContainer, groupStatusView, groupTabLayout,
          groupViewPager, recreateButton, sendGroupMessageButton, startGroupButton, titleContainer,
          titleView, toolbar, ungroupedNoticeContainer, ungroupedNoticeText);
    }
    // getResourceName gives the package:type/entry form; if ungroupedNoticeText were the first
    // view not found, the message would end with ":id/ungroupedNoticeText" after the resource
    // package.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

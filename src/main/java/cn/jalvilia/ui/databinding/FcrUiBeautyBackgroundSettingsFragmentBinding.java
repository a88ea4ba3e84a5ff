/*
 * Wraps the settings layout in a holder with typed fields for its pager, its tab strip and the tab
 * wrapper. Both inflate overloads build the view tree and then call bind. bind looks up each
 * required child by id in a fixed order. It either builds the holder or throws an exception naming
 * the first view it could not find. The fields are set once in the private constructor, and
 * getRoot returns the same ConstraintLayout that bind received.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import cn.jalvilia.ui.R;

import com.google.android.material.tabs.TabLayout;

public final class FcrUiBeautyBackgroundSettingsFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewPager2 bbSettingsViewpager;

  @NonNull
  public final TabLayout bbTitles;

  @NonNull
  public final ConstraintLayout tabLayoutWrapper;

  private FcrUiBeautyBackgroundSettingsFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewPager2 bbSettingsViewpager, @NonNull TabLayout bbTitles,
      @NonNull ConstraintLayout tabLayoutWrapper) {
    this.rootView = rootView;
    this.bbSettingsViewpager = bbSettingsViewpager;
    this.bbTitles = bbTitles;
    this.tabLayoutWrapper = tabLayoutWrapper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrUiBeautyBackgroundSettingsFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrUiBeautyBackgroundSettingsFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here still lets parent supply layout params, and it makes inflate return the
    // new root instead of the parent. Attaching is then done by hand below. When attachToParent is
    // true, parent must be non-null.
    View root = inflater.inflate(R.layout.fcr_ui_beauty_background_settings_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrUiBeautyBackgroundSettingsFragmentBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id, which is reported if that view is missing.
    int id;
    // Each failed lookup breaks out of this block to the throw below. The only normal exit from
    // the block is the return statement inside it.
    missingId: {
      id = R.id.bb_settings_viewpager;
      ViewPager2 bbSettingsViewpager = ViewBindings.findChildViewById(rootView, id);
      if (bbSettingsViewpager == null) {
        break missingId;
      }

      id = R.id.bb_titles;
      TabLayout bbTitles = ViewBindings.findChildViewById(rootView, id);
      if (bbTitles == null) {
        break missingId;
      }

      id = R.id.tab_layout_wrapper;
      ConstraintLayout tabLayoutWrapper = ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutWrapper == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout. Any other root type throws
      // ClassCastException here.
      return new FcrUiBeautyBackgroundSettingsFragmentBinding((ConstraintLayout) rootView,
          bbSettingsViewpager, bbTitles, tabLayoutWrapper);
    }
    // Example: if bb_settings_viewpager is found but bb_titles is not, id still holds
    // R.id.bb_titles. The message names that resource, and tab_layout_wrapper is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

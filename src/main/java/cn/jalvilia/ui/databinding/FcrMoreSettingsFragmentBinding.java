/*
 * Binds the fcr_more_settings_fragment layout to final fields for the more-settings sheet: a tap
 * mask and a content panel holding the tabs and their pages.
 * inflate builds the layout and hands its root to bind; bind looks up every required view by ID and
 * throws with the first missing ID's name.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import cn.jalvilia.ui.R;

import com.google.android.material.tabs.TabLayout;

/**
 * This binding finds four views: a mask, a content container, a TabLayout and a ViewPager2.
 * Nothing in this class links the tabs to the pages.
 */
public final class FcrMoreSettingsFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View vMoreTapMask;

  @NonNull
  public final LinearLayout llMoreContent;

  @NonNull
  public final TabLayout tlMoreTitles;

  @NonNull
  public final ViewPager2 vpMorePages;

  /**
   * Parameters follow the lookup order in bind, and the private constructor keeps construction
   * inside bind.
   */
  private FcrMoreSettingsFragmentBinding(@NonNull FrameLayout rootView, @NonNull View vMoreTapMask,
      @NonNull LinearLayout llMoreContent, @NonNull TabLayout tlMoreTitles,
      @NonNull ViewPager2 vpMorePages) {
    this.rootView = rootView;
    this.vMoreTapMask = vMoreTapMask;
    this.llMoreContent = llMoreContent;
    this.tlMoreTitles = tlMoreTitles;
    this.vpMorePages = vpMorePages;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrMoreSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrMoreSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; attaching with addView below keeps the return value the
    // layout root even when attachToParent is true.
    View root = inflater.inflate(R.layout.fcr_more_settings_fragment, parent, false);
    if (attachToParent) {
      // A null parent here throws a NullPointerException, so attachToParent set to true needs a
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrMoreSettingsFragmentBinding bind(@NonNull View rootView) {
    int id;
    // In this labeled block, a break leaves id at the view being searched; falling through to the
    // return means all four views were found.
    missingId: {
      id = R.id.v_more_tap_mask;
      View vMoreTapMask = ViewBindings.findChildViewById(rootView, id);
      if (vMoreTapMask == null) {
        break missingId;
      }

      id = R.id.ll_more_content;
      LinearLayout llMoreContent = ViewBindings.findChildViewById(rootView, id);
      if (llMoreContent == null) {
        break missingId;
      }

      id = R.id.tl_more_titles;
      TabLayout tlMoreTitles = ViewBindings.findChildViewById(rootView, id);
      if (tlMoreTitles == null) {
        break missingId;
      }

      // For example, when tl_more_titles is found but vp_more_pages is not, id is
      // R.id.vp_more_pages at the break and the error names that ID.
      id = R.id.vp_more_pages;
      ViewPager2 vpMorePages = ViewBindings.findChildViewById(rootView, id);
      if (vpMorePages == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a FrameLayout, and it is checked only
      // after every lookup has succeeded.
      return new FcrMoreSettingsFragmentBinding((FrameLayout) rootView, vMoreTapMask, llMoreContent,
          tlMoreTitles, vpMorePages);
    }
    // getResourceName converts the integer id into its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

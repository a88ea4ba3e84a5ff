/*
 * Binds the view tree of R.layout.fcr_room_details_fragment to final typed fields: a LinearLayout,
 * a TabLayout, two plain Views and a ViewPager2 under a ConstraintLayout root. inflate builds the
 * tree and calls bind, which finds the five children in order and throws a NullPointerException
 * that names the first missing id.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import cn.jalvilia.ui.R;

import com.google.android.material.tabs.TabLayout;

public final class FcrRoomDetailsFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llDetailContent;

  /**
   * tabLayout and viewPager are found independently, and nothing here links the tabs to the pager,
   * so any pairing is done by the code that uses the binding.
   */
  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final View vDetailMask;

  @NonNull
  public final View vSegmentSepLine;

  @NonNull
  public final ViewPager2 viewPager;

  private FcrRoomDetailsFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llDetailContent, @NonNull TabLayout tabLayout,
      @NonNull View vDetailMask, @NonNull View vSegmentSepLine, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.llDetailContent = llDetailContent;
    this.tabLayout = tabLayout;
    this.vDetailMask = vDetailMask;
    this.vSegmentSepLine = vSegmentSepLine;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrRoomDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrRoomDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and then adds the root by hand, so the returned root is the
    // inflated view; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fcr_room_details_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrRoomDetailsFragmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Searched first, so its id is the one reported when several views are missing.
      id = R.id.ll_detail_content;
      LinearLayout llDetailContent = ViewBindings.findChildViewById(rootView, id);
      if (llDetailContent == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.v_detail_mask;
      View vDetailMask = ViewBindings.findChildViewById(rootView, id);
      if (vDetailMask == null) {
        break missingId;
      }

      id = R.id.v_segment_sep_line;
      View vSegmentSepLine = ViewBindings.findChildViewById(rootView, id);
      if (vSegmentSepLine == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root; any other type throws ClassCastException after all
      // the children were found.
      return new FcrRoomDetailsFragmentBinding((ConstraintLayout) rootView, llDetailContent,
          tabLayout, vDetailMask, vSegmentSepLine, viewPager);
    }
    // id holds the first failed lookup, turned into its package:id/entry resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

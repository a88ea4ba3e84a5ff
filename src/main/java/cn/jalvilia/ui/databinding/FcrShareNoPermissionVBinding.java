/*
 * Exposes the same four required children as FcrShareNoPermissionHBinding, with identical field
 * names and IDs, but inflates fcr_share_no_permission_v instead. inflate creates the tree and
 * delegates to bind, which checks every ID before constructing the binding. Because the IDs are
 * shared, the same bind logic works for either layout as long as both layouts define all four
 * views under a FrameLayout root. A binding that bind returns therefore always has every field
 * set.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

import com.google.android.material.card.MaterialCardView;

public final class FcrShareNoPermissionVBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialCardView closeArea;

  @NonNull
  public final MaterialCardView fcrCohostBgIv;

  @NonNull
  public final TextView fcrCohostCanNotShareRemindTextview;

  /**
   * Found by ID like the other children; a Guideline is a View, so the same lookup applies even
   * though it renders nothing.
   */
  @NonNull
  public final Guideline guidelineTop;

  private FcrShareNoPermissionVBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialCardView closeArea, @NonNull MaterialCardView fcrCohostBgIv,
      @NonNull TextView fcrCohostCanNotShareRemindTextview, @NonNull Guideline guidelineTop) {
    this.rootView = rootView;
    this.closeArea = closeArea;
    this.fcrCohostBgIv = fcrCohostBgIv;
    this.fcrCohostCanNotShareRemindTextview = fcrCohostCanNotShareRemindTextview;
    this.guidelineTop = guidelineTop;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrShareNoPermissionVBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrShareNoPermissionVBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so bind inspects the layout's own root; attaching happens
    // afterwards and needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fcr_share_no_permission_v, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrShareNoPermissionVBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block funnels every failed lookup to one error path. Because id is reassigned
    // before each search, for example a missing guideline_top leaves id equal to
    // R.id.guideline_top after the first three succeed.
    missingId: {
      id = R.id.close_area;
      MaterialCardView closeArea = ViewBindings.findChildViewById(rootView, id);
      if (closeArea == null) {
        break missingId;
      }

      id = R.id.fcr_cohost_bg_iv;
      MaterialCardView fcrCohostBgIv = ViewBindings.findChildViewById(rootView, id);
      if (fcrCohostBgIv == null) {
        break missingId;
      }

      id = R.id.fcr_cohost_can_not_share_remind_textview;
      TextView fcrCohostCanNotShareRemindTextview = ViewBindings.findChildViewById(rootView, id);
      if (fcrCohostCanNotShareRemindTextview == null) {
        break missingId;
      }

      id = R.id.guideline_top;
      Guideline guidelineTop = ViewBindings.findChildViewById(rootView, id);
      if (guidelineTop == null) {
        break missingId;
      }

      return new FcrShareNoPermissionVBinding((FrameLayout) rootView, closeArea, fcrCohostBgIv,
          fcrCohostCanNotShareRemindTextview, guidelineTop);
    }
    // Converts that ID into its resource name so the NullPointerException message names the absent
    // view rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

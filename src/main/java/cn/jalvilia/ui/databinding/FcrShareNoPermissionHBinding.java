/*
 * Holds typed references to the four required children of one layout under a FrameLayout root: two
 * MaterialCardViews, a TextView and a constraint Guideline. inflate builds the tree from
 * fcr_share_no_permission_h and passes it to bind. bind finds each child by ID and either returns
 * a fully populated binding or throws, naming the first ID it could not find. Its fields and IDs
 * match FcrShareNoPermissionVBinding exactly; only the layout resource differs, and the two share
 * no type beyond ViewBinding.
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

public final class FcrShareNoPermissionHBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialCardView closeArea;

  @NonNull
  public final MaterialCardView fcrCohostBgIv;

  @NonNull
  public final TextView fcrCohostCanNotShareRemindTextview;

  /**
   * A Guideline is a View, so it is found and held like the other children even though it draws
   * nothing and only serves as an anchor for constraints.
   */
  @NonNull
  public final Guideline guidelineTop;

  private FcrShareNoPermissionHBinding(@NonNull FrameLayout rootView,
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
  public static FcrShareNoPermissionHBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrShareNoPermissionHBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept false so bind receives the layout root rather than the parent; a true attachToParent
    // then requires a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.fcr_share_no_permission_h, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrShareNoPermissionHBinding bind(@NonNull View rootView) {
    int id;
    // Each miss breaks to the shared error path with id still set to the view that was not found.
    // Lookups run close_area, fcr_cohost_bg_iv, the text view and then guideline_top, so only the
    // first absent one is reported.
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

      // Reached only when all four lookups succeeded; the cast requires the layout's root to be a
      // FrameLayout, otherwise it throws ClassCastException.
      return new FcrShareNoPermissionHBinding((FrameLayout) rootView, closeArea, fcrCohostBgIv,
          fcrCohostCanNotShareRemindTextview, guidelineTop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the speaker panel: a ConstraintLayout root holding a dot indicator, a gallery FrameLayout,
 * a page-info TextView and a ViewPager2. inflate builds the layout and optionally adds it to a
 * parent, and bind then resolves the four children by ID in a fixed order. The resulting final
 * fields are all non-null, because any missing child makes bind throw before the private
 * constructor runs.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import cn.jalvilia.ui.R;
import cn.jalvilia.views.FcrDotView;

public final class FcrRoomSpeakerPanelFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FcrDotView fcrDot;

  @NonNull
  public final FrameLayout flGallery;

  @NonNull
  public final TextView tvPageInfo;

  @NonNull
  public final ViewPager2 viewPager;

  private FcrRoomSpeakerPanelFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FcrDotView fcrDot, @NonNull FrameLayout flGallery, @NonNull TextView tvPageInfo,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.fcrDot = fcrDot;
    this.flGallery = flGallery;
    this.tvPageInfo = tvPageInfo;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrRoomSpeakerPanelFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrRoomSpeakerPanelFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false and adds the view manually, so bind receives the new root
    // rather than the parent; a true flag with a null parent fails in addView.
    View root = inflater.inflate(R.layout.fcr_room_speaker_panel_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrRoomSpeakerPanelFragmentBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block turns every miss into a jump to the error path with id still set to the
    // failing lookup. For example, if fcr_dot and fl_gallery are found but tv_page_info is not,
    // view_pager is never searched and the message names tv_page_info.
    missingId: {
      id = R.id.fcr_dot;
      FcrDotView fcrDot = ViewBindings.findChildViewById(rootView, id);
      if (fcrDot == null) {
        break missingId;
      }

      id = R.id.fl_gallery;
      FrameLayout flGallery = ViewBindings.findChildViewById(rootView, id);
      if (flGallery == null) {
        break missingId;
      }

      id = R.id.tv_page_info;
      TextView tvPageInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvPageInfo == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast throws ClassCastException when bind is given a root that is not a
      // ConstraintLayout.
      return new FcrRoomSpeakerPanelFragmentBinding((ConstraintLayout) rootView, fcrDot, flGallery,
          tvPageInfo, viewPager);
    }
    // The message ends with the missing view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

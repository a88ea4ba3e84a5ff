/*
 * Wraps the fcr_cloud_record_drag_component layout in a binding with one typed field for each of
 * its nineteen id-bearing children. Among them are a card, a ConstraintLayout control panel with
 * its barrier and guidelines, the start/pause and stop groups with their icon and text views, a
 * status text, a chevron and its touch view, and a FcrCloudRecordRedPoint. inflate creates the
 * view tree and always finishes in bind, which resolves every child in a fixed order. The first
 * child not found aborts the whole binding with a NullPointerException naming its id, so any
 * change to the layout's ids or view classes must be mirrored in the fields, the constructor and
 * bind.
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
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.component.cloudrecord.FcrCloudRecordRedPoint;
import cn.jalvilia.ui.R;

import com.google.android.material.card.MaterialCardView;

public final class FcrCloudRecordDragComponentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Barrier and the three Guideline fields are ConstraintLayout helpers, but bind looks them up
   * and requires them like any visible view, so removing one from the layout makes bind throw.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final ImageView chevronIcon;

  /**
   * Declared as a plain View, so only its id is checked and any view class under
   * chevron_icon_click_view is accepted.
   */
  @NonNull
  public final View chevronIconClickView;

  @NonNull
  public final ImageView cloudRecordIcon;

  @NonNull
  public final TextView cloudRecordStatusTextview;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final TextView contentTextview;

  @NonNull
  public final ConstraintLayout controlPanel;

  @NonNull
  public final Guideline controlPanelCenterLine;

  @NonNull
  public final Guideline controlPanelLeftLine;

  @NonNull
  public final Guideline controlPanelRightLine;

  /**
   * The view with id red_point must be a FcrCloudRecordRedPoint or a subclass of it; otherwise the
   * assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final FcrCloudRecordRedPoint redPoint;

  @NonNull
  public final LinearLayout startPause;

  @NonNull
  public final ImageView startPauseImageview;

  @NonNull
  public final TextView startPauseText;

  @NonNull
  public final LinearLayout stop;

  @NonNull
  public final ImageView stopImageview;

  @NonNull
  public final TextView stopTextview;

  private FcrCloudRecordDragComponentBinding(@NonNull FrameLayout rootView,
      @NonNull Barrier barrier, @NonNull MaterialCardView cardView, @NonNull ImageView chevronIcon,
      @NonNull View chevronIconClickView, @NonNull ImageView cloudRecordIcon,
      @NonNull TextView cloudRecordStatusTextview, @NonNull ConstraintLayout constraintLayout,
      @NonNull TextView contentTextview, @NonNull ConstraintLayout controlPanel,
      @NonNull Guideline controlPanelCenterLine, @NonNull Guideline controlPanelLeftLine,
      @NonNull Guideline controlPanelRightLine, @NonNull FcrCloudRecordRedPoint redPoint,
      @NonNull LinearLayout startPause, @NonNull ImageView startPauseImageview,
      @NonNull TextView startPauseText, @NonNull LinearLayout stop, @NonNull ImageView stopImageview,
      @NonNull TextView stopTextview) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.cardView = cardView;
    this.chevronIcon = chevronIcon;
    this.chevronIconClickView = chevronIconClickView;
    this.cloudRecordIcon = cloudRecordIcon;
    this.cloudRecordStatusTextview = cloudRecordStatusTextview;
    this.constraintLayout = constraintLayout;
    this.contentTextview = contentTextview;
    this.controlPanel = controlPanel;
    this.controlPanelCenterLine = controlPanelCenterLine;
    this.controlPanelLeftLine = controlPanelLeftLine;
    this.controlPanelRightLine = controlPanelRightLine;
    this.redPoint = redPoint;
    this.startPause = startPause;
    this.startPauseImageview = startPauseImageview;
    this.startPauseText = startPauseText;
    this.stop = stop;
    this.stopImageview = stopImageview;
    this.stopTextview = stopTextview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrCloudRecordDragComponentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the returned root is detached and carries no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrCloudRecordDragComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only to generate the root's layout params. Attaching happens in the
    // next step, which requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fcr_cloud_record_drag_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrCloudRecordDragComponentBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup sets id first and breaks out on null, so at the error path id holds the first
    // missing view's id, and later views are never searched once one is missing.
    missingId: {
      id = R.id.barrier;
      // findChildViewById searches the descendants of rootView, so none of these lookups can be
      // satisfied by the root view itself.
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.card_view;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.chevron_icon;
      ImageView chevronIcon = ViewBindings.findChildViewById(rootView, id);
      if (chevronIcon == null) {
        break missingId;
      }

      id = R.id.chevron_icon_click_view;
      View chevronIconClickView = ViewBindings.findChildViewById(rootView, id);
      if (chevronIconClickView == null) {
        break missingId;
      }

      id = R.id.cloud_record_icon;
      ImageView cloudRecordIcon = ViewBindings.findChildViewById(rootView, id);
      if (cloudRecordIcon == null) {
        break missingId;
      }

      id = R.id.cloud_record_status_textview;
      TextView cloudRecordStatusTextview = ViewBindings.findChildViewById(rootView, id);
      if (cloudRecordStatusTextview == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.content_textview;
      TextView contentTextview = ViewBindings.findChildViewById(rootView, id);
      if (contentTextview == null) {
        break missingId;
      }

      id = R.id.control_panel;
      ConstraintLayout controlPanel = ViewBindings.findChildViewById(rootView, id);
      if (controlPanel == null) {
        break missingId;
      }

      id = R.id.control_panel_center_line;
      Guideline controlPanelCenterLine = ViewBindings.findChildViewById(rootView, id);
      if (controlPanelCenterLine == null) {
        break missingId;
      }

      id = R.id.control_panel_left_line;
      Guideline controlPanelLeftLine = ViewBindings.findChildViewById(rootView, id);
      if (controlPanelLeftLine == null) {
        break missingId;
      }

      id = R.id.control_panel_right_line;
      Guideline controlPanelRightLine = ViewBindings.findChildViewById(rootView, id);
      if (controlPanelRightLine == null) {
        break missingId;
      }

      id = R.id.red_point;
      // Because the generic result is cast on assignment, a view of another class under red_point
      // throws here instead of yielding null.
      FcrCloudRecordRedPoint redPoint = ViewBindings.findChildViewById(rootView, id);
      if (redPoint == null) {
        break missingId;
      }

      id = R.id.start_pause;
      LinearLayout startPause = ViewBindings.findChildViewById(rootView, id);
      if (startPause == null) {
        break missingId;
      }

      id = R.id.start_pause_imageview;
      ImageView startPauseImageview = ViewBindings.findChildViewById(rootView, id);
      if (startPauseImageview == null) {
        break missingId;
      }

      id = R.id.start_pause_text;
      TextView startPauseText = ViewBindings.findChildViewById(rootView, id);
      if (startPauseText == null) {
        break missingId;
      }

      id = R.id.stop;
      LinearLayout stop = ViewBindings.findChildViewById(rootView, id);
      if (stop == null) {
        break missingId;
      }

      id = R.id.stop_imageview;
      ImageView stopImageview = ViewBindings.findChildViewById(rootView, id);
      if (stopImageview == null) {
        break missingId;
      }

      id = R.id.stop_textview;
      TextView stopTextview = ViewBindings.findChildViewById(rootView, id);
      if (stopTextview == null) {
        break missingId;
      }

      // Only reached after all nineteen lookups succeeded. The cast requires the layout root to be
      // a FrameLayout, or a ClassCastException is thrown.
      return new FcrCloudRecordDragComponentBinding((FrameLayout) rootView, barrier, cardView,
          chevronIcon, chevronIconClickView, cloudRecordIcon, cloudRecordStatusTextview,
          constraintLayout, contentTextview, controlPanel, controlPanelCenterLine,
          controlPanelLeftLine, controlPanelRightLine, redPoint, startPause, startPauseImageview,
          startPauseText, stop, stopImageview, stopTextview);
    }
    // Reached only through a break. For example, a layout lacking stop_textview passes the first
    // eighteen checks, and the message then names stop_textview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

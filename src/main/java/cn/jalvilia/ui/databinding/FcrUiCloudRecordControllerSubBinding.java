/*
 * Binds the cloud-record controller layout to typed fields. The layout has a FrameLayout root that
 * holds a clickable FrameLayout and an FcrCloudRecordDragComponent. inflate creates the view tree
 * and hands it to bind. bind resolves both children by id and builds an immutable holder, or
 * throws with the resource name of whichever child is missing.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.component.cloudrecord.FcrCloudRecordDragComponent;
import cn.jalvilia.ui.R;

public final class FcrUiCloudRecordControllerSubBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout clickView;

  @NonNull
  public final FcrCloudRecordDragComponent fcrCloudRecord;

  private FcrUiCloudRecordControllerSubBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout clickView, @NonNull FcrCloudRecordDragComponent fcrCloudRecord) {
    this.rootView = rootView;
    this.clickView = clickView;
    this.fcrCloudRecord = fcrCloudRecord;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrUiCloudRecordControllerSubBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrUiCloudRecordControllerSubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached so that root is the new view and not parent. It is added to
    // parent afterwards only if attachToParent is set, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fcr_ui_cloud_record_controller_sub, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrUiCloudRecordControllerSubBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id, which is reported if that view is missing.
    int id;
    // clickView is checked before fcr_cloud_record. When both are missing, id still holds
    // R.id.clickView, so the error names clickView.
    missingId: {
      id = R.id.clickView;
      FrameLayout clickView = ViewBindings.findChildViewById(rootView, id);
      if (clickView == null) {
        break missingId;
      }

      id = R.id.fcr_cloud_record;
      FcrCloudRecordDragComponent fcrCloudRecord = ViewBindings.findChildViewById(rootView, id);
      if (fcrCloudRecord == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout, otherwise ClassCastException is
      // thrown here. Both children are known to be non-null at this point.
      return new FcrUiCloudRecordControllerSubBinding((FrameLayout) rootView, clickView,
          fcrCloudRecord);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

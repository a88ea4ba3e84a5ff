/*
 * Holds typed references to the host mute-setting row: an icon, an FcrUISwitch and a label under a
 * LinearLayout root. inflate creates the view and hands it to bind. bind checks all three children
 * in order and builds the binding only when every one is found.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.ui.foundation.component.FcrUISwitch;

public final class FcrHostSettingsComponentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivMuteSetting;

  @NonNull
  public final FcrUISwitch swiMuteSetting;

  @NonNull
  public final TextView tvMuteSetting;

  private FcrHostSettingsComponentBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivMuteSetting, @NonNull FcrUISwitch swiMuteSetting,
      @NonNull TextView tvMuteSetting) {
    this.rootView = rootView;
    this.ivMuteSetting = ivMuteSetting;
    this.swiMuteSetting = swiMuteSetting;
    this.tvMuteSetting = tvMuteSetting;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrHostSettingsComponentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrHostSettingsComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached; parent, if given, only provides layout params. parent must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fcr_host_settings_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrHostSettingsComponentBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the shared error below.
    int id;
    missingId: {
      id = R.id.iv_mute_setting;
      ImageView ivMuteSetting = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivMuteSetting == null) {
        break missingId;
      }

      id = R.id.swi_mute_setting;
      // The cast expects the view with this ID to be an FcrUISwitch or a subclass. Any other type
      // throws ClassCastException instead of taking the missing-view path.
      FcrUISwitch swiMuteSetting = (FcrUISwitch) ViewBindings.findChildViewById(rootView, id);
      if (swiMuteSetting == null) {
        break missingId;
      }

      id = R.id.tv_mute_setting;
      TextView tvMuteSetting = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMuteSetting == null) {
        break missingId;
      }

      return new FcrHostSettingsComponentBinding((LinearLayout) rootView, ivMuteSetting,
          swiMuteSetting, tvMuteSetting);
    }
    // id holds the first ID whose lookup returned null, for example the switch's ID when the icon
    // was found but the switch was not. Its resource name forms the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

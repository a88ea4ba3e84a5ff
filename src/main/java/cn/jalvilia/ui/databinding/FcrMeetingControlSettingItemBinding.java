/*
 * Holds typed references to the four child views of one setting row: an icon, a switch, a label
 * and a divider. Either inflate overload builds the view tree and hands its root to bind. bind
 * resolves each child by id in a fixed order and returns an immutable holder, so callers read the
 * public fields instead of searching the tree. If any child is absent, binding stops with an
 * exception that names the first missing id.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.ui.foundation.component.FcrUISwitch;

public final class FcrMeetingControlSettingItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivSettingIcon;

  @NonNull
  public final FcrUISwitch swiSetting;

  @NonNull
  public final TextView tvSettingText;

  @NonNull
  public final View vDivider;

  private FcrMeetingControlSettingItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivSettingIcon, @NonNull FcrUISwitch swiSetting,
      @NonNull TextView tvSettingText, @NonNull View vDivider) {
    this.rootView = rootView;
    this.ivSettingIcon = ivSettingIcon;
    this.swiSetting = swiSetting;
    this.tvSettingText = tvSettingText;
    this.vDivider = vDivider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrMeetingControlSettingItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated detached, and no parent supplies layout params for it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrMeetingControlSettingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself, so attaching happens only through addView when
    // attachToParent is true. That case requires a non-null parent.
    View root = inflater.inflate(R.layout.fcr_meeting_control_setting_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrMeetingControlSettingItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported by name.
    int id;
    // Every failed lookup breaks out of this labeled block with id still holding the id that
    // failed. Only the success path returns from inside the block, so the code after it runs only
    // on a miss.
    missingId: {
      id = R.id.iv_setting_icon;
      ImageView ivSettingIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSettingIcon == null) {
        break missingId;
      }

      id = R.id.swi_setting;
      FcrUISwitch swiSetting = ViewBindings.findChildViewById(rootView, id);
      if (swiSetting == null) {
        break missingId;
      }

      id = R.id.tv_setting_text;
      TextView tvSettingText = ViewBindings.findChildViewById(rootView, id);
      if (tvSettingText == null) {
        break missingId;
      }

      id = R.id.v_divider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a RelativeLayout. Any other root type
      // fails here with ClassCastException, after all four lookups have succeeded.
      return new FcrMeetingControlSettingItemBinding((RelativeLayout) rootView, ivSettingIcon,
          swiSetting, tvSettingText, vDivider);
    }
    // getResourceName turns the numeric id into its resource name for the message. For example, a
    // missing switch is reported by the name behind R.id.swi_setting rather than by a bare
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fcr_more_other_options_fragment layout to final fields for the other page of the more-
 * settings pager: host options and the member sound, names, video and spotlight switches.
 * inflate builds the layout and hands its root to bind; bind looks up every required view by ID and
 * throws with the first missing ID's name.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.ui.foundation.component.FcrUISwitch;

/**
 * This binding holds one title, one card, one row container and six FcrUISwitch views, and all of
 * them are required; a layout lacking any of them cannot be bound by this class.
 */
public final class FcrMoreOtherOptionsFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvMoreHostTitle;

  @NonNull
  public final CardView cvMoreHostFun;

  @NonNull
  public final RelativeLayout rlMoreJoinMute;

  @NonNull
  public final FcrUISwitch swiMoreJoinMute;

  @NonNull
  public final FcrUISwitch swiMoreMemberSound;

  @NonNull
  public final FcrUISwitch swiMoreShowName;

  @NonNull
  public final FcrUISwitch swiMoreHideNoVideo;

  @NonNull
  public final FcrUISwitch swiMoreHideMe;

  @NonNull
  public final FcrUISwitch swiMoreSpotLight;

  /**
   * The six FcrUISwitch parameters sit in a row, so bind must pass them in exactly this order; any
   * other order still compiles and would attach each field to another switch's view.
   */
  private FcrMoreOtherOptionsFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvMoreHostTitle, @NonNull CardView cvMoreHostFun,
      @NonNull RelativeLayout rlMoreJoinMute, @NonNull FcrUISwitch swiMoreJoinMute,
      @NonNull FcrUISwitch swiMoreMemberSound, @NonNull FcrUISwitch swiMoreShowName,
      @NonNull FcrUISwitch swiMoreHideNoVideo, @NonNull FcrUISwitch swiMoreHideMe,
      @NonNull FcrUISwitch swiMoreSpotLight) {
    this.rootView = rootView;
    this.tvMoreHostTitle = tvMoreHostTitle;
    this.cvMoreHostFun = cvMoreHostFun;
    this.rlMoreJoinMute = rlMoreJoinMute;
    this.swiMoreJoinMute = swiMoreJoinMute;
    this.swiMoreMemberSound = swiMoreMemberSound;
    this.swiMoreShowName = swiMoreShowName;
    this.swiMoreHideNoVideo = swiMoreHideNoVideo;
    this.swiMoreHideMe = swiMoreHideMe;
    this.swiMoreSpotLight = swiMoreSpotLight;
  }

  /**
   * Returns LinearLayout, narrowing the View return type that ViewBinding declares.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrMoreOtherOptionsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes are not converted into layout params at
    // inflation time.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrMoreOtherOptionsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching happens below, so the method returns the
    // inflated root rather than the parent.
    View root = inflater.inflate(R.layout.fcr_more_other_options_fragment, parent, false);
    if (attachToParent) {
      // attachToParent set to true requires a non-null parent, otherwise addView throws a
      // NullPointerException before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrMoreOtherOptionsFragmentBinding bind(@NonNull View rootView) {
    int id;
    // The nine lookups run top to bottom; the first null breaks out of the block with id naming
    // that view, and later views are never searched.
    missingId: {
      id = R.id.tv_more_host_title;
      TextView tvMoreHostTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreHostTitle == null) {
        break missingId;
      }

      id = R.id.cv_more_host_fun;
      CardView cvMoreHostFun = ViewBindings.findChildViewById(rootView, id);
      if (cvMoreHostFun == null) {
        break missingId;
      }

      id = R.id.rl_more_join_mute;
      RelativeLayout rlMoreJoinMute = ViewBindings.findChildViewById(rootView, id);
      if (rlMoreJoinMute == null) {
        break missingId;
      }

      // For example, if rl_more_join_mute exists but swi_more_join_mute does not, the row lookup
      // passes, the break happens here, and the error names swi_more_join_mute.
      id = R.id.swi_more_join_mute;
      // The generic result is cast to FcrUISwitch at this assignment, so a view of another type
      // under this ID raises a ClassCastException here instead of the missing-ID error.
      FcrUISwitch swiMoreJoinMute = ViewBindings.findChildViewById(rootView, id);
      if (swiMoreJoinMute == null) {
        break missingId;
      }

      id = R.id.swi_more_member_sound;
      FcrUISwitch swiMoreMemberSound = ViewBindings.findChildViewById(rootView, id);
      if (swiMoreMemberSound == null) {
        break missingId;
      }

      id = R.id.swi_more_show_name;
      FcrUISwitch swiMoreShowName = ViewBindings.findChildViewById(rootView, id);
      if (swiMoreShowName == null) {
        break missingId;
      }

      id = R.id.swi_more_hide_no_video;
      FcrUISwitch swiMoreHideNoVideo = ViewBindings.findChildViewById(rootView, id);
      if (swiMoreHideNoVideo == null) {
        break missingId;
      }

      id = R.id.swi_more_hide_me;
      FcrUISwitch swiMoreHideMe = ViewBindings.findChildViewById(rootView, id);
      if (swiMoreHideMe == null) {
        break missingId;
      }

      id = R.id.swi_more_spot_light;
      FcrUISwitch swiMoreSpotLight = ViewBindings.findChildViewById(rootView, id);
      if (swiMoreSpotLight == null) {
        break missingId;
      }

      // An instance is built only after all nine views are found, so no field is ever null; the
      // cast requires the layout's root to be a LinearLayout.
      return new FcrMoreOtherOptionsFragmentBinding((LinearLayout) rootView, tvMoreHostTitle,
          cvMoreHostFun, rlMoreJoinMute, swiMoreJoinMute, swiMoreMemberSound, swiMoreShowName,
          swiMoreHideNoVideo, swiMoreHideMe, swiMoreSpotLight);
    }
    // getResourceName gives the full package:type/entry name, which is far more readable in the
    // message than the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

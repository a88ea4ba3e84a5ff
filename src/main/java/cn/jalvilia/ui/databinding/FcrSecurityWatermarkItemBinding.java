/*
 * Binds the fcr_security_watermark_item section, a LinearLayoutCompat holding a switch row with an
 * FcrUISwitch and a style row with single-line and multi-line text options. inflate creates the
 * tree from that layout and passes the root to bind, which checks all five children and builds the
 * binding only when each is present. The binding holds references only and has no logic of its
 * own.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.ui.foundation.component.FcrUISwitch;

/**
 * A view binding for fcr_security_watermark_item; provides direct access to layout views.
 */
public final class FcrSecurityWatermarkItemBinding implements ViewBinding {
  /**
   * Root of the section; the cast in bind requires the layout's top-level element to be a
   * LinearLayoutCompat, otherwise ClassCastException follows the successful lookups.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final FcrUISwitch fusWatermarkSwitch;

  /**
   * The style row and the switch row are looked up as distinct required children, so both must
   * exist in the layout even if one is hidden at runtime, or bind throws.
   */
  @NonNull
  public final RelativeLayout rlWatermarkStyleRow;

  @NonNull
  public final RelativeLayout rlWatermarkSwitchRow;

  @NonNull
  public final TextView tvWatermarkMultiLine;

  @NonNull
  public final TextView tvWatermarkSingleLine;

  private FcrSecurityWatermarkItemBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull FcrUISwitch fusWatermarkSwitch, @NonNull RelativeLayout rlWatermarkStyleRow,
      @NonNull RelativeLayout rlWatermarkSwitchRow, @NonNull TextView tvWatermarkMultiLine,
      @NonNull TextView tvWatermarkSingleLine) {
    this.rootView = rootView;
    this.fusWatermarkSwitch = fusWatermarkSwitch;
    this.rlWatermarkStyleRow = rlWatermarkStyleRow;
    this.rlWatermarkSwitchRow = rlWatermarkSwitchRow;
    this.tvWatermarkMultiLine = tvWatermarkMultiLine;
    this.tvWatermarkSingleLine = tvWatermarkSingleLine;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrSecurityWatermarkItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrSecurityWatermarkItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater create layout params suited to it, while attaching, if
    // requested, is done by the addView below.
    View root = inflater.inflate(R.layout.fcr_security_watermark_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrSecurityWatermarkItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order follows the ids alphabetically, starting with fus_watermark_switch, so with
    // several ids absent the error reports the earliest in that order.
    missingId: {
      id = R.id.fus_watermark_switch;
      FcrUISwitch fusWatermarkSwitch = ViewBindings.findChildViewById(rootView, id);
      if (fusWatermarkSwitch == null) {
        break missingId;
      }

      id = R.id.rl_watermark_style_row;
      RelativeLayout rlWatermarkStyleRow = ViewBindings.findChildViewById(rootView, id);
      if (rlWatermarkStyleRow == null) {
        break missingId;
      }

      id = R.id.rl_watermark_switch_row;
      RelativeLayout rlWatermarkSwitchRow = ViewBindings.findChildViewById(rootView, id);
      if (rlWatermarkSwitchRow == null) {
        break missingId;
      }

      id = R.id.tv_watermark_multi_line;
      TextView tvWatermarkMultiLine = ViewBindings.findChildViewById(rootView, id);
      if (tvWatermarkMultiLine == null) {
        break missingId;
      }

      id = R.id.tv_watermark_single_line;
      TextView tvWatermarkSingleLine = ViewBindings.findChildViewById(rootView, id);
      if (tvWatermarkSingleLine == null) {
        break missingId;
      }

      return new FcrSecurityWatermarkItemBinding((LinearLayoutCompat) rootView, fusWatermarkSwitch,
          rlWatermarkStyleRow, rlWatermarkSwitchRow, tvWatermarkMultiLine, tvWatermarkSingleLine);
    }
    // For instance, when only tv_watermark_single_line is missing, the four earlier lookups
    // succeed, id keeps that last value, and the NullPointerException message ends with its full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the network-status panel layout, a FrameLayout holding a card and fourteen text views, in
 * one object whose public fields point straight at those child views. Callers get an instance from
 * either inflate overload, which builds the view tree and hands its root to bind, or call bind
 * directly on a tree inflated elsewhere. bind looks up each required child by ID in a fixed order.
 * It either returns a fully populated binding or throws on the first ID it cannot find, so no
 * field is ever left null.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

public final class FcrUiNetworkStatusComponentBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and exposed only through getRoot, so callers add or
   * remove the whole panel as one view.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView cvCameraRotation;

  @NonNull
  public final TextView tvNetworkDown;

  @NonNull
  public final TextView tvNetworkDownlink;

  @NonNull
  public final TextView tvNetworkLinkRx;

  @NonNull
  public final TextView tvNetworkLinkRxKb;

  @NonNull
  public final TextView tvNetworkLinkTx;

  @NonNull
  public final TextView tvNetworkLinkTxKb;

  @NonNull
  public final TextView tvNetworkRxPacketLoss;

  @NonNull
  public final TextView tvNetworkStatusKey;

  @NonNull
  public final TextView tvNetworkStatusValue;

  @NonNull
  public final TextView tvNetworkTxPacketLoss;

  @NonNull
  public final TextView tvNetworkUp;

  @NonNull
  public final TextView tvNetworkUplink;

  @NonNull
  public final TextView tvPacketLossRateKey;

  @NonNull
  public final TextView tvPacketLossRateValue;

  /**
   * Private, so bind is the only path that creates an instance; that is what lets every field be
   * NonNull, since bind never reaches this constructor with a missing view.
   */
  private FcrUiNetworkStatusComponentBinding(@NonNull FrameLayout rootView,
      @NonNull CardView cvCameraRotation, @NonNull TextView tvNetworkDown,
      @NonNull TextView tvNetworkDownlink, @NonNull TextView tvNetworkLinkRx,
      @NonNull TextView tvNetworkLinkRxKb, @NonNull TextView tvNetworkLinkTx,
      @NonNull TextView tvNetworkLinkTxKb, @NonNull TextView tvNetworkRxPacketLoss,
      @NonNull TextView tvNetworkStatusKey, @NonNull TextView tvNetworkStatusValue,
      @NonNull TextView tvNetworkTxPacketLoss, @NonNull TextView tvNetworkUp,
      @NonNull TextView tvNetworkUplink, @NonNull TextView tvPacketLossRateKey,
      @NonNull TextView tvPacketLossRateValue) {
    this.rootView = rootView;
    this.cvCameraRotation = cvCameraRotation;
    this.tvNetworkDown = tvNetworkDown;
    this.tvNetworkDownlink = tvNetworkDownlink;
    this.tvNetworkLinkRx = tvNetworkLinkRx;
    this.tvNetworkLinkRxKb = tvNetworkLinkRxKb;
    this.tvNetworkLinkTx = tvNetworkLinkTx;
    this.tvNetworkLinkTxKb = tvNetworkLinkTxKb;
    this.tvNetworkRxPacketLoss = tvNetworkRxPacketLoss;
    this.tvNetworkStatusKey = tvNetworkStatusKey;
    this.tvNetworkStatusValue = tvNetworkStatusValue;
    this.tvNetworkTxPacketLoss = tvNetworkTxPacketLoss;
    this.tvNetworkUp = tvNetworkUp;
    this.tvNetworkUplink = tvNetworkUplink;
    this.tvPacketLossRateKey = tvPacketLossRateKey;
    this.tvPacketLossRateValue = tvPacketLossRateValue;
  }

  /**
   * Narrows the ViewBinding return type to FrameLayout, which holds because bind casts the root to
   * FrameLayout before constructing.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and the caller
   * must supply them when adding it.
   */
  @NonNull
  public static FcrUiNetworkStatusComponentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrUiNetworkStatusComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here because LayoutInflater would otherwise return the parent
    // instead of the layout root, and bind must receive the layout root. The parent is still
    // passed so that its layout params are applied to the root.
    View root = inflater.inflate(R.layout.fcr_ui_network_status_component, parent, false);
    // Attaching is done by hand after inflation, so a non-null parent is required whenever
    // attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a root from either inflate overload or from any tree inflated elsewhere, as long as
   * the root is a FrameLayout and all fifteen IDs exist below it.
   */
  @NonNull
  public static FcrUiNetworkStatusComponentBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out of this labeled block to the throw below, with id still
    // holding the ID just tried; success returns from inside the block and never reaches the
    // throw.
    missingId: {
      // Lookups run in this fixed order and stop at the first miss; if both tv_network_down and
      // tv_network_up were absent, only tv_network_down would be named in the exception.
      id = R.id.cv_camera_rotation;
      CardView cvCameraRotation = ViewBindings.findChildViewById(rootView, id);
      if (cvCameraRotation == null) {
        break missingId;
      }

      id = R.id.tv_network_down;
      TextView tvNetworkDown = ViewBindings.findChildViewById(rootView, id);
      if (tvNetworkDown == null) {
        break missingId;
      }

      id = R.id.tv_network_downlink;
      TextView tvNetworkDownlink = ViewBindings.findChildViewById(rootView, id);
      if (tvNetworkDownlink == null) {
        break missingId;
      }

      id = R.id.tv_network_link_rx;
      TextView tvNetworkLinkRx = ViewBindings.findChildViewById(rootView, id);
      if (tvNetworkLinkRx == null) {
        break missingId;
      }

      id = R.id.tv_network_link_rx_kb;
      TextView tvNetworkLinkRxKb = ViewBindings.findChildViewById(rootView, id);
      if (tvNetworkLinkRxKb == null) {
        break missingId;
      }

      id = R.id.tv_network_link_tx;
      TextView tvNetworkLinkTx = ViewBindings.findChildViewById(rootView, id);
      if (tvNetworkLinkTx == null) {
        break missingId;
      }

      id = R.id.tv_network_link_tx_kb;
      TextView tvNetworkLinkTxKb = ViewBindings.findChildViewById(rootView, id);
      if (tvNetworkLinkTxKb == null) {
        break missingId;
      }

      id = R.id.tv_network_rx_packetLoss;
      TextView tvNetworkRxPacketLoss = ViewBindings.findChildViewById(rootView, id);
      if (tvNetworkRxPacketLoss == null) {
        break missingId;
      }

      id = R.id.tv_network_status_key;
      TextView tvNetworkStatusKey = ViewBindings.findChildViewById(rootView, id);
      if (tvNetworkStatusKey == null) {
        break missingId;
      }

      id = R.id.tv_network_status_value;
      TextView tvNetworkStatusValue = ViewBindings.findChildViewById(rootView, id);
      if (tvNetworkStatusValue == null) {
        break missingId;
      }

      id = R.id.tv_network_tx_packetLoss;
      TextView tvNetworkTxPacketLoss = ViewBindings.findChildViewById(rootView, id);
      if (tvNetworkTxPacketLoss == null) {
        break missingId;
      }

      id = R.id.tv_network_up;
      TextView tvNetworkUp = ViewBindings.findChildViewById(rootView, id);
      if (tvNetworkUp == null) {
        break missingId;
      }

      id = R.id.tv_network_uplink;
      TextView tvNetworkUplink = ViewBindings.findChildViewById(rootView, id);
      if (tvNetworkUplink == null) {
        break missingId;
      }

      id = R.id.tv_packet_loss_rate_key;
      TextView tvPacketLossRateKey = ViewBindings.findChildViewById(rootView, id);
      if (tvPacketLossRateKey == null) {
        break missingId;
      }

      id = R.id.tv_packet_loss_rate_value;
      TextView tvPacketLossRateValue = ViewBindings.findChildViewById(rootView, id);
      if (tvPacketLossRateValue == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout; it is reached only
      // after all fifteen children were found.
      return new FcrUiNetworkStatusComponentBinding((FrameLayout) rootView, cvCameraRotation,
          tvNetworkDown, tvNetworkDownlink, tvNetworkLinkRx, tvNetworkLinkRxKb, tvNetworkLinkTx,
          tvNetworkLinkTxKb, tvNetworkRxPacketLoss, tvNetworkStatusKey, tvNetworkStatusValue,
          tvNetworkTxPacketLoss, tvNetworkUp, tvNetworkUplink, tvPacketLossRateKey,
          tvPacketLossRateValue);
    }
    // getResourceName turns the numeric id back into its package:type/entry name, so the message
    // names the missing view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

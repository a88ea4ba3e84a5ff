/*
 * Displays a room's live network state: a quality level shown as a colored card with a rating
 * text, plus upload and download bitrate and packet loss. Every constructor inflates the layout
 * first, so the binding is ready before any callback arrives. initView then registers one observer
 * with the room control taken from the provider, and that observer's two callbacks drive all later
 * UI updates. release removes that same observer instance, so initView is expected to run before
 * release.
 */
package cn.jalvilia.component.details

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.core.content.ContextCompat

import cn.jalvilia.common.FcrBaseComponent
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.component.helper.FcrNetworkQualityEventExt
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrUiNetworkStatusComponentBinding

import io.agora.agoracore.core2.bean.FcrNetworkQuality
import io.agora.agoracore.core2.bean.FcrNetworkQualityEvent
import io.agora.agoracore.core2.control.observer.FcrBaseRoomObserver
import io.agora.agoracore.rte2.internal.bean.AgoraRtcNetworkStats

class FcrNetworkStatusComponent : FcrBaseComponent {
    private var showNetworkStatusLog = false
    private val binding: FcrUiNetworkStatusComponentBinding

    /**
     * Kept as a single stored instance so that removeObserver in release can match the exact
     * object that bindEngine added.
     */
    private var roomObserver: FcrBaseRoomObserver = object : FcrBaseRoomObserver {
        override fun onNetworkQualityUpdated(roomId: String, event: FcrNetworkQualityEvent) {
            super.onNetworkQualityUpdated(roomId, event)
            // Converts the raw event to an FcrNetworkQuality through the helper extension, then
            // lets updateNetworkStatus pick the card color and text.
            updateNetworkStatus(FcrNetworkQualityEventExt.getQualityEvent(event))
        }

        override fun onNetworkStatsUpdated(roomId: String, stats: AgoraRtcNetworkStats) {
            super.onNetworkStatsUpdated(roomId, stats)
            // Logging happens only when showNetworkStatusLog is true, and it starts false; the
            // views below are updated either way.
            if (showNetworkStatusLog) {
                LogX.d("网络带宽上行:${stats.txKBitRate} kbps,网络带宽下行:${stats.rxKBitRate} kbps,上行丢包率:${context.getString(R.string.fcr_network_up_loss_value, stats.txPacketLoss)},下行丢包率:${context.getString(R.string.fcr_network_up_loss_value, stats.rxPacketLoss)}")
            }
            binding.tvNetworkLinkTx.text = stats.txKBitRate.toString()
            // The unit labels are made visible when stats arrive, next to the numbers written
            // beside them.
            binding.tvNetworkLinkTxKb.visibility = VISIBLE
            binding.tvNetworkLinkRx.text = stats.rxKBitRate.toString()
            binding.tvNetworkLinkRxKb.visibility = VISIBLE
            // Packet loss is formatted through a string resource, so the format string decides how
            // the number appears.
            binding.tvNetworkTxPacketLoss.text =
                context.getString(R.string.fcr_network_up_loss_value, stats.txPacketLoss)
            binding.tvNetworkRxPacketLoss.text =
                context.getString(R.string.fcr_network_up_loss_value, stats.rxPacketLoss)
        }
    }


    constructor(context: Context) : super(context) {
        // The binding is a val with no initializer, so each constructor must assign it;
        // attachToRoot true adds the inflated views as children of this component.
        binding = FcrUiNetworkStatusComponentBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        binding = FcrUiNetworkStatusComponentBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(context, attr, defStyleAttr) {
        binding = FcrUiNetworkStatusComponentBinding.inflate(LayoutInflater.from(context), this, true)
    }

    override fun initView(provider: IUIProvider) {
        super.initView(provider)
        bindEngine()
    }

    private fun bindEngine() {
        // If the provider returns no room control, nothing is observed and the views keep their
        // inflated defaults.
        provider.baseRoomControl?.addObserver(roomObserver)
    }

    /**
     * 根据网络质量更新状态颜色以及ui提示
     */
    private fun updateNetworkStatus(type: FcrNetworkQuality) {
        when (type) {
            // UNKNOWN is shown the same as EXCELLENT, as a green card with the good text, so a
            // missing measurement does not look like a problem.
            FcrNetworkQuality.EXCELLENT, FcrNetworkQuality.UNKNOWN -> {
                binding.cvCameraRotation.setCardBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.fcr_ui_scene_ramp_green6
                    )
                )
                binding.tvNetworkStatusValue.text =
                    resources.getString(R.string.fmt_networkstatus_window_rate_good)
                if (showNetworkStatusLog) {
                    LogX.d("网络状态:" + resources.getString(R.string.fmt_networkstatus_window_rate_good))
                }
            }
            // GOOD maps to the yellow card and the medium text, one step below EXCELLENT.
            FcrNetworkQuality.GOOD -> {
                binding.cvCameraRotation.setCardBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.fcr_ui_scene_ramp_2yellow6
                    )
                )
                binding.tvNetworkStatusValue.text =
                    resources.getString(R.string.fmt_networkstatus_window_rate_medium)
                if (showNetworkStatusLog) {
                    LogX.d("网络状态:" + resources.getString(R.string.fmt_networkstatus_window_rate_medium))
                }
            }
            else -> {
                // Every quality value not matched above lands here and is shown as a red card with
                // the bad text.
                binding.cvCameraRotation.setCardBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.fcr_ui_scene_ramp_red6
                    )
                )
                binding.tvNetworkStatusValue.text =
                    resources.getString(R.string.fmt_networkstatus_window_rate_bad)
                if (showNetworkStatusLog) {
                    LogX.d("网络状态:" + resources.getString(R.string.fmt_networkstatus_window_rate_bad))
                }
            }
        }
    }

    override fun release() {
        super.release()
        // Removes the observer instance added in bindEngine; if there is no room control, the
        // removal is skipped.
        provider.baseRoomControl?.removeObserver(roomObserver)
    }
}

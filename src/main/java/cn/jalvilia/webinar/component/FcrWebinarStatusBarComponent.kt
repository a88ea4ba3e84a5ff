/*
 * Shows one combined status bar that holds a portrait and a landscape status bar and shows only
 * the one that fits the current orientation. Every state setter of IFcrWebinarStatusBar is
 * forwarded to both bars, so the hidden bar stays up to date and is ready as soon as the device
 * rotates. On creation and on each configuration change, the component switches which bar is
 * visible. It also sets the top spacer to the system status bar height in portrait, or to zero in
 * landscape. initView must be called with a provider so that both inner bars get initialized.
 */
package cn.jalvilia.webinar.component

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import cn.jalvilia.common.FcrBaseComponent
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.ui.databinding.FcrWebinarStatusBarComponentBinding
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.webinar.component.statusbar.IFcrWebinarStatusBar
import io.agora.agoracore.core2.bean.FcrLiveStreamingState
import io.agora.agoracore.core2.bean.FcrNetworkQuality
import io.agora.agoracore.core2.bean.FcrRecordingState

class FcrWebinarStatusBarComponent : FcrBaseComponent, IFcrWebinarStatusBar {

    private val binding: FcrWebinarStatusBarComponentBinding
    /**
     * Holds the portrait bar first and the landscape bar second; the forwarding methods send each
     * call to every entry, in that order.
     */
    private val statusBars = arrayListOf<IFcrWebinarStatusBar>()

    /**
     * Both constructors repeat the same inflate, register and layout steps, so a change to one
     * should also be made to the other.
     */
    constructor(context: Context) : super(context) {
        binding = FcrWebinarStatusBarComponentBinding.inflate(LayoutInflater.from(context), this, true)
        statusBars.apply {
            add(binding.webinarStatusBar)
            add(binding.webinarStatusBarLand)
        }
        // Exactly one bar is visible: the landscape bar's visibility is derived from the portrait
        // bar's, so the two can never both be VISIBLE or both GONE.
        binding.webinarStatusBar.visibility = if (FcrDeviceUtils.isPortrait(context)) View.VISIBLE else View.GONE
        binding.webinarStatusBarLand.visibility = if (binding.webinarStatusBar.isVisible) View.GONE else View.VISIBLE
        (binding.spaceTop.layoutParams as ViewGroup.MarginLayoutParams).apply {
            // The cast needs spaceTop's layout params to be MarginLayoutParams; any other type
            // throws ClassCastException here.
            if (isPortrait) {
                height = FcrDeviceUtils.getStatusBarHeight(context)
            } else {
                height = 0
            }
        }.let {
            // The params are assigned back so the spacer picks up the new height; changing the
            // field alone would not request a new layout.
            binding.spaceTop.layoutParams = it
        }
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        binding = FcrWebinarStatusBarComponentBinding.inflate(LayoutInflater.from(context), this, true)
        statusBars.apply {
            add(binding.webinarStatusBar)
            add(binding.webinarStatusBarLand)
        }
        binding.webinarStatusBar.visibility = if (FcrDeviceUtils.isPortrait(context)) View.VISIBLE else View.GONE
        binding.webinarStatusBarLand.visibility = if (binding.webinarStatusBar.isVisible) View.GONE else View.VISIBLE
        (binding.spaceTop.layoutParams as ViewGroup.MarginLayoutParams).apply {
            if (isPortrait) {
                height = FcrDeviceUtils.getStatusBarHeight(context)
            } else {
                height = 0
            }
        }.let {
            binding.spaceTop.layoutParams = it
        }
    }

    /**
     * Passes the provider to both inner bars, not just the visible one, so either bar works after
     * a rotation.
     */
    override fun initView(provider: IUIProvider) {
        super.initView(provider)
        binding.webinarStatusBar.initView(provider)
        binding.webinarStatusBarLand.initView(provider)
    }

    /**
     * Like every setter below, this fans the call out to both bars. The bar that is not shown
     * therefore already holds the current state when it becomes visible, since
     * onConfigurationChanged pushes no state again.
     */
    override fun setupAudienceTabs(state: FcrWebinarAudienceTabState) {
        statusBars.forEach {
            it.setupAudienceTabs(state)
        }
    }

    override fun setupHostTabs(state: FcrWebinarHostTabState) {
        statusBars.forEach {
            it.setupHostTabs(state)
        }
    }

    override fun setHand(isHand: Boolean, enable: Boolean) {
        statusBars.forEach {
            it.setHand(isHand, enable)
        }
    }

    override fun setPeopleRaiseHandCount(count: Int) {
        statusBars.forEach {
            it.setPeopleRaiseHandCount(count)
        }
    }

    override fun setDuration(elapsedTime: String) {
        statusBars.forEach {
            it.setDuration(elapsedTime)
        }
    }

    override fun setCameraState(cameraOn: Boolean) {
        statusBars.forEach {
            it.setCameraState(cameraOn)
        }
    }

    override fun setMicrophoneState(micOn: Boolean) {
        statusBars.forEach {
            it.setMicrophoneState(micOn)
        }
    }

    override fun setAudioOutputDeviceType(audioOutputDeviceType: Int) {
        statusBars.forEach {
            it.setAudioOutputDeviceType(audioOutputDeviceType)
        }
    }

    /**
     * A null recording state is passed on unchanged to both bars.
     */
    override fun setRecordingState(recordingState: FcrRecordingState?) {
        statusBars.forEach {
            it.setRecordingState(recordingState)
        }
    }

    override fun setLiveStreamState(liveState: FcrLiveStreamingState?) {
        statusBars.forEach {
            it.setLiveStreamState(liveState)
        }
    }

    override fun setVolumeIndication(volume: Int) {
        statusBars.forEach {
            it.setVolumeIndication(volume)
        }
    }

    override fun setUserCount(count: Int) {
        statusBars.forEach {
            it.setUserCount(count)
        }
    }

    override fun setDevicePermissionRequestCount(count: Int) {
        statusBars.forEach {
            it.setDevicePermissionRequestCount(count)
        }
    }

    override fun updateNetworkStatus(type: FcrNetworkQuality) {
        statusBars.forEach {
            it.updateNetworkStatus(type)
        }
    }

    override fun setRoomLocked(locked: Boolean) {
        statusBars.forEach {
            it.setRoomLocked(locked)
        }
    }

    override fun setChatUnreadCount(count: Int) {
        statusBars.forEach {
            it.setChatUnreadCount(count)
        }
    }

    override fun updateRoomDetailState(isShowRoomDetail: Boolean) {
        statusBars.forEach {
            it.updateRoomDetailState(isShowRoomDetail)
        }
    }

    override fun updateScreenShareState() {
        statusBars.forEach {
            it.updateScreenShareState()
        }
    }

    /**
     * Asks FcrDeviceUtils for the orientation at call time, so it returns the tab view of
     * whichever bar matches the device orientation at that moment. This view may come from a
     * different bar than one returned before a rotation.
     */
    override fun getShareScreenTabView(): View? =
        if (FcrDeviceUtils.isPortrait(context)) {
            binding.webinarStatusBar.getShareScreenTabView()
        } else {
            binding.webinarStatusBarLand.getShareScreenTabView()
        }

    /**
     * Both bars report to the same listener, so events come through no matter which bar the user
     * touches.
     */
    override fun setStatusBarListener(statusBarListener: IFcrWebinarStatusBar.StatusBarListener) {
        statusBars.forEach {
            it.setStatusBarListener(statusBarListener)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // When newConfig is null, isPortrait is false, so the landscape bar is shown.
        val isPortrait = newConfig?.orientation == Configuration.ORIENTATION_PORTRAIT
        binding.webinarStatusBar.visibility = if (isPortrait) View.VISIBLE else View.GONE
        // Applies the same one-visible-bar rule as the constructors, now based on the new
        // configuration's orientation.
        binding.webinarStatusBarLand.visibility = if (binding.webinarStatusBar.isVisible) View.GONE else View.VISIBLE
        (binding.spaceTop.layoutParams as ViewGroup.MarginLayoutParams).apply {
            // Spacer height follows the same rule as at creation: the status bar height in
            // portrait, 0 otherwise.
            if (isPortrait) {
                height = FcrDeviceUtils.getStatusBarHeight(context)
            } else {
                height = 0
            }
        }.let {
            binding.spaceTop.layoutParams = it
        }
    }
}

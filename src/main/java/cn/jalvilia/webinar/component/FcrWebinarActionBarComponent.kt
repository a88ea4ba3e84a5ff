/*
 * Hosts the webinar action bar and forwards every IFcrWebinarActionBar call to each bar in
 * actionbars, so callers address a single object. Either constructor adds the inflated
 * webinarActionbar as the only bar and shows it only in portrait. Configuration changes update
 * that visibility again. Hidden bars still receive every state update, so their values are current
 * when the orientation returns to portrait. The share-screen tab view is exposed only in portrait.
 */
package cn.jalvilia.webinar.component

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.core.view.isVisible

import cn.jalvilia.common.FcrBaseComponent
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.ui.databinding.FcrWebinarActionBarComponentBinding
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.webinar.component.actionbar.IFcrWebinarActionBar

class FcrWebinarActionBarComponent : FcrBaseComponent, IFcrWebinarActionBar {

    /**
     * Inflated and attached to this view before either constructor body runs, so both constructors
     * can use it.
     */
    private val binding =
        FcrWebinarActionBarComponentBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Bars that receive the forwarded calls, in the order they were added.
     */
    private val actionbars = ArrayList<IFcrWebinarActionBar>()

    constructor(context: Context) : super(context) {
        binding.webinarActionbar.isVisible = FcrDeviceUtils.isPortrait(context)
        actionbars.add(binding.webinarActionbar)
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        binding.webinarActionbar.isVisible = FcrDeviceUtils.isPortrait(context)
        actionbars.add(binding.webinarActionbar)
    }

    /**
     * Runs the base setup, then passes the same provider to the inner bar.
     */
    override fun initView(provider: IUIProvider) {
        super.initView(provider)
        binding.webinarActionbar.initView(provider)
    }

    override fun setupAudienceTabs(state: FcrWebinarAudienceTabState) {
        actionbars.forEach { it.setupAudienceTabs(state) }
    }

    override fun setupHostTabs(state: FcrWebinarHostTabState) {
        actionbars.forEach { it.setupHostTabs(state) }
    }

    override fun setHand(isHand: Boolean, enable: Boolean) {
        actionbars.forEach { it.setHand(isHand, enable) }
    }

    override fun setUserRaiseHandCount(count: Int) {
        actionbars.forEach { it.setUserRaiseHandCount(count) }
    }

    override fun setCameraState(cameraState: Boolean) {
        actionbars.forEach { it.setCameraState(cameraState) }
    }

    override fun setMicrophoneState(micOn: Boolean) {
        actionbars.forEach { it.setMicrophoneState(micOn) }
    }

    override fun setVolumeIndication(volume: Int) {
        actionbars.forEach { it.setVolumeIndication(volume) }
    }

    override fun setScreenShareState() {
        actionbars.forEach { it.setScreenShareState() }
    }

    override fun setUserCount(count: Int) {
        actionbars.forEach { it.setUserCount(count) }
    }

    override fun setChatUnreadCount(count: Int) {
        actionbars.forEach { it.setChatUnreadCount(count) }
    }

    override fun setDevicePermissionRequestCount(count: Int) {
        actionbars.forEach { it.setDevicePermissionRequestCount(count) }
    }

    override fun setAudioOutputDeviceType(audioOutputDeviceType: Int) {
        actionbars.forEach { it.setAudioOutputDeviceType(audioOutputDeviceType) }
    }

    /**
     * Every bar gets the same listener, so events from any bar reach one handler.
     */
    override fun setActionBarListener(listener: IFcrWebinarActionBar.ActionBarListener) {
        actionbars.forEach { it.setActionBarListener(listener) }
    }

    /**
     * Returns null in landscape, where the inner bar is hidden, so callers must handle null.
     */
    override fun getShareScreenTabView(): View? {
        if (FcrDeviceUtils.isPortrait(context)) {
            return binding.webinarActionbar.getShareScreenTabView()
        }
        return null
    }

    /**
     * Visibility follows newConfig instead of re-reading the device, and a null config leaves the
     * bar hidden.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        binding.webinarActionbar.isVisible =
            newConfig?.orientation == Configuration.ORIENTATION_PORTRAIT
    }
}

/*
 * A status bar component that inflates a layout holding a FcrWebinarTitleComponent along with its
 * own end-meeting, speaker and camera-switch controls. Duration, recording, live-stream, network,
 * lock and room-detail state pass straight through to the embedded title component. Camera state,
 * audio output type and role tabs change this bar's own views. Taps on the four wired controls go
 * to the single listener stored by setStatusBarListener. The click handlers read that listener at
 * tap time, so it can be set before or after initView, and taps before it is set are dropped.
 */
package cn.jalvilia.webinar.component.statusbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.core.view.isVisible

import cn.jalvilia.common.FcrBaseComponent
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrWebinarStatusBarBinding
import cn.jalvilia.webinar.component.FcrWebinarAudienceTabState
import cn.jalvilia.webinar.component.FcrWebinarHostTabState
import cn.jalvilia.webinar.tab.FcrAudioOutputDeviceType

import io.agora.agoracore.core2.bean.FcrLiveStreamingState
import io.agora.agoracore.core2.bean.FcrNetworkQuality
import io.agora.agoracore.core2.bean.FcrRecordingState

class FcrWebinarStatusBar : FcrBaseComponent, IFcrWebinarStatusBar {
    /**
     * Inflated at construction and attached to this view, so every setter can touch the child
     * views right away.
     */
    private val binding: FcrWebinarStatusBarBinding = FcrWebinarStatusBarBinding.inflate(LayoutInflater.from(context), this, true)

    constructor(context: Context) : super(context)
    constructor(context: Context, attr: AttributeSet) : super(context, attr)

    /**
     * Click handlers are installed only here, so the controls do nothing until initView runs. Each
     * handler uses a safe call on the listener and passes the tapped view, except the end-meeting
     * handler, which passes nothing.
     */
    override fun initView(provider: IUIProvider) {
        super.initView(provider)
        binding.flEndMeeting.setOnClickListener {
            statusBarListener?.onEndMeetingClick()
        }
        binding.webinarTitle.setOnClickListener {
            statusBarListener?.onDetailClick(it)
        }
        binding.ivSelectSpeaker.setOnClickListener {
            statusBarListener?.onSwitchSpeakerClick(it)
        }
        binding.ivCameraSwitch.setOnClickListener {
            statusBarListener?.onSwitchCameraClick(it)
        }
    }

    /**
     * Audience tabs hide the cvAudio view and host tabs show it again. The two calls only toggle
     * that one view.
     */
    override fun setupAudienceTabs(state: FcrWebinarAudienceTabState) {
        binding.cvAudio.isVisible = false
    }

    override fun setupHostTabs(state: FcrWebinarHostTabState) {
        binding.cvAudio.isVisible = true
    }

    override fun setHand(isHand: Boolean, enable: Boolean) {

    }

    override fun setPeopleRaiseHandCount(count: Int) {
    }

    /**
     * The camera-switch button and the line next to it appear only while the camera is on. Both
     * are removed from layout when it is off.
     */
    override fun setCameraState(cameraOn: Boolean) {
        binding.ivCameraSwitch.visibility = if (cameraOn) View.VISIBLE else View.GONE
        binding.vSpeakerCameraLine.visibility = if (cameraOn) View.VISIBLE else View.GONE
    }

    override fun setMicrophoneState(micOn: Boolean) {

    }

    override fun setVolumeIndication(volume: Int) {
    }

    override fun setAudioOutputDeviceType(audioOutputDeviceType: Int) {
        // Output device type codes: 1, 2, 3 and 5 have icons; type 4 hides the speaker switch
        val imageResId = when (audioOutputDeviceType) {
            FcrAudioOutputDeviceType.DEVICE_SPEAKER -> R.mipmap.fcr_volume_high
            FcrAudioOutputDeviceType.DEVICE_HEAR -> R.mipmap.fcr_volume_hear
            FcrAudioOutputDeviceType.DEVICE_HEADPHONE -> R.mipmap.fcr_mobile_earphone
            FcrAudioOutputDeviceType.DEVICE_MUTE -> R.mipmap.fcr_volume_slash
            else -> 0
        }
        // An unmapped code leaves the current icon in place. For example, code 4 maps to 0, so the
        // image is kept and the next line hides the view. Code 6 also maps to 0 and keeps the old
        // icon, but the view stays visible.
        if (imageResId > 0) {
            binding.ivSelectSpeaker.setImageResource(imageResId)
        }
        binding.ivSelectSpeaker.isVisible = audioOutputDeviceType != FcrAudioOutputDeviceType.DEVICE_NONE
    }

    override fun setUserCount(count: Int) {

    }

    override fun setChatUnreadCount(count: Int) {

    }

    override fun setDevicePermissionRequestCount(count: Int) {

    }

    /**
     * The elapsed-time string is shown exactly as given, with no formatting here.
     */
    override fun setDuration(elapsedTime: String) {
        binding.webinarTitle.setDuration(elapsedTime)
    }

    override fun setRecordingState(recordingState: FcrRecordingState?) {
        binding.webinarTitle.setRecordingState(recordingState)
    }

    override fun setLiveStreamState(liveState: FcrLiveStreamingState?) {
        binding.webinarTitle.setLiveStreamState(liveState)
    }

    override fun updateNetworkStatus(type: FcrNetworkQuality) {
        binding.webinarTitle.updateNetworkStatus(type)
    }

    override fun setRoomLocked(locked: Boolean) {
        binding.webinarTitle.setRoomLocked(locked)
    }

    override fun updateRoomDetailState(isShowRoomDetail: Boolean) {
        binding.webinarTitle.updateRoomDetailState(isShowRoomDetail)
    }

    /**
     * Null until setStatusBarListener is called. A later call replaces the earlier listener,
     * because only one is held.
     */
    private var statusBarListener: IFcrWebinarStatusBar.StatusBarListener? = null
    override fun setStatusBarListener(statusBarListener: IFcrWebinarStatusBar.StatusBarListener) {
        this.statusBarListener = statusBarListener
    }

    override fun updateScreenShareState() {

    }

    /**
     * This bar has no share-screen tab, so the result is always null.
     */
    override fun getShareScreenTabView(): View? = null
}

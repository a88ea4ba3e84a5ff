/*
 * Defines an open status-bar view whose setters and update hooks all do nothing, so a subclass
 * overrides only the indicators it actually draws. State flows in through these setters, and user
 * taps flow back out through StatusBarListener once a listener is assigned. statusBarVariant and
 * localUserRole are plain shared fields that subclasses read when redrawing.
 */
package cn.jalvilia.component.bars.statusbar

import android.content.Context
import android.util.AttributeSet
import android.view.View

import cn.jalvilia.common.FcrBaseComponent
import cn.jalvilia.component.audio.data.FcrAudioVideoState

import io.agora.agoracore.core2.bean.FcrLiveStreamingState
import io.agora.agoracore.core2.bean.FcrNetworkQuality
import io.agora.agoracore.core2.bean.FcrRecordingState
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole

open class FcrStatusBarBaseComponent: FcrBaseComponent {
    constructor(context: Context) : super(context)
    constructor(context: Context, attr: AttributeSet) : super(context, attr)
    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int): super(context, attr, defStyleAttr)

    /**
     * Stays null until assigned, and it is internal, so only code in this module can set it.
     */
    internal var statusBarListener: StatusBarListener? = null

    /**
     * Starts as MAIN_ROOM, and assigning it redraws nothing by itself, so updateStatusBarVariant
     * is the hook that applies it.
     */
    internal var statusBarVariant: StatusBarVariant = StatusBarVariant.MAIN_ROOM

    /**
     * Null means the role is not yet known.
     */
    internal var localUserRole: AgoraRteRole? = null

    enum class StatusBarVariant {
        MAIN_ROOM,
        BREAKOUT_ROOM,
    }

    /**
     * Returns true only for HOST, and returns false for any other role or for null.
     */
    protected fun isBreakoutHostRole() = localUserRole == AgoraRteRole.HOST

    open fun setCameraState(cameraOn: Boolean) {

    }

    open fun setMicrophoneState(micOn: Boolean) {
    }

    open fun setSpeakerState(isMute: Boolean, isSpeaker: Boolean, isHeadset: Boolean) {
    }

    open fun setDuration(elapsedTime: String) {
    }

    open fun setRecordingState(recordingState: FcrRecordingState?) {

    }

    open fun setLiveStreamState(liveState: FcrLiveStreamingState?) {

    }

    open fun setVolumeIndication(volume: Int) {

    }

    open fun setPeopleCount(count: Int) {

    }

    open fun updateNetworkStatus(type: FcrNetworkQuality) {
    }

    // The duration is currently ignored; the elapsed time is shown as is.
    protected fun getDurationTime(elapsedTime: String, duration: Long?): String {
        return elapsedTime
    }

    open fun setRoomLocked(locked: Boolean) {
    }

    open fun setLocalAudioState(state: FcrAudioVideoState) {

    }

    open fun setChatUnreadCount(count: Int) {
    }

    open fun updateRoomDetailState(isShowRoomDetail: Boolean) {
    }

    open fun updateScreenShareState() {
    }

    open fun updateStatusBarVariant() {

    }

    interface StatusBarListener {
        fun onEndMeetingClick()
        fun onMoreClick()
        fun onMemberClick()
        fun onDetailClick()
        fun onMicrophoneClick()
        fun onCameraClick()
        fun onShareClick(view: View)
        fun onLocalAudioClick()
        fun onSwitchCameraClick()
        fun onSwitchSpeakerClick()
        /**
         * These two have empty default bodies, so listeners that ignore breakout rooms need not
         * implement them.
         */
        fun onBreakoutLeaveMeetingClick(){}
        fun onBackToMainRoomClick(){

        }
    }
}

/*
 * A contract for a webinar status bar. Callers set up the bar for the audience or host role, then
 * push individual state values such as duration, camera and microphone, audio output type,
 * recording and live-stream state, counts, network quality, room lock, room-detail mode and screen
 * sharing. User taps come back through StatusBarListener, registered with setStatusBarListener.
 * Recording and live-stream state are nullable. FcrWebinarStatusBar treats null the same as any
 * state other than STARTED and hides the related markers.
 */
package cn.jalvilia.webinar.component.statusbar

import android.view.View

import cn.jalvilia.webinar.component.FcrWebinarAudienceTabState
import cn.jalvilia.webinar.component.FcrWebinarHostTabState

import io.agora.agoracore.core2.bean.FcrLiveStreamingState
import io.agora.agoracore.core2.bean.FcrNetworkQuality
import io.agora.agoracore.core2.bean.FcrRecordingState

/**
 * The setters are independent and each updates one piece of the display. Implementations may leave
 * some of them with no visible effect, as FcrWebinarStatusBar does for several.
 * getShareScreenTabView may return null, so callers must handle the absence of a tab view.
 */
interface IFcrWebinarStatusBar {
    /**
     * 设置观众角色的状态
     * @param state
     */
    fun setupAudienceTabs(state: FcrWebinarAudienceTabState)

    /**
     * 设置嘉宾角色的状态
     * @param state
     */
    fun setupHostTabs(state: FcrWebinarHostTabState)

    /**
     * 设置举手状态
     * @param isHand
     * @param enable
     */
    fun setHand(isHand: Boolean, enable: Boolean)

    /**
     * 设置举手人数
     * @param count
     */
    fun setPeopleRaiseHandCount(count: Int)

    /**
     * 设置持续时间
     * @param elapsedTime
     */
    fun setDuration(elapsedTime: String)

    /**
     * 更新本地摄像头状态
     * @param cameraOn
     */
    fun setCameraState(cameraOn: Boolean)

    /**
     * 更新本地麦克风状态
     * @param micOn
     */
    fun setMicrophoneState(micOn: Boolean)

    /**
     * 设置音频输出设备类型
     * @param audioOutputDeviceType
     */
    fun setAudioOutputDeviceType(audioOutputDeviceType: Int)

    /**
     * 更新录制状态
     * @param recordingState
     */
    fun setRecordingState(recordingState: FcrRecordingState?)

    /**
     * 设置直播状态
     * @param liveState
     */
    fun setLiveStreamState(liveState: FcrLiveStreamingState?)

    /**
     * 设置声量
     * @param volume
     */
    fun setVolumeIndication(volume: Int)

    /**
     * 设置用户人数
     * @param count
     */
    fun setUserCount(count: Int)

    /**
     * 更新权限申请的数量
     * @param count
     */
    fun setDevicePermissionRequestCount(count: Int)

    /**
     * 更新设备网络状态
     * @param type
     */
    fun updateNetworkStatus(type: FcrNetworkQuality)

    /**
     * 设置房间当前是否被锁定
     * @param locked
     */
    fun setRoomLocked(locked: Boolean)

    /**
     * 设置聊天未读数量
     * @param count
     */
    fun setChatUnreadCount(count: Int)

    /**
     * 设置房间详情展示状态
     * @param isShowRoomDetail
     */
    fun updateRoomDetailState(isShowRoomDetail: Boolean)

    /**
     * 更新屏幕分享状态
     */
    fun updateScreenShareState()

    /**
     * 获取屏幕分享的Tab视图
     * @return
     */
    fun getShareScreenTabView(): View?

    /**
     * 设置状态栏监听事件
     * @param statusBarListener
     */
    fun setStatusBarListener(statusBarListener: StatusBarListener)

    /**
     * onEndMeetingClick takes no argument, and every other callback receives the tapped View.
     * FcrWebinarStatusBar fires only onEndMeetingClick, onDetailClick, onSwitchSpeakerClick and
     * onSwitchCameraClick, so the other callbacks are reached only through other implementations.
     */
    interface StatusBarListener {

        /**
         * 结束参会
         */
        fun onEndMeetingClick()

        /**
         * 成员
         */
        fun onMemberClick(view: View)

        /**
         * 举手
         * @param view
         */
        fun onHandClick(view: View)

        /**
         * 更多
         * @param view
         */
        fun onMoreClick(view: View)

        /**
         * 聊天
         * @param view
         */
        fun onChatClick(view: View)

        /**
         * 媒体输出设备
         * @param view
         */
        fun onSwitchSpeakerClick(view: View)

        /**
         * 摄像头
         * @param view
         */
        fun onCameraClick(view: View)

        /**
         * 麦克风
         * @param view
         */
        fun onMicrophoneClick(view: View)

        /**
         * 前后置摄像头
         * @param view
         */
        fun onSwitchCameraClick(view: View)

        /**
         * 会议详情
         * @param view
         */
        fun onDetailClick(view: View)

        /**
         * 屏幕分享
         * @param view
         */
        fun onShareClick(view: View)

        /**
         * 媒体音频流点击事件
         * @param view
         */
        fun onLocalAudioClick(view: View)

    }

}

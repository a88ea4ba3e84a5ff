/*
 * A contract for a webinar action bar. The caller pushes state into the bar, such as role tabs,
 * camera and microphone state, hand raising, user, chat and permission counts, volume and audio
 * output type. Taps come back through the nested ActionBarListener, which is registered with
 * setActionBarListener.
 */
package cn.jalvilia.webinar.component.actionbar

import android.view.View

import cn.jalvilia.webinar.component.FcrWebinarAudienceTabState
import cn.jalvilia.webinar.component.FcrWebinarHostTabState

/**
 * Implementers only display the values they are given; user actions leave through
 * ActionBarListener. Every listener callback except onEndMeetingClick receives the tapped View.
 * The audio output type is a raw Int code, and setScreenShareState takes no argument, so an
 * implementation must get the share state some other way. getShareScreenTabView may return null
 * when there is no such tab.
 */
interface IFcrWebinarActionBar {

    /**
     * 设置大参会用户TabState
     * @param state
     */
    fun setupAudienceTabs(state: FcrWebinarAudienceTabState)

    /**
     * 设置主讲嘉宾TabState
     * @param state
     */
    fun setupHostTabs(state: FcrWebinarHostTabState)

    /**
     * 更新本地摄像头状态
     * @param cameraState
     */
    fun setCameraState(cameraState: Boolean)

    /**
     * 设置举手状态
     * @param isHand
     * @param enable
     */
    fun setHand(isHand: Boolean, enable: Boolean)

    /**
     * 设置Hand数量
     * @param count
     */
    fun setUserRaiseHandCount(count: Int)

    /**
     * 更新本地麦克风状态
     * @param micOn
     */
    fun setMicrophoneState(micOn: Boolean)

    /**
     * 设置声量
     * @param volume
     */
    fun setVolumeIndication(volume: Int)

    /**
     * 更新屏幕分享状态
     */
    fun setScreenShareState()

    /**
     * 设置用户数量
     * @param count
     */
    fun setUserCount(count: Int)

    /**
     * 设置聊天的聊天数
     * @param count
     */
    fun setChatUnreadCount(count: Int)

    /**
     * 更新权限申请的数量
     * @param count
     */
    fun setDevicePermissionRequestCount(count: Int)

    /**
     * 设置媒体与音频输出设备类型
     * @param audioOutputDeviceType
     */
    fun setAudioOutputDeviceType(audioOutputDeviceType: Int)

    /**
     * 设置操作栏的Ui事件监听
     * @param listener
     */
    fun setActionBarListener(listener: ActionBarListener)

    /**
     * 获取屏幕分享的Tab视图
     * @return
     */
    fun getShareScreenTabView(): View?

    interface ActionBarListener {

        /**
         * 结束参会
         */
        fun onEndMeetingClick()

        /**
         * 成员
         */
        fun onMemberClick(view: View)

        /**
         * 更多
         */
        fun onMoreClick(view: View)

        /**
         * 举手
         */
        fun onHandClick(view: View)

        /**
         * 媒体输出设备
         */
        fun onSwitchSpeakerClick(view: View)

        /**
         * 摄像头
         */
        fun onCameraClick(view: View)

        /**
         * 麦克风
         */
        fun onMicrophoneClick(view: View)

        /**
         * 屏幕分享
         */
        fun onShareScreenClick(view: View)

        /**
         * 摄像头切换
         */
        fun onSwitchCameraClick(view: View)

        /**
         * 聊天
         */
        fun onChatClick(view: View)

        /**
         * 媒体音频流
         */
        fun onLocalAudioClick(view: View)
    }
}

/*
 * An open action bar view whose state setters are all empty hooks, so a subclass overrides only
 * what its layout shows. Clicks leave through the nullable actionBarListener. It is internal, so
 * code in the same module must assign it before any click can be reported.
 */
package cn.jalvilia.component.bars.actionbar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import cn.jalvilia.common.FcrBaseComponent
import cn.jalvilia.component.audio.data.FcrAudioVideoState

open class FcrActionBarBaseComponent : FcrBaseComponent {

    constructor(context: Context) : super(context)

    constructor(context: Context, attr: AttributeSet) : super(context, attr)

    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(context, attr, defStyleAttr)

    internal var actionBarListener: ActionBarListener? = null

    // 切换摄像头开关状态
    open fun setCameraState(cameraOn: Boolean){

    }
    // 切换麦克风开关状态
    open fun setMicrophoneState(micOn: Boolean){

    }
    // 设置麦克风音量
    open fun setVolumeIndication(volume: Int){

    }
    // 切换共享屏幕状态
    open fun setScreenShareState(){

    }
    // 设置人数
    open fun setPeopleCount(count: Int){

    }
    // 设置未读消息数
    open fun setChatUnreadCount(count: Int){

    }
    // 设置扬声器状态
    open fun setSpeakerState(isMute: Boolean, isSpeaker: Boolean, isHeadset: Boolean) {

    }
    // 设置本地音频状态
    open fun setLocalAudioState(state: FcrAudioVideoState) {

    }

    /**
     * Receives the bar's clicks. Only onShareScreenClick carries the tapped view; the other
     * callbacks take no arguments.
     */
    interface ActionBarListener {
        fun onEndMeetingClick()
        fun onMemberClick()
        fun onMoreClick()
        fun onSwitchSpeakerClick()
        fun onCameraClick()
        fun onMicrophoneClick()
        fun onShareScreenClick(view: View)
        fun onSwitchCameraClick()
        fun onChatClick()
        fun onLocalAudioClick()
    }
}

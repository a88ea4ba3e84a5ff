/*
 * Holds one member's user info, streams and display state for the member list UI. Streams are
 * matched with isSameStream rather than object identity, so a stream is identified by that check.
 */
package cn.jalvilia.component.members.data

import cn.jalvilia.stream.isSameStream
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamInfo

class FcrUIMemberData(
    var userInfo: AgoraBaseUserInfo,
    var streams: MutableList<AgoraRteStreamInfo> = mutableListOf()
) {

    var isLocalUser: Boolean = false
    // 当前成员摄像头保护状态（是否打开） true 打开 false 关闭
    var isVideoOn: Boolean = false
    /**
     * Stays ERROR until a device type is assigned, as does audioDevice.
     */
    var videoDevice: MediaDeviceType = MediaDeviceType.ERROR
    // 当前成员麦克风保护状态（是否打开） true 打开 false 关闭
    var isAudioOn: Boolean = false
    var audioDevice: MediaDeviceType = MediaDeviceType.ERROR
    // 当前成员是否是共享屏幕 false 否 true 是
    var isShareScreen: Boolean = false
    var avatarStr: String = ""
    var avatarColorStr: String = ""
    var sortingPriority = FcrUIMemberSortingPriority.None
    var isHandUp: Boolean = false
    var isFocusUser: Boolean = false
    var isSpeakerSpotlight: Boolean = false

    /**
     * Drops every matching entry before appending, so afterwards exactly one copy sits at the end;
     * repeating the call still leaves one.
     */
    fun updateStream(stream: AgoraRteStreamInfo) {
        streams.removeAll { it.isSameStream(stream) }
        streams.add(stream)
    }

    fun removeStream(stream: AgoraRteStreamInfo) {
        streams.removeAll { it.isSameStream(stream) }
    }
}

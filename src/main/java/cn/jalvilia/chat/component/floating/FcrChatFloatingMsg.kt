/*
 * One floating chat bubble: who sent it, the text, whether it is private and to whom, the room
 * type it came from, and when it disappears. type is the bubble style set when it is added.
 */
package cn.jalvilia.chat.component.floating

import io.agora.agoracore.core2.bean.FcrRoomType
import io.agora.agoracore.core2.control.chat.FcrChatRoomUserInfo

data class FcrChatFloatingMsg(
    val id: String,
    val name: String,
    val text: String,
    val isPrivateToMe: Boolean,
    val isPrivate: Boolean,
    val to: FcrChatRoomUserInfo?,
    val dur: Long,
    val dismissTime: Long,
    val roomType: FcrRoomType,
    val avatar: String,
    var type: FcrChatFloatingMsgType = FcrChatFloatingMsgType.TOAST
)

/*
 * A per-room hook that is called with each received text message and returns a Boolean decision.
 */
package cn.jalvilia.chat.messageprocess.interfaces

import io.agora.agoracore.core2.control.chat.FcrChatRoomReceiveTextMessage

interface IFcrRoomMessageStrategy {
    fun handleNewMessage(roomId: String, message: FcrChatRoomReceiveTextMessage): Boolean
}

// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// a text chat message to send, with its receivers (none: to everyone).
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.control.chat

data class FcrChatRoomSendTextMessage(
    val to: List<FcrChatRoomUserInfo>? = null,
    val msg: String
)

/*
 * Lists whether a selected chat user has joined or left the room.
 */
package cn.jalvilia.chat.data

enum class FcrChatUserOnlineState {
    ONLINE,
    OFFLINE
}

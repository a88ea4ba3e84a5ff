/*
 * Lists whether sending messages is allowed, blocked for the whole room, or blocked per user.
 */
package cn.jalvilia.chat.data

enum class FcrChatPrivilegeType {
    ALLOW_SEND_MESSAGE,
    DISALLOW_SEND_MESSAGE_ROOM,
    DISALLOW_SEND_MESSAGE_USER
}

/*
 * Which kind of room the local user is in: the main room, a waiting room, the join-before-host
 * waiting room, an infinity room, or the main room while the host also joins its waiting room.
 */
package cn.jalvilia.chat.data

enum class FcrRoomMode {
    ROOM_MODE_MAIN,
    ROOM_MODE_WAITING,
    ROOM_MODE_JBH,
    ROOM_MODE_INFINITY,
    ROOM_MODE_MIXED_MAIN_WAITING
}

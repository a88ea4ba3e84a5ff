/*
 * Names a switch endpoint: the main room, a sub-room identified by its group id, or a webinar.
 */
package cn.jalvilia.ui.room.breakout

/**
 * 切房模块内部使用的逻辑房间标识。
 */
sealed class FcrRoomTarget {
    data object MainRoom : FcrRoomTarget()
    data class SubRoom(val groupId: String) : FcrRoomTarget()
    data object Webinar : FcrRoomTarget()
}

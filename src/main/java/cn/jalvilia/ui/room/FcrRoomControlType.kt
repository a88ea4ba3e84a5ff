/*
 * Control kinds that FcrRoomControlManager records for each registered room id.
 */
package cn.jalvilia.ui.room

enum class FcrRoomControlType {
    MAIN_ROOM,
    SUB_ROOM,
    INTERPRETER,
    WAITING_ROOM,
    JOIN_BEFORE_HOST_WAITING_ROOM,
    INFINITY
}

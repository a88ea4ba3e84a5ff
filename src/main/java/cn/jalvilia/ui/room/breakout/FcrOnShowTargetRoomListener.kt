/*
 * Receives the room target that should be shown; the default body is empty.
 */
package cn.jalvilia.ui.room.breakout

interface FcrOnShowTargetRoomListener {
    fun onShowTargetRoom(targetRoom: FcrRoomTarget) {}
}

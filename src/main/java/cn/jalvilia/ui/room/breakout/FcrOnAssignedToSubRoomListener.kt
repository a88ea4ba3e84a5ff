/*
 * Receives the group id of a sub-room the local user is assigned to; the default does nothing.
 */
package cn.jalvilia.ui.room.breakout

interface FcrOnAssignedToSubRoomListener {
    fun onAssignedToSubRoom(groupId: String) {}
}

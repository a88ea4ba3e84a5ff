/*
 * Tracks which sub-room transition is in progress, with Idle meaning none; each active state
 * carries the group ids involved.
 */
package cn.jalvilia.ui.room.breakout

sealed class FcrSwitchingState {
    data object Idle : FcrSwitchingState()
    data class JoiningSubRoom(val groupId: String) : FcrSwitchingState()
    data class LeavingSubRoom(val groupId: String) : FcrSwitchingState()
    /**
     * Moving between two sub-rooms records both the source and the destination group.
     */
    data class SwitchingSubRoom(
        val fromGroupId: String,
        val toGroupId: String,
    ) : FcrSwitchingState()
}

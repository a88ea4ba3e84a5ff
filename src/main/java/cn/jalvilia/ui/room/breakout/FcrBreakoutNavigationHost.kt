/*
 * Breakout navigation callbacks; backToMainRoom defaults to a no-op.
 */
package cn.jalvilia.ui.room.breakout

internal interface FcrBreakoutNavigationHost {

    fun enterSubRoom(groupId: String)

    fun backToMainRoom() = Unit
}

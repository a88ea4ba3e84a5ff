/*
 * Provides a single constant log tag for the room module.
 */
package cn.jalvilia.ui.room

object FcrRoom {
    const val TAG = "FcrRoomModule"
}

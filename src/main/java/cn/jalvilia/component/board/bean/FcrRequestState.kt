/*
 * Two request states shared by the whiteboard UI flows in the next file.
 */
package cn.jalvilia.component.board.bean

enum class FcrRequestState {
    REQUESTING, REQUEST_NORMAL
}

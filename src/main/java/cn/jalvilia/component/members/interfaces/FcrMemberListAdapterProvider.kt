/*
 * Lets the member list adapter obtain an optional listener for waiting-room rows, null when none
 * is supplied.
 */
package cn.jalvilia.component.members.interfaces

interface FcrMemberListAdapterProvider {
    /**
     * Get waiting room list item listener
     * @return FcrWaitingRoomListItemListener or null
     */
    fun getWaitingRoomItemListener(): FcrWaitingRoomListItemListener?
}

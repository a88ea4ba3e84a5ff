/*
 * Contract for a chat list component that turns the list's visible positions and message data into
 * indicator state. Callers push data through updateVisiblePosition, calculateUnreadNum and the two
 * update methods. Implementers publish the results through read-only StateFlows, so the UI
 * collects the latest values instead of polling, and releaseChatListUIController ends the work.
 */
package cn.jalvilia.chat.ui.interfaces

import cn.jalvilia.chat.data.FcrChatItemData
import kotlinx.coroutines.flow.StateFlow

interface FcrChatListIndicatorController {
    /**
     * StateFlow holding the visibility and unread count of the top unread indicator.
     */
    val topUnreadIndicatorStateFlow: StateFlow<Pair<Boolean, Int>>

    /**
     * StateFlow holding the visibility and unread count of the bottom unread indicator.
     */
    val bottomUnreadIndicatorStateFlow: StateFlow<Pair<Boolean, Int>>

    /**
     * A plain Boolean flag; unlike the unread pairs above, it carries no count.
     */
    val bottomTheNewIndicatorStateFlow: StateFlow<Boolean>

    val backToLatestIndicatorStateFlow: StateFlow<Boolean>

    /**
     * Declared as a var so callers can both read and set the auto-scroll state directly, without a
     * method or a flow.
     */
    var isUIListAutoScrollState: Boolean

    /**
     * Updates the unread message indicator at the top of the chat list.
     *
     * @param unreadCount Number of unread messages to display at the top
     */
    fun updateTopUnreadIndicator(unreadCount: Int)

    /**
     * Updates the unread message indicator at the bottom of the chat list.
     *
     * @param unreadCount Number of unread messages to display at the bottom
     */
    fun updateBottomUnreadIndicator(unreadCount: Int)

    /**
     * Updates the visible range of the chat list.
     *
     * @param firstVisibleItemPosition Position of the first visible item in the list
     * @param lastVisibleItemPosition Position of the last visible item in the list
     * @param dataList Current list of chat messages
     */
    fun updateVisiblePosition(
        firstVisibleItemPosition: Int,
        lastVisibleItemPosition: Int,
        dataList: List<FcrChatItemData>
    )

    /**
     * Calculates the number of unread messages.
     *
     * @param dataList Current list of chat messages
     */
    fun calculateUnreadNum(dataList: List<FcrChatItemData>)

    /**
     * Releases the chat list UI controller.
     */
    fun releaseChatListUIController()
}

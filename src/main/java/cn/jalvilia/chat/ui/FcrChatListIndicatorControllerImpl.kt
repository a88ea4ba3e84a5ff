/*
 * Turns one room's chat list position into indicator state: unread messages above the visible
 * rows (top), unread messages below them (bottom, with the "new" flag), and whether the list has
 * left its latest row (back to latest). Rows become read once they have been visible. While the
 * list follows new messages (auto-scroll), nothing below counts as unread.
 */
package cn.jalvilia.chat.ui

import cn.jalvilia.chat.data.FcrChatItemData
import cn.jalvilia.chat.ui.interfaces.FcrChatListIndicatorController
import kotlinx.coroutines.flow.MutableStateFlow

class FcrChatListIndicatorControllerImpl : FcrChatListIndicatorController {
    override val topUnreadIndicatorStateFlow = MutableStateFlow(Pair(false, 0))

    override val bottomUnreadIndicatorStateFlow = MutableStateFlow(Pair(false, 0))

    override val bottomTheNewIndicatorStateFlow = MutableStateFlow(false)

    override val backToLatestIndicatorStateFlow = MutableStateFlow(false)

    override var isUIListAutoScrollState: Boolean = true

    override fun updateTopUnreadIndicator(unreadCount: Int) {
        topUnreadIndicatorStateFlow.value = Pair(unreadCount > 0, unreadCount)
    }

    override fun updateBottomUnreadIndicator(unreadCount: Int) {
        bottomUnreadIndicatorStateFlow.value = Pair(unreadCount > 0, unreadCount)
        bottomTheNewIndicatorStateFlow.value = unreadCount > 0
    }

    override fun updateVisiblePosition(
        firstVisibleItemPosition: Int,
        lastVisibleItemPosition: Int,
        dataList: List<FcrChatItemData>
    ) {
        if (firstVisibleItemPosition < 0 || lastVisibleItemPosition < 0) {
            return
        }
        for (index in firstVisibleItemPosition..minOf(lastVisibleItemPosition, dataList.lastIndex)) {
            (dataList[index] as? FcrChatItemData.FcrChatTextMessage)?.read = true
        }
        isUIListAutoScrollState = lastVisibleItemPosition >= dataList.lastIndex
        updateTopUnreadIndicator(countUnread(dataList.take(firstVisibleItemPosition)))
        updateBottomUnreadIndicator(countUnread(dataList.drop(lastVisibleItemPosition + 1)))
        backToLatestIndicatorStateFlow.value =
            !isUIListAutoScrollState && !bottomUnreadIndicatorStateFlow.value.first
    }

    override fun calculateUnreadNum(dataList: List<FcrChatItemData>) {
        if (isUIListAutoScrollState) {
            updateBottomUnreadIndicator(0)
            return
        }
        val read = dataList.indexOfLast { it is FcrChatItemData.FcrChatTextMessage && it.read }
        updateBottomUnreadIndicator(countUnread(dataList.drop(read + 1)))
    }

    override fun releaseChatListUIController() {
        isUIListAutoScrollState = true
    }

    private fun countUnread(list: List<FcrChatItemData>) =
        list.count { it is FcrChatItemData.FcrChatTextMessage && !it.read && !it.isLocal }
}

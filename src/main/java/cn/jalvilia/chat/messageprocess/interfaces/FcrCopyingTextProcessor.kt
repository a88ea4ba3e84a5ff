/*
 * Declares the contract for copying chat text. A multi-select switch and the selected items are
 * exposed as flows, and the copy text is rebuilt from a list of chat items.
 */
package cn.jalvilia.chat.messageprocess.interfaces

import cn.jalvilia.chat.data.FcrChatItemData
import cn.jalvilia.chat.data.FcrListWrapper
import kotlinx.coroutines.flow.StateFlow

interface FcrCopyingTextProcessor {
    val copyingText: String?
    val selectListStateFlow: StateFlow<FcrListWrapper<FcrChatItemData>>
    fun isMultiSelectEnabledFlow(): StateFlow<Boolean>
    fun switchMultiSelectEnabled(enable: Boolean)
    fun updateCopyingText(chatItemList: List<FcrChatItemData>)
    fun releaseCopyingTextProcessor()
}

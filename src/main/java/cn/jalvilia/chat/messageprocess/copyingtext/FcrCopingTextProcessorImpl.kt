/*
 * Keeps chat multi-select state in two MutableStateFlows. updateCopyingText publishes the selected
 * items wrapped in FcrListWrapper, and switchMultiSelectEnabled sets the mode flag. Observers read
 * both through the getter methods.
 */
package cn.jalvilia.chat.messageprocess.copyingtext

import cn.jalvilia.chat.data.FcrChatItemData
import cn.jalvilia.chat.data.FcrListWrapper
import cn.jalvilia.chat.messageprocess.interfaces.FcrCopyingTextProcessor
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class FcrCopingTextProcessorImpl: FcrCopyingTextProcessor {

    companion object {
        private const val LOG_TAG = "FcrCopingTextProcessorImpl"
    }

    /**
     * Starts with an empty list, so a new collector gets a value immediately.
     */
    private val mutableSelectListStateFlow = MutableStateFlow(FcrListWrapper<FcrChatItemData>(listOf()))

    /**
     * Multi-select starts disabled.
     */
    private val multiSelectStateFlow = MutableStateFlow(false)

    override val copyingText: String? get() {
        return ""
    }

    override val selectListStateFlow: StateFlow<FcrListWrapper<FcrChatItemData>> get() {
        return mutableSelectListStateFlow
    }

    /**
     * This returns the mutable flow itself, so callers can also set the flag directly without
     * going through switchMultiSelectEnabled.
     */
    override fun isMultiSelectEnabledFlow(): MutableStateFlow<Boolean> {
        return multiSelectStateFlow
    }

    override fun switchMultiSelectEnabled(enable: Boolean) {
        // tryEmit on a MutableStateFlow never suspends and always succeeds. A value equal to the
        // current one is not re-delivered to collectors.
        multiSelectStateFlow.tryEmit(enable)
    }

    override fun updateCopyingText(chatItemList: List<FcrChatItemData>) {
        mutableSelectListStateFlow.tryEmit(FcrListWrapper(chatItemList))
    }

    override fun releaseCopyingTextProcessor() {
    }

}

/*
 * Defines the chat bubble settings contract: a read-only flow of current bubble data, setters for
 * type and enabled flag, and a release hook.
 */
package cn.jalvilia.chat.settings.interfaces

import cn.jalvilia.chat.component.floating.FcrChatFloatingBubbleData
import cn.jalvilia.chat.component.floating.FcrChatFloatingMsgType
import kotlinx.coroutines.flow.StateFlow

interface FcrChatSettingsController {
    val fcrChatFloatingBubbleDataStateFlow: StateFlow<FcrChatFloatingBubbleData>
    fun setBubbleType(type: FcrChatFloatingMsgType)
    fun setBubbleEnable(enable: Boolean)
    fun releaseChatSettingsController()
}

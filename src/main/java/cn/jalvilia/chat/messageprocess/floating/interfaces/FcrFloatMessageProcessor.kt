/*
 * Declares the contract for floating chat messages. It is set up with a room controller, can add
 * or clear messages, exposes the current list as a StateFlow, and can be released.
 */
package cn.jalvilia.chat.messageprocess.floating.interfaces

import cn.jalvilia.chat.component.floating.FcrChatFloatingMsg
import cn.jalvilia.chat.data.FcrListWrapper
import cn.jalvilia.chat.room.interfaces.FcrChatRoomController
import kotlinx.coroutines.flow.StateFlow

interface FcrFloatMessageProcessor {
    fun floatMessageProcessorInit(chatRoomController: FcrChatRoomController)
    fun releaseFloatMessageProcessor()
    fun addFloatMessage(message: FcrChatFloatingMsg)
    
    fun clearFloatMessages()
    
    val floatMessagesStateFlow: StateFlow<FcrListWrapper<FcrChatFloatingMsg>>
}

/*
 * Declares the contract for a room's chat messages. It is set up with a room controller, can send
 * text and append items, and publishes each change type with the list as a StateFlow.
 */
package cn.jalvilia.chat.messageprocess.interfaces

import cn.jalvilia.chat.component.FcrChatMsgChangedType
import cn.jalvilia.chat.data.FcrChatItemData
import cn.jalvilia.chat.room.interfaces.FcrChatRoomController
import kotlinx.coroutines.flow.StateFlow

interface FcrMessageProcessor {
    fun messageProcessorInit(chatRoomController: FcrChatRoomController)
    fun sendMessage(message: String)
    /**
     * The change type defaults to ADD_LAST, so callers that append need to pass only the message.
     */
    fun addMessageToList(
        messageType: FcrChatMsgChangedType = FcrChatMsgChangedType.ADD_LAST,
        message: FcrChatItemData
    )

    fun releaseMessageProcessor()
    val messagesStateFlow: StateFlow<Pair<FcrChatMsgChangedType, List<FcrChatItemData>>>
}

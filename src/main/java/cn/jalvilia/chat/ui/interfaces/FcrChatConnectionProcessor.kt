/*
 * Contract for an object that is started with a FcrChatRoomController, released when done, and
 * meanwhile publishes a Boolean connection state through a StateFlow, so collectors always read
 * the latest value.
 */
package cn.jalvilia.chat.ui.interfaces

import cn.jalvilia.chat.room.interfaces.FcrChatRoomController
import kotlinx.coroutines.flow.StateFlow

interface FcrChatConnectionProcessor {
    /**
     * Initializes the chat connection processor.
     *
     * @param chatRoomController Controller for managing chat room state and operations
     */
    fun chatConnectionInit(chatRoomController: FcrChatRoomController)

    /**
     * Releases the chat connection processor.
     */
    fun releaseChatConnectionProcessor()

    /**
     * StateFlow of the chat connection state.
     */
    val chatConnectionStateFlow: StateFlow<Boolean>
}

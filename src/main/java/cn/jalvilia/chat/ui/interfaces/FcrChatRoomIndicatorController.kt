/*
 * Contract for holding the chat room's current FcrRoomControlType: init starts it,
 * setCurrentChatRoomTypeStateFlow pushes a new value, the StateFlow hands the latest value to
 * collectors, and release ends it.
 */
package cn.jalvilia.chat.ui.interfaces

import cn.jalvilia.ui.room.FcrRoomControlType
import kotlinx.coroutines.flow.StateFlow

interface FcrChatRoomIndicatorController {
    /**
     * Initializes the chat room indicator controller.
     */
    fun initChatRoomIndicatorController()

    /**
     * Updates the current chat room control type state.
     *
     * @param state New control type to set
     */
    fun setCurrentChatRoomTypeStateFlow(state: FcrRoomControlType)

    /**
     * Releases the chat room indicator controller.
     */
    fun releaseChatRoomIndicatorController()

    /**
     * StateFlow of the current chat room control type.
     */
    val currentChatRoomTypeStateFlow: StateFlow<FcrRoomControlType>
}

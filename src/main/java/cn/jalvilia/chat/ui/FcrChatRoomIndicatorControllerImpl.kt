/*
 * Tracks which room type the chat list points at, starting at the main room. It resets to the main
 * room whenever the waiting-room tag turns false, unless the current room mode is waiting. The
 * reset runs on a main-thread scope that initChatRoomIndicatorController starts and
 * releaseChatRoomIndicatorController cancels.
 */
package cn.jalvilia.chat.ui

import cn.jalvilia.chat.data.FcrRoomMode
import cn.jalvilia.chat.ui.interfaces.FcrChatRoomIndicatorController
import cn.jalvilia.component.waitingroom.manager.FcrWaitingRoomManager
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.ui.room.FcrRoomControlType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class FcrChatRoomIndicatorControllerImpl : FcrChatRoomIndicatorController {
    override val currentChatRoomTypeStateFlow =
        MutableStateFlow(FcrRoomControlType.MAIN_ROOM)
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    override fun setCurrentChatRoomTypeStateFlow(roomControlType: FcrRoomControlType) {
        // tryEmit on a MutableStateFlow always succeeds, so no value is dropped here.
        currentChatRoomTypeStateFlow.tryEmit(roomControlType)
    }

    override fun initChatRoomIndicatorController() {
        FcrWaitingRoomManager.getInstance().getWaitingRoomTagStateFlow().onEach {
            // While the current room mode is waiting, tag changes are ignored.
            if (FcrRoomControlManager.currentRoomMode == FcrRoomMode.ROOM_MODE_WAITING) {
                return@onEach
            }
            if (!it) {
                setCurrentChatRoomTypeStateFlow(roomControlType = FcrRoomControlType.MAIN_ROOM)
            }
        }.launchIn(coroutineScope)
    }

    override fun releaseChatRoomIndicatorController() {
        // Cancelling is final: the scope cannot run new collectors after this.
        coroutineScope.cancel()
    }
}

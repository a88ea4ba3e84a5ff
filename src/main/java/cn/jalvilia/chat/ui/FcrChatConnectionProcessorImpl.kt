/*
 * Tracks whether one room's chat connection is established and exposes it as a boolean state flow.
 * chatConnectionInit seeds the flow from the room's current chat connection state and subscribes a
 * callback that rewrites it on every change. releaseChatConnectionProcessor unsubscribes that
 * callback. If no room control is found for the id, the flow is set to false and no callback is
 * registered.
 */
package cn.jalvilia.chat.ui

import cn.jalvilia.chat.FcrChatRoomControlSimpleCallback
import cn.jalvilia.chat.room.interfaces.FcrChatRoomController
import cn.jalvilia.chat.ui.interfaces.FcrChatConnectionProcessor
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.room.FcrRoomControlManager
import io.agora.agoracore.core2.control.chat.FcrChatRoomConnectionState
import kotlinx.coroutines.flow.MutableStateFlow

class FcrChatConnectionProcessorImpl(val roomId: String) : FcrChatConnectionProcessor {
    companion object {
        private const val TAG = "FcrChatConnectionProcessorImpl"
    }

    /**
     * Any state other than CONNECTED maps to false.
     */
    private val chatRoomConnectionStateObserver = object : FcrChatRoomControlSimpleCallback() {
        override fun onConnectionStateChanged(
            roomId: String,
            state: FcrChatRoomConnectionState
        ) {
            super.onConnectionStateChanged(roomId, state)
            connectionStateFlow.value =
                state == FcrChatRoomConnectionState.CONNECTED
            LogX.i(
                TAG,
                "chat connection state changed, roomId: $roomId, new connection state: ${connectionStateFlow.value}"
            )
        }
    }

    /**
     * This is declared after the callback object but is read only when a callback fires, which
     * happens after construction.
     */
    private val connectionStateFlow = MutableStateFlow(false)

    override fun chatConnectionInit(chatRoomController: FcrChatRoomController) {
        connectionStateFlow.value =
            FcrRoomControlManager.getRoomControl(roomId)?.chatRoomControl?.connectionState == FcrChatRoomConnectionState.CONNECTED
        // Removing before adding stops repeated init calls from attaching the callback twice.
        FcrRoomControlManager.getRoomControl(roomId)?.chatRoomControl?.removeObserver(
            chatRoomConnectionStateObserver
        )
        FcrRoomControlManager.getRoomControl(roomId)?.chatRoomControl?.addObserver(
            chatRoomConnectionStateObserver
        )
    }

    /**
     * This returns the mutable flow itself, so holders of the reference can also write to it.
     */
    override val chatConnectionStateFlow: MutableStateFlow<Boolean> get() {
        return connectionStateFlow
    }

    override fun releaseChatConnectionProcessor() {
        FcrRoomControlManager.getRoomControl(roomId)?.chatRoomControl?.removeObserver(
            chatRoomConnectionStateObserver
        )
    }
}

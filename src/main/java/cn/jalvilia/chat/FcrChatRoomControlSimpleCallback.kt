/*
 * Adapter for FcrChatRoomControlObserver whose overrides do nothing, so a subclass overrides only
 * the chat room events it handles.
 */
package cn.jalvilia.chat

import io.agora.agoracore.core2.control.chat.FcrChatRoomConnectionState
import io.agora.agoracore.core2.control.chat.FcrChatRoomControlObserver
import io.agora.agoracore.core2.control.chat.FcrChatRoomReceiveCustomMessage
import io.agora.agoracore.core2.control.chat.FcrChatRoomReceiveImageMessage
import io.agora.agoracore.core2.control.chat.FcrChatRoomReceiveTextMessage

/**
 * Abstract, so it is only used through a subclass, usually an anonymous one passed as the
 * observer.
 */
abstract class FcrChatRoomControlSimpleCallback : FcrChatRoomControlObserver {
    override fun onTextMessageReceived(
        roomId: String,
        message: FcrChatRoomReceiveTextMessage
    ) {
    }

    override fun onImageMessageReceived(
        roomId: String,
        message: FcrChatRoomReceiveImageMessage
    ) {
        // Unlike the other overrides, this one passes the event on to the interface's default
        // implementation.
        super.onImageMessageReceived(roomId, message)
    }

    override fun onCustomMessageReceived(
        roomId: String,
        message: FcrChatRoomReceiveCustomMessage
    ) {
    }

    override fun onAnnouncementUpdated(
        roomId: String,
        announcement: String
    ) {
    }

    override fun onAnnouncementDeleted(roomId: String) {
    }

    override fun onErrorOccurred(
        roomId: String,
        code: Int
    ) {
    }

    override fun onConnectionStateChanged(
        roomId: String,
        state: FcrChatRoomConnectionState
    ) {
    }

    /**
     * Local mute changes are ignored unless a subclass overrides this.
     */
    override fun onLocalMutedStateChanged(muted: Boolean) {
    }
}

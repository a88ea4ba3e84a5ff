/* Stand-in for the real-time SDK: observer interface; the in-process server (io.agora.agoracore.server) calls it on the main thread. */
package io.agora.agoracore.core2.control.chat;

public interface FcrChatRoomControlObserver {
    default void onTextMessageReceived(String roomId, FcrChatRoomReceiveTextMessage message) {}
    default void onImageMessageReceived(String roomId, FcrChatRoomReceiveImageMessage message) {}
    default void onCustomMessageReceived(String roomId, FcrChatRoomReceiveCustomMessage message) {}
    default void onAnnouncementUpdated(String roomId, String announcement) {}
    default void onAnnouncementDeleted(String roomId) {}
    default void onErrorOccurred(String roomId, int code) {}
    default void onConnectionStateChanged(String roomId, FcrChatRoomConnectionState state) {}
    default void onLocalMutedStateChanged(boolean muted) {}
}

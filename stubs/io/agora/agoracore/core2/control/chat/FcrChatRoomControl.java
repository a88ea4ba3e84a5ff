/* Stand-in for the real-time SDK: control interface, implemented by the in-process server (io.agora.agoracore.server). */
package io.agora.agoracore.core2.control.chat;

/**
 * The chat of one room. A sent message is delivered to every member it is addressed to, the
 * sender included, through onTextMessageReceived.
 */
public interface FcrChatRoomControl {
    FcrChatRoomConnectionState getConnectionState();
    void sendMessage(FcrChatRoomSendTextMessage message);
    void addObserver(FcrChatRoomControlObserver observer);
    void removeObserver(FcrChatRoomControlObserver observer);
}

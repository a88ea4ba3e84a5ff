// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// the state of the chat connection.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.control.chat

enum class FcrChatRoomConnectionState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED
}

// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// the state of a room connection.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.rte2.internal.bean

enum class AgoraRteConnectionState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    RECONNECTING,
    ABORTED
}

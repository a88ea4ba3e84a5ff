// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// why a user left a room.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean

enum class FcrUserLeftReason(val value: Int) {
    NORMAL(1),
    KICKED_OUT(2)
}

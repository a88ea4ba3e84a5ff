// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// a request sent to the users of a room: its key, how long it lasts (seconds) and its payload.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean

data class FcrRoomSessionParams(
    val sessionKey: String,
    val duration: Int,
    val payload: Map<String, Any>? = null
)

// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// a request sent to one user: its command, the receiver, how long it lasts (seconds) and its data.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean

data class FcrPeerSessionParams(
    val command: String,
    val toUserId: String,
    val duration: Int,
    val data: Map<String, Any>? = null
)

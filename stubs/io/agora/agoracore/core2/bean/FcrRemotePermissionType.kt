// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// a chat permission given to or taken from a remote user.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean

enum class FcrRemotePermissionType(val value: Int) {
    sendChatToAll(0),
    sendChatToHost(1),
    sendChatToCoHost(2),
    sendChatToParticipant(3)
}

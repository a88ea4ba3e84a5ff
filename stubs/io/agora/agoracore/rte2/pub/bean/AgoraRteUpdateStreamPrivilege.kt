// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// a change to the video and the audio publishing privilege.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.rte2.pub.bean

data class AgoraRteUpdateStreamPrivilege(
    val videoPrivilege: AgoraRteStreamPrivilegeOperation,
    val audioPrivilege: AgoraRteStreamPrivilegeOperation
)

// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// why a user's info changed.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.rte2.cmd.bean

enum class AgoraUserUpdatedReason(val value: Int) {
    NAME(1),
    ROLE(2)
}

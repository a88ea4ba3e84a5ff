// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// whether a removed user may come back (ONCE) or not (FOREVER).
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.rte2.cmd.bean

enum class AgoraUserKickOutType(val value: Int) {
    ONCE(1),
    FOREVER(2)
}

// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// which media a stream carries.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.rte2.pub.bean

enum class AgoraRteStreamType(val value: Int) {
    NONE(0),
    AUDIO(1),
    VIDEO(2),
    BOTH(3)
}

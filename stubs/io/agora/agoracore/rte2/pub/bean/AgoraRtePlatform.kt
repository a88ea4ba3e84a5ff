// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// the platform a user joined from.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.rte2.pub.bean

enum class AgoraRtePlatform(val value: Int) {
    unsupported(0),
    android(1)
}

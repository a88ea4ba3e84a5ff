// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// the source of a stream's video.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.rte2.pub.bean

enum class AgoraRteVideoSourceType(val value: Int) {
    NONE(0),
    CAMERA(1),
    SCREEN(2)
}

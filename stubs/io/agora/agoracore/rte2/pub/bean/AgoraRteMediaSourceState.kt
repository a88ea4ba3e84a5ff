// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// whether a media source (camera, microphone, screen) is open.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.rte2.pub.bean

enum class AgoraRteMediaSourceState(val value: Int) {
    CLOSE(0),
    OPEN(1),
    ERROR(2)
}

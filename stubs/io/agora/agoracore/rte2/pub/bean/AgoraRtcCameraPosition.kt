// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// front or back camera.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.rte2.pub.bean

enum class AgoraRtcCameraPosition {
    FRONT,
    BACK
}

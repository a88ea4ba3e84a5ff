// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// high or low quality layer of a remote video stream.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.rte2.pub.bean

enum class AgoraRteVideoStreamType {
    HIGH,
    LOW
}

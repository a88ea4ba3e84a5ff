// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// the kind of a virtual background source.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.rte2.pub

enum class AgoraRteVirtualBackgroundSourceType(val value: Int) {
    image(1),
    video(2)
}

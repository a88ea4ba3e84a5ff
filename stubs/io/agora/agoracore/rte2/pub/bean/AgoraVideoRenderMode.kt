// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// how video is fitted into its view.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.rte2.pub.bean

enum class AgoraVideoRenderMode {
    HIDDEN,
    FIT
}

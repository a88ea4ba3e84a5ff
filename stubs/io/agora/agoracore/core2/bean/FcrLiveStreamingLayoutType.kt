// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// the layout of a live stream.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean

enum class FcrLiveStreamingLayoutType(val value: Int) {
    GALLERY(1),
    SPEAKER(2)
}

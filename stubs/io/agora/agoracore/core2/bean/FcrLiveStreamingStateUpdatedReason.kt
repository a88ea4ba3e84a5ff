// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// why the live-streaming state changed.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean

enum class FcrLiveStreamingStateUpdatedReason(val value: Int) {
    NONE(0),
    LAYOUT_UPDATED(1)
}

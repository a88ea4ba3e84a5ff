// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// the state of live streaming.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean

enum class FcrLiveStreamingState(val value: Int) {
    STOPPED(0),
    STARTED(1)
}

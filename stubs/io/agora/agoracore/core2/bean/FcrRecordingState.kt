// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// the state of cloud or client recording.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean

enum class FcrRecordingState(val value: Int) {
    STOPPED(0),
    STARTING(1),
    STARTED(2),
    PAUSED(3)
}

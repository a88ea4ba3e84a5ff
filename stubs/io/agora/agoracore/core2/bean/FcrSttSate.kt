// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// the state of captions or transcription.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean

enum class FcrSttSate(val value: Int) {
    STOPPED(0),
    STARTED(1)
}

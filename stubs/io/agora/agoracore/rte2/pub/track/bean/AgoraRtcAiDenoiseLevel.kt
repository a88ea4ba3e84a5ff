// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// the AI noise-suppression level.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.rte2.pub.track.bean

enum class AgoraRtcAiDenoiseLevel {
    LOW,
    HIGH
}

// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// where audio is played out.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.rte2.pub.bean

enum class AgoraAudioOutputRouting {
    EARPIECE,
    SPEAKER,
    HEADSET
}

// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// the audio route reported by the device layer.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.rte2.pub.bean

enum class AgoraRteAudioRouteMode {
    EARPIECE,
    SPEAKER_PHONE,
    HEADSET,
    HEADSET_WITH_MIC,
    BLUETOOTH
}

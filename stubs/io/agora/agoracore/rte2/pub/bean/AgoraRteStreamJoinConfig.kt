// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// a stream to publish on joining: device ids, name and type, and the source types and states (by value) to start with.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.rte2.pub.bean

class AgoraRteStreamJoinConfig(
    val videoSourceId: String?,
    val audioSourceId: String?,
    val streamName: String = "default",
    val streamType: AgoraRteStreamType = AgoraRteStreamType.BOTH
) {
    var videoSourceType: AgoraRteVideoSourceType = AgoraRteVideoSourceType.CAMERA
    var audioSourceType: AgoraRteAudioSourceType = AgoraRteAudioSourceType.MIC
    var videoSourceState: Int = AgoraRteMediaSourceState.OPEN.value
    var audioSourceState: Int = AgoraRteMediaSourceState.OPEN.value
}

// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// a local stream to add: name, type and the device ids it takes.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.rte2.pub.bean

class AgoraRteLocalStreamCreateConfig(
    val streamName: String,
    val streamType: AgoraRteStreamType
) {
    var videoSourceId: String? = null
    var audioSourceId: String? = null
}

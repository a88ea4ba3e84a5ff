// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// a stream of a room to bind local devices to.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.rte2.pub.bean

data class AgoraRteStreamBindConfig(
    val streamId: String,
    val videoSourceId: String? = null,
    val audioSourceId: String? = null
)

// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// a stream to unbind from local devices, and whether video and audio are unbound.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.rte2.pub.bean

data class AgoraRteStreamUnbindConfig(
    val streamId: String,
    val unbindVideo: Boolean = true,
    val unbindAudio: Boolean = true
)

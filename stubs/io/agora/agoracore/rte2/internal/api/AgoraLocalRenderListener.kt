// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// told when the first video frame of a stream is drawn.
// Written from how the library calls it.
package io.agora.agoracore.rte2.internal.api

interface AgoraLocalRenderListener {
    fun onFirstLocalVideoFrameRendered(streamId: String, width: Int, height: Int)
}

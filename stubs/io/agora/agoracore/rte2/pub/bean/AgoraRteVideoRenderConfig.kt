// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// how video is drawn into a view: fit mode and mirroring.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.rte2.pub.bean

class AgoraRteVideoRenderConfig(
    var renderMode: AgoraVideoRenderMode = AgoraVideoRenderMode.HIDDEN,
    isMirror: Boolean = false
) {
    private var mirror = isMirror

    val isMirror: Boolean
        get() = mirror

    fun setMirror(mirror: Boolean) {
        this.mirror = mirror
    }
}

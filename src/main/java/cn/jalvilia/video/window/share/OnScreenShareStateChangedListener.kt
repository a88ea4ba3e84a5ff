/*
 * Callback with separate notifications for changes in the screen-share video source state and its
 * audio source state.
 */
package cn.jalvilia.video.window.share

import io.agora.agoracore.rte2.pub.bean.AgoraRteMediaSourceState

interface OnScreenShareStateChangedListener {
    fun onStateChanged(state: AgoraRteMediaSourceState)

    fun onAudioStateChanged(audioState: AgoraRteMediaSourceState)
}

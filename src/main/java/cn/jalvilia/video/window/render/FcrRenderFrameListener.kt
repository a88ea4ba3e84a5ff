/*
 * Reports the first remote frame drawn into a TextureView.
 */
package cn.jalvilia.video.window.render

import android.view.TextureView

interface FcrRenderFrameListener {
    fun onFirstRemoteVideoFrameRendered(streamId: String, videoView: TextureView, width: Int, height: Int)
}

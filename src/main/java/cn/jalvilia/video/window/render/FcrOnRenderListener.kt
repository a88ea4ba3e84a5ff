/*
 * Optional render lifecycle hooks; every method has an empty default.
 */
package cn.jalvilia.video.window.render

import android.view.TextureView

interface FcrOnRenderListener {
    fun onRenderStart(textureView: TextureView){}

    fun onFirstVideoFrame(streamId: String, width: Int, height: Int){}

    fun onRenderSuccess() {}
}

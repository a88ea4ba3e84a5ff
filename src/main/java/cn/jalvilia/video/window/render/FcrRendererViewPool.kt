/*
 * Keeps one TextureView per stream id and recycles released ones: getRendererView returns the view
 * already mapped to a stream, else reuses a cached view or creates one. remove unmaps the view
 * and, while fewer than poolSize views are cached, clears its tag, detaches it from its parent and
 * caches it for the next stream.
 */
package cn.jalvilia.video.window.render

import android.content.Context
import android.view.TextureView
import android.view.ViewGroup
import androidx.collection.ArrayMap
import cn.jalvilia.log.LogX

class FcrRendererViewPool(val poolSize: Int = 6) {

    private val textureViewCache = ArrayList<TextureView>()

    private val mutableRenderMap = ArrayMap<String, TextureView>()
    /**
     * Exposes the same live map without mutators, so it reflects later getRendererView and remove
     * calls.
     */
    val renderMap: Map<String, TextureView> = mutableRenderMap

    fun getRendererView(context: Context, streamId: String): TextureView {
        return mutableRenderMap.getOrPut(streamId) {
            textureViewCache.removeFirstOrNull() ?: TextureView(context)
        }
    }

    fun remove(streamId: String): TextureView? {
        val removeView = mutableRenderMap.remove(streamId)
        LogX.i("FcrVideoStream", "streamId:$streamId textureView:${removeView?.hashCode()}")
        if (removeView != null && textureViewCache.size < poolSize) {
            removeView.tag = null
            (removeView.parent as? ViewGroup)?.removeView(removeView)
            textureViewCache.add(removeView)
        }
        return removeView
    }

    fun clear() {
        textureViewCache.clear()
        mutableRenderMap.clear()
    }

}

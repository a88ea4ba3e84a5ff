/*
 * Hands out render tasks that all share one renderer view pool, and tears down renders for streams
 * that should no longer be shown. `with` builds an `FcrRenderTask` over the shared pool and both
 * controls. A caller can pass the currently visible stream ids to `findInvisibleStreamIds` and
 * feed the result to `stopRenderByStreamIds`. That method takes each view out of the pool and
 * stops either the local camera preview or the remote render.
 */
package cn.jalvilia.video.window.render

import cn.jalvilia.log.LogX
import cn.jalvilia.stream.FcrVideoStream

import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.api.FcrMobileMediaControl

class FcrUIWindowVideoRenderUseCase (
    private var mobileMediaControl: FcrMobileMediaControl,
    private var roomControl : FcrBaseRoomControl<*>?
){
    companion object {
        const val VIDEO_RENDER_DEBUG = false
    }

    private val rendererViewPool = FcrRendererViewPool()

    /**
     * Each call returns a new task over the same pool and controls, so every task registers into
     * one shared map.
     */
    fun with(obj: Any) : FcrRenderTask {
        return FcrRenderTask(rendererViewPool, mobileMediaControl, roomControl)
    }

    /**
     * Keys are pool entries missing from the visible list, in map order; for example pool {a, b,
     * c} with visible [b] gives [a, c].
     */
    fun findInvisibleStreamIds(visibleStreamIds: List<String>) : List<String> {
        return rendererViewPool.renderMap.filter {
            !visibleStreamIds.contains(it.key)
        }.map {
            it.key
        }
    }

    fun stopRenderByStreamIds(streamIds: List<String>) {
        LogX.i("FcrVideoStream", "streamIds:${streamIds}")

        // Local stream ids are looked up once before the loop; if the room control or local user
        // is absent this is null and every id takes the remote-stop path.
        val localStreams = roomControl?.streamControl?.getStreamsByUserId(roomControl?.userControl?.getLocalUser()?.userId?:"")?.map {
            it.streamId
        }

        streamIds.forEach {
            // The entry is removed from the pool before the stop call, so later invisible-id
            // checks no longer report it.
            val renderView = rendererViewPool.remove(it)
            if(localStreams?.contains(it) == true){
                FcrVideoStream.stopCameraPreview(mobileMediaControl, it, renderView)
            }else{
                FcrVideoStream.stopRenderVideoStream(
                    roomControl,
                    it,
                    renderView)
            }
        }
    }

    fun stopAllRender() {
        // The key list is copied before stopping, so removing entries from the pool during the
        // loop does not disturb this iteration.
        stopRenderByStreamIds(rendererViewPool.renderMap.map { it.key })
    }
}

/*
 * Binds a video window's stream to a view. The task is configured through chained setters, and
 * then into(view) is called. For a FrameLayout, into places the pooled TextureView for the stream
 * inside it; for a TextureView, it renders directly. Local windows start a camera preview and
 * remote windows start stream rendering, both through FcrVideoStream. The view's tag records the
 * stream whose first frame last landed on it, which drives the placeholder's visibility. render
 * must be called before into, otherwise nothing happens.
 */
package cn.jalvilia.video.window.render

import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.view.isVisible

import cn.jalvilia.log.LogX
import cn.jalvilia.stream.FcrVideoStream
import cn.jalvilia.video.window.model.FcrUIVideoWindowData

import io.agora.agoracore.core2.bean.FcrDeviceType
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.api.FcrMobileMediaControl
import io.agora.agoracore.rte2.internal.api.AgoraLocalRenderListener
import io.agora.agoracore.rte2.pub.bean.AgoraRteMediaSourceState
import io.agora.agoracore.rte2.pub.bean.AgoraRteVideoStreamType

class FcrRenderTask(
        val rendererViewPool: FcrRendererViewPool,
        val mobileMediaControl: FcrMobileMediaControl,
        val roomControl: FcrBaseRoomControl<*>?
) {

    /**
     * Defaults to the low stream unless setStreamType is called before into.
     */
    private var streamType = AgoraRteVideoStreamType.LOW

    private var renderListener: FcrOnRenderListener? = null

    fun setStreamType(streamType: AgoraRteVideoStreamType): FcrRenderTask {
        this.streamType = streamType
        return this
    }

    /**
     * Set by render; into checks whether it is initialized, so a task without render does nothing.
     */
    private lateinit var window: FcrUIVideoWindowData

    private var placeHolderView: View? = null

    fun render(window: FcrUIVideoWindowData): FcrRenderTask {
        this.window = window
        return this
    }

    fun placeHolder(placeHolderView: View): FcrRenderTask {
        this.placeHolderView = placeHolderView
        return this
    }

    private fun into(textureView: TextureView) {
        renderListener?.onRenderStart(textureView)
        // Local windows render only while the camera is open; otherwise the method returns after
        // onRenderStart without starting a preview.
        if (window.isLocalWindow) {
            val isCameraDeviceOpen = mobileMediaControl.getDeviceState(FcrDeviceType.CAMERA) == AgoraRteMediaSourceState.OPEN
            if (!isCameraDeviceOpen) {
                LogX.i(TAG, "skip startCameraPreview: camera device is closed")
                return
            }

            placeHolderView?.isVisible = true

            FcrVideoStream.startCameraPreview(mobileMediaControl, window.streamId, textureView, object : AgoraLocalRenderListener {
                override fun onFirstLocalVideoFrameRendered(streamId: String, width: Int, height: Int) {
                    // Tagging the view with the stream id marks it as having shown this stream,
                    // which the remote branch reads.
                    textureView.tag = streamId
                    renderListener?.onFirstVideoFrame(streamId, width, height)
                }
            })
        } else {
            // 该视图已渲染过本窗口的流时才显示占位视图
            placeHolderView?.isVisible = textureView.tag == window.streamId

            // Uses the task's stream type; the first frame here also triggers onRenderSuccess,
            // which the local branch never calls.
            FcrVideoStream.startRenderVideoStream(
                    roomControl,
                    window.streamId,
                    streamType,
                    textureView,
                    object : FcrRenderFrameListener {
                        override fun onFirstRemoteVideoFrameRendered(streamId: String, videoView: TextureView, width: Int, height: Int) {
                            LogX.d(TAG, "${window.streamId} width->$width height->$height")
                            textureView.tag = streamId
                            placeHolderView?.isVisible = true
                            renderListener?.onFirstVideoFrame(streamId, width, height)
                            renderListener?.onRenderSuccess()
                        }
                    })
        }
    }

    private fun into(flVideo: FrameLayout) {
        // Only the first child is checked; if it is already the pooled view for this stream,
        // nothing is reattached.
        val child = if (flVideo.childCount == 0) null else flVideo.getChildAt(0)
        val textureView = child as? TextureView
        val rendererView = rendererViewPool.getRendererView(flVideo.context, window.streamId)
        if (textureView != rendererView) {
            // A view can have only one parent, so the pooled view is detached from any previous
            // container before it is added.
            val viewParent = rendererView.parent as? ViewGroup
            viewParent?.removeView(rendererView)
            flVideo.removeAllViews()
            // -1 is MATCH_PARENT, so the renderer fills the frame in both directions.
            flVideo.addView(rendererView, FrameLayout.LayoutParams(-1, -1))
        }
        into(rendererView)
    }

    fun into(view: View) {
        if (!::window.isInitialized) {
            return
        }

        // Views other than FrameLayout or TextureView are ignored.
        if (window.enableRenderVideo()) {
            when (view) {
                is FrameLayout -> {
                    into(view)
                }
                is TextureView -> {
                    into(view)
                }
            }
        } else {
            if (view is TextureView) {
                // Clearing the tag means a later remote render into this view starts with the
                // placeholder hidden until its first frame.
                view.tag = null
            }
        }
    }

    fun setOnRenderListener(listener: FcrOnRenderListener): FcrRenderTask {
        this.renderListener = listener
        return this
    }

    companion object {
        private const val TAG = "FcrRoomModule"
    }
}

/*
 * Keeps one app-wide set of stream ids that are being drawn, and starts and stops local camera
 * previews and remote stream rendering on TextureViews. Start methods add the id to the set before
 * handing the view to the media or stream control, and stop methods remove it afterwards. The
 * window-level helpers compare that set against the windows still visible and stop every id no
 * longer shown. Each id is routed to the camera-preview path or the remote path by checking
 * whether the local user owns that stream.
 */
package cn.jalvilia.stream

import android.view.TextureView

import androidx.collection.ArraySet

import cn.jalvilia.log.LogX
import cn.jalvilia.video.window.model.FcrUIWindowData
import cn.jalvilia.video.window.render.FcrRenderFrameListener

import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.api.FcrMobileMediaControl
import io.agora.agoracore.rte2.internal.api.AgoraLocalRenderListener
import io.agora.agoracore.rte2.internal.api.AgoraRemoteRenderListener
import io.agora.agoracore.rte2.pub.bean.AgoraRtcCameraPosition
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteVideoRenderConfig
import io.agora.agoracore.rte2.pub.bean.AgoraRteVideoSourceType
import io.agora.agoracore.rte2.pub.bean.AgoraRteVideoStreamType
import io.agora.agoracore.rte2.pub.bean.AgoraVideoRenderMode

object FcrVideoStream {
    const val TAG = "FcrVideoStream"

    /**
     * Because this is an ArraySet, starting the same id twice keeps one entry, so a single stop
     * clears it.
     */
    private val renderStreamIds = ArraySet<String>() //渲染的流

    private fun prepareRenderVideoStream(videoStreamId: String) {
        renderStreamIds.add(videoStreamId)
    }

    /**
     * 开始 渲染本地相机画面
     */
    fun startCameraPreview(mediaControl: FcrMobileMediaControl, videoStreamId: String, textureView: TextureView, listener: AgoraLocalRenderListener? = null) {
        LogX.i(TAG, "videoStreamId:$videoStreamId ${textureView.hashCode()}")
        // The preview is mirrored only while the front camera is active.
        val isMirror = mediaControl.getCameraPosition() == AgoraRtcCameraPosition.FRONT
        val renderConfig = AgoraRteVideoRenderConfig(
            AgoraVideoRenderMode.FIT,
            isMirror = isMirror
        )
        prepareRenderVideoStream(videoStreamId)
        // This callback runs right away, before the preview starts and with zero width and height,
        // not when a real frame arrives.
        listener?.onFirstLocalVideoFrameRendered(videoStreamId, 0, 0)
        mediaControl.startCameraPreview(textureView, renderConfig)
    }

    /**
     * 结束 渲染本地相机画面
     */
    fun stopCameraPreview(mediaControl: FcrMobileMediaControl?, videoStreamId: String, textureView: TextureView? = null) {
        // With no media control this returns before the id is removed, so the id stays in the
        // rendered set.
        if (mediaControl == null) return
        LogX.i(TAG, "videoStreamId:$videoStreamId ${textureView?.hashCode()}")
        if (textureView == null) {
            mediaControl.stopCameraPreviewOnAllCanvas()
        } else {
            mediaControl.stopCameraPreview(textureView)
        }
        renderStreamIds.remove(videoStreamId)
    }

    /**
     * 开始 渲染远端流画面
     */
    fun startRenderVideoStream(roomControl: FcrBaseRoomControl<*>?, videoStreamId: String, streamType: AgoraRteVideoStreamType, textureView: TextureView, listener: FcrRenderFrameListener? = null, textureViewListener: ((textureView: TextureView) -> Unit)? = null) {
        LogX.i(TAG, "videoStreamId:$videoStreamId")
        // The view is handed to the caller before any rendering is set up.
        textureViewListener?.invoke(textureView)
        // The id is recorded even when roomControl or its streamControl is null and nothing is
        // rendered.
        prepareRenderVideoStream(videoStreamId)
        val renderConfig = AgoraRteVideoRenderConfig(
            AgoraVideoRenderMode.FIT
        )
        roomControl?.streamControl?.startRenderRemoteVideoStream(videoStreamId, textureView, renderConfig, streamType, object : AgoraRemoteRenderListener {
            override fun onFirstRemoteVideoFrameRendered(streamId: String, width: Int, height: Int) {
                // The anonymous listener captures textureView, so the caller learns which view
                // drew the first frame.
                listener?.onFirstRemoteVideoFrameRendered(streamId, textureView, width, height)
            }
        })
    }

    /**
     * 结束 渲染远端流画面
     */
    fun stopRenderVideoStream(roomControl: FcrBaseRoomControl<*>?, videoStreamId: String, textureView: TextureView? = null) {
        LogX.i(TAG, "videoStreamId:$videoStreamId ${textureView?.hashCode()}")
        // A missing room or stream control returns early and leaves the id in the set.
        val streamControl = roomControl?.streamControl ?: return
        if (textureView == null) {
            streamControl.stopRenderRemoteVideoStreamOnAllCanvas(videoStreamId)
        } else {
            streamControl.stopRenderRemoteVideoStream(videoStreamId, textureView)
        }
        renderStreamIds.remove(videoStreamId)
    }

    /**
     * 获取不可见流
     */
    fun findInvisibleStreamIds(visibleStreamIds: List<String>): ArrayList<String> {
        val invisibleIds = arrayListOf<String>()
        // For example, if {a, b, c} are rendered and [b] is visible, this returns [a, c].
        for (id in renderStreamIds) {
            if (!visibleStreamIds.contains(id)) {
                invisibleIds.add(id)
            }
        }
        return invisibleIds
    }

    /**
     * 结束渲染不显示的大窗模式
     */
    fun stopRenderInvisibleWindow(mediaControl: FcrMobileMediaControl, roomControl: FcrBaseRoomControl<*>?, visibleWindows: List<FcrUIWindowData>) {
        LogX.d(TAG, "--> last render streamId${renderStreamIds} now render streamId[${visibleWindows.joinToString {
            "${it.windowId}" +
                    "-" +
                    "${it.userName}" }}]")
        // Window ids are compared directly with rendered stream ids.
        val visibleWindowIds = visibleWindows.map { it.windowId }
        val invisibleStreamIds = findInvisibleStreamIds(visibleWindowIds)
        LogX.d(TAG, "--< need stop render streamId${invisibleStreamIds}")
        stopRenderByStreams(mediaControl, roomControl, invisibleStreamIds)
    }

    /**
     * 根据给定的streamIds 结束正在渲染的流
     */
    fun stopRenderByStreams(mobileMediaControl: FcrMobileMediaControl, roomControl: FcrBaseRoomControl<*>?, streamIds: List<String>) {
        val localUserId = roomControl?.userControl?.getLocalUser()?.userId ?: ""
        // Without room control this list is empty, so every id takes the remote path.
        val localStreamIds = roomControl?.streamControl?.getStreamList() ?.filter { it.owner.userId == localUserId } ?.map { it.streamId } ?: arrayListOf<String>()
        for (streamId in streamIds) {
            if (localStreamIds.contains(streamId)) { //如果是本地流,则停止预览本地流
                stopCameraPreview(mobileMediaControl, streamId)
            } else { //如果是远端流
                stopRenderVideoStream(roomControl, streamId)
            }
            // This drops the id even when the stop call above returned early.
            renderStreamIds.remove(streamId)
        }
    }
    /**
     * 停止所有渲染流
     */
    fun stopAllRender(mobileMediaControl: FcrMobileMediaControl, roomControl: FcrBaseRoomControl<*>?) {
        // The set is copied first because stopRenderByStreams removes entries from renderStreamIds
        // while it loops.
        stopRenderByStreams(mobileMediaControl, roomControl, renderStreamIds.toList())
        renderStreamIds.clear()
    }
    /**
     * 是否是桌面共享流
     */
    fun isScreenSharing(stream: AgoraRteStreamInfo): Boolean {
        return stream.videoSourceType == AgoraRteVideoSourceType.SCREEN
    }
}

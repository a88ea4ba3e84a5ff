/*
 * Starts and stops the screen share of one room and tells its listeners when the capture or the
 * shared audio opens or closes; when the microphone closes during shared audio it posts
 * "msg_id_close_mic_device" on the room bus. The local share goes through the engine's screen capture; a stream
 * of another user is stopped through the room's sharing control.
 */
package cn.jalvilia.video.window.share

import android.content.Context
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.room.FcrRoomControlManager
import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.control.observer.FcrMobileMediaObserver
import io.agora.agoracore.rte2.internal.bean.AgoraRtcScreenCaptureParams
import io.agora.agoracore.rte2.pub.bean.AgoraRteMediaSourceState
import io.agora.core.common.bus.FcrMessage
import io.agora.core.common.bus.FcrMessageBus
import io.agora.core.common.obs.FcrCallback
import java.util.concurrent.CopyOnWriteArrayList

class FcrScreenShareManager(
    private val coreEngine: FcrCoreEngine,
    private val roomId: String
) {
    companion object {
        private const val TAG = "FcrScreenShareManager"
    }

    private val listeners = CopyOnWriteArrayList<OnScreenShareStateChangedListener>()
    private var audioState = AgoraRteMediaSourceState.CLOSE

    private val mediaObserver = object : FcrMobileMediaObserver() {
        override fun onScreenCaptureStateUpdated(state: AgoraRteMediaSourceState) {
            listeners.forEach { it.onStateChanged(state) }
            // Closing the capture also ends the shared audio.
            if (state == AgoraRteMediaSourceState.CLOSE && audioState != AgoraRteMediaSourceState.CLOSE) {
                setAudioState(AgoraRteMediaSourceState.CLOSE)
            }
        }

        // The room is told when the microphone closes, so the shared screen audio stops with it.
        override fun onMicrophoneStateUpdated(state: AgoraRteMediaSourceState) {
            if (state == AgoraRteMediaSourceState.CLOSE && audioState == AgoraRteMediaSourceState.OPEN) {
                FcrMessageBus.get(roomId).post(FcrMessage("msg_id_close_mic_device"))
            }
        }
    }

    fun registerScreenShareStateListener(listener: OnScreenShareStateChangedListener) {
        if (listeners.isEmpty()) {
            coreEngine.mobileMediaControl.addObserver(mediaObserver)
        }
        listeners.addIfAbsent(listener)
    }

    fun unregisterScreenShareStateListener(listener: OnScreenShareStateChangedListener) {
        listeners.remove(listener)
        if (listeners.isEmpty()) {
            coreEngine.mobileMediaControl.removeObserver(mediaObserver)
        }
    }

    fun startScreenShare(context: Context, params: AgoraRtcScreenCaptureParams?, callback: FcrCallback<Any>) {
        LogX.i(TAG, "startScreenShare roomId=$roomId")
        coreEngine.mobileMediaControl.startScreenCapture(context, params, callback)
    }

    /* Stops the local capture when the stream is the local user's, otherwise the room's share. */
    fun stopScreenShare(streamId: String, callback: FcrCallback<Any>) {
        val roomControl = FcrRoomControlManager.getRoomControl(roomId)
        val stream = roomControl?.streamControl?.getStreamByStreamId(streamId)
        val localUserId = roomControl?.userControl?.localUser?.userId
        LogX.i(TAG, "stopScreenShare streamId=$streamId")
        if (stream == null || stream.owner?.userId == localUserId) {
            coreEngine.mobileMediaControl.stopScreenCapture()
            callback.onSuccess(null)
        } else {
            roomControl?.sharingControl?.stop(callback) ?: callback.onSuccess(null)
        }
    }

    fun startShareAudio() {
        if (coreEngine.mobileMediaControl.getScreenCaptureState() == AgoraRteMediaSourceState.OPEN) {
            setAudioState(AgoraRteMediaSourceState.OPEN)
        }
    }

    fun stopShareAudio() {
        setAudioState(AgoraRteMediaSourceState.CLOSE)
    }

    private fun setAudioState(state: AgoraRteMediaSourceState) {
        audioState = state
        listeners.forEach { it.onAudioStateChanged(state) }
    }
}

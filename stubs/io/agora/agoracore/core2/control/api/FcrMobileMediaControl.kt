/*
 * Stand-in for the real-time SDK: the local devices of one engine (camera, microphone, speaker,
 * screen capture). Nothing is captured or drawn; the server's implementation keeps the state that
 * the calls set and reflects it in the user's streams. Kotlin, because callers pass named and
 * default arguments; camera position is read both as a property and as getCameraPosition().
 */
package io.agora.agoracore.core2.control.api

import android.content.Context
import android.view.View
import io.agora.agoracore.core2.bean.FcrDeviceType
import io.agora.agoracore.core2.control.observer.FcrMobileMediaObserver
import io.agora.agoracore.rte2.internal.bean.AgoraRtcScreenCaptureParams
import io.agora.agoracore.rte2.pub.bean.AgoraRtcCameraPosition
import io.agora.agoracore.rte2.pub.bean.AgoraRteMediaSourceState
import io.agora.agoracore.rte2.pub.bean.AgoraRteVideoRenderConfig
import io.agora.agoracore.rte2.pub.track.api.AgoraRteVideoEffectEnhancer
import io.agora.agoracore.rte2.pub.track.bean.AgoraRtcAiDenoiseLevel
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

abstract class FcrMobileMediaControl {
    /** A local capture device. */
    class DeviceInfo(val deviceId: String, val deviceName: String)

    /** Audio effects of the microphone; only the chosen level is kept. */
    class AudioEffectEnhancer {
        var aiDenoiseLevel: AgoraRtcAiDenoiseLevel? = null
            private set

        fun setAiDenoiseLevel(level: AgoraRtcAiDenoiseLevel) {
            aiDenoiseLevel = level
        }
    }

    abstract val cameraInfo: DeviceInfo
    abstract val micInfo: DeviceInfo
    abstract val videoEffectEnhancer: AgoraRteVideoEffectEnhancer
    abstract val audioEffectEnhancer: AudioEffectEnhancer
    abstract val mirrorState: Boolean

    abstract fun getCameraPosition(): AgoraRtcCameraPosition

    abstract fun getDeviceState(type: FcrDeviceType): AgoraRteMediaSourceState
    /** Null on success, else why the device could not be opened. */
    abstract fun openDevice(type: FcrDeviceType): AgoraRteError?
    abstract fun closeDevice(type: FcrDeviceType): AgoraRteError?
    abstract fun switchCamera()
    abstract fun setMirrorState(enable: Boolean)
    abstract fun enableSpeaker(enable: Boolean)
    abstract fun isSpeakerEnabled(): Boolean
    abstract fun adjustOutputVolume(volume: Int)

    abstract fun startCameraPreview(view: View, renderConfig: AgoraRteVideoRenderConfig? = null)
    abstract fun stopCameraPreview(view: View)
    abstract fun stopCameraPreviewOnAllCanvas()
    abstract fun startCameraTest()
    abstract fun stopCameraTest()
    abstract fun startLoopbackRecording()
    abstract fun stopLoopbackRecording()

    abstract fun getScreenCaptureState(): AgoraRteMediaSourceState
    abstract fun startScreenCapture(context: Context, params: AgoraRtcScreenCaptureParams? = null, callback: FcrCallback<*>? = null)
    abstract fun stopScreenCapture()

    abstract fun addObserver(observer: FcrMobileMediaObserver)
    abstract fun removeObserver(observer: FcrMobileMediaObserver)
}

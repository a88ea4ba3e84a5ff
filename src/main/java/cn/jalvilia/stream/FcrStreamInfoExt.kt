/*
 * Predicates on AgoraRteStreamInfo that say whether a stream's microphone audio, screen-share
 * audio or video can be played. Each "enable" check needs both an open stream state and an OPEN
 * state on the matching source device.
 */
package cn.jalvilia.stream

import io.agora.agoracore.rte2.pub.bean.AgoraMediaState
import io.agora.agoracore.rte2.pub.bean.AgoraRteAudioSourceType
import io.agora.agoracore.rte2.pub.bean.AgoraRteMediaSourceState
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteVideoSourceType

/**
 * Two streams count as the same when their streamId values are equal; no other field is compared.
 */
fun AgoraRteStreamInfo.isSameStream(streamInfo: AgoraRteStreamInfo) = streamId == streamInfo.streamId

// 麦克风能拉流
fun AgoraRteStreamInfo.isMicAudioEnable(): Boolean {
    // Example: a MIC source with audioState Open but an audioSourceState other than OPEN gives
    // false.
    return hasMicAudioStream() && isOpenMicAudioDevice()
}

// 有麦克风流
fun AgoraRteStreamInfo.hasMicAudioStream(): Boolean {
    val isAudioStream =
        this.audioSourceType == AgoraRteAudioSourceType.MIC
    // Screen-share (LOOPBACK) audio never counts here, even when it is open.
    return isAudioStream && audioState == AgoraMediaState.Open
}

// 屏幕分享可拉流
fun AgoraRteStreamInfo.isScreenAudioEnable(): Boolean {
    return hasScreenAudioStream() && isOpenScreenAudioDevice()
}

//可以渲染视频
fun AgoraRteStreamInfo.enableRenderVideo(): Boolean {
    val isScreenVideo =  this.isScreenVideoEnable
    // True when either the isScreenVideoEnable property or the camera check holds.
    return isScreenVideo || this.isCameraVideoEnable()
}

//摄像头可以拉流
fun AgoraRteStreamInfo.isCameraVideoEnable(): Boolean {
    return hasCameraVideoStream() && isOpenCameraVideoDevice()
}

//  摄像头是开启状态
fun AgoraRteStreamInfo.isOpenCameraVideoDevice(): Boolean {
    return videoSourceType == AgoraRteVideoSourceType.CAMERA
            && videoSourceState == AgoraRteMediaSourceState.OPEN
}

//  有屏幕分享音频流
fun AgoraRteStreamInfo.hasScreenAudioStream(): Boolean {
    // Requires a LOOPBACK source, so microphone audio never counts here.
    val isAudioStream = this.audioSourceType == AgoraRteAudioSourceType.LOOPBACK
    return isAudioStream && audioState == AgoraMediaState.Open
}

// 打开麦克风的device
fun AgoraRteStreamInfo.isOpenMicAudioDevice(): Boolean {
    return audioSourceType == AgoraRteAudioSourceType.MIC
            && audioSourceState == AgoraRteMediaSourceState.OPEN
}

//屏幕分享音频设备是开启状态
fun AgoraRteStreamInfo.isOpenScreenAudioDevice(): Boolean {
    return audioSourceType == AgoraRteAudioSourceType.LOOPBACK
            && audioSourceState == AgoraRteMediaSourceState.OPEN
}

// 有摄像头视频流
fun AgoraRteStreamInfo.hasCameraVideoStream(): Boolean {
    // Requires a CAMERA source, so a screen-share video never counts here.
    return videoSourceType == AgoraRteVideoSourceType.CAMERA && videoState == AgoraMediaState.Open
}

// 屏幕分享视频可拉流
val AgoraRteStreamInfo.isScreenVideoEnable: Boolean
    get() = videoSourceType == AgoraRteVideoSourceType.SCREEN && videoState == AgoraMediaState.Open
            && videoSourceState == AgoraRteMediaSourceState.OPEN

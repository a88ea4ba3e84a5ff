/*
 * Changes the audio output route through the core engine's mobile media control, and records each
 * switch with FcrActionStatusPresenter. Every supported route first opens the SPEAKER device;
 * enableSpeaker then decides whether output goes to the loudspeaker. mute closes that same device
 * instead. The recorded codes come from this code: 1 for speakerphone, 2 for earpiece, 3 for mute
 * and 4 for headset or Bluetooth.
 */
package cn.jalvilia.component.helper

import cn.jalvilia.component.bars.FcrActionStatusPresenter
import cn.jalvilia.log.LogX

import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.bean.FcrDeviceType
import io.agora.agoracore.rte2.pub.bean.AgoraRteAudioRouteMode

object FcrSwitchAudioHelper {
    private const val TAG = "FcrSwitchAudioHelper"


    fun switchAudioMode(coreEngine: FcrCoreEngine,routeMode: AgoraRteAudioRouteMode) {
        LogX.i(TAG,"routeMode:$routeMode")
        // Any route not listed below only logs a warning. Nothing is recorded, and the devices are
        // left as they are.
        when (routeMode) {
            AgoraRteAudioRouteMode.EARPIECE -> {
                FcrActionStatusPresenter.recordSwitchAction(2)
                coreEngine.mobileMediaControl.openDevice(FcrDeviceType.SPEAKER)
                coreEngine.mobileMediaControl.enableSpeaker(false)
            }
            AgoraRteAudioRouteMode.SPEAKER_PHONE -> {
                FcrActionStatusPresenter.recordSwitchAction(1)
                coreEngine.mobileMediaControl.openDevice(FcrDeviceType.SPEAKER)
                coreEngine.mobileMediaControl.enableSpeaker(true)
            }
            // Bluetooth and both headset modes make the same device calls as the earpiece. They
            // differ only in the recorded code, 4.
            AgoraRteAudioRouteMode.BLUETOOTH,
            AgoraRteAudioRouteMode.HEADSET,
            AgoraRteAudioRouteMode.HEADSET_WITH_MIC -> {
                FcrActionStatusPresenter.recordSwitchAction(4)
                coreEngine.mobileMediaControl.openDevice(FcrDeviceType.SPEAKER)
                coreEngine.mobileMediaControl.enableSpeaker(false)
            }
            else -> LogX.w(TAG, "unsupported routeMode:$routeMode")
        }
    }

    fun mute(coreEngine: FcrCoreEngine) {
        FcrActionStatusPresenter.recordSwitchAction(3)
        // The switch code is recorded before the close, so it is kept whatever closeDevice
        // returns. The return value is only logged.
        val error = coreEngine.mobileMediaControl.closeDevice(FcrDeviceType.SPEAKER)
        LogX.i(TAG,"mute error: $error")
    }
}

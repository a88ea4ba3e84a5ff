/*
 * Handles the result of a microphone open attempt. When the attempt reports failure but the engine
 * still shows the microphone as OPEN, it closes the microphone through the same provider, so the
 * device matches the reported result.
 */
package cn.jalvilia.ui.room

import cn.jalvilia.scene.provider.FcrUIDeviceProvider

import io.agora.agoracore.core2.bean.FcrDeviceType
import io.agora.agoracore.rte2.pub.bean.AgoraRteMediaSourceState
import io.agora.core.common.error.AgoraRteError

internal class FcrMicOpenCallback(
    private val fragment: FcrBaseRoomFragment,
    private val scope: FcrUIDeviceProvider
) : (Boolean, AgoraRteError?) -> Unit {
    override fun invoke(isOpen: Boolean, err: AgoraRteError?) {
        if (!isOpen) {
            val state =
                fragment.coreEngine.mobileMediaControl.getDeviceState(FcrDeviceType.MICROPHONE)
            // Any state other than OPEN needs no close and is left alone.
            if (state == AgoraRteMediaSourceState.OPEN) {
                scope.closeDevice(FcrDeviceType.MICROPHONE)
            }
        }
    }
}

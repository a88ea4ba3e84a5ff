/*
 * Handles the result of a camera open attempt. When the attempt reports failure but the engine
 * still shows the camera as OPEN, it closes the camera through the same provider, so the device
 * matches the reported result.
 */
package cn.jalvilia.ui.room

import cn.jalvilia.scene.provider.FcrUIDeviceProvider

import io.agora.agoracore.core2.bean.FcrDeviceType
import io.agora.agoracore.rte2.pub.bean.AgoraRteMediaSourceState
import io.agora.core.common.error.AgoraRteError

internal class FcrCameraOpenCallback(
    private val fragment: FcrBaseRoomFragment,
    private val scope: FcrUIDeviceProvider
) : (Boolean, AgoraRteError?) -> Unit {
    override fun invoke(isOpen: Boolean, err: AgoraRteError?) {
        if (!isOpen) {
            val state =
                fragment.coreEngine.mobileMediaControl.getDeviceState(FcrDeviceType.CAMERA)
            // Any state other than OPEN needs no close and is left alone.
            if (state == AgoraRteMediaSourceState.OPEN) {
                scope.closeDevice(FcrDeviceType.CAMERA)
            }
        }
    }
}

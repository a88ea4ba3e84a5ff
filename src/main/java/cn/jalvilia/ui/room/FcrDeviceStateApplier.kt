/*
 * Applies a saved device state inside a device provider scope. The microphone is always either
 * opened or closed. The camera is only ever opened. Each open passes a callback that closes the
 * device again if the attempt fails while the engine reports it open.
 */
package cn.jalvilia.ui.room

import cn.jalvilia.scene.provider.FcrUIDeviceProvider
import cn.jalvilia.scene.provider.FcrUIDeviceState

import io.agora.agoracore.core2.bean.FcrDeviceType

internal class FcrDeviceStateApplier(
    private val deviceState: FcrUIDeviceState,
    private val fragment: FcrBaseRoomFragment
) : (FcrUIDeviceProvider) -> Unit {

    override fun invoke(scope: FcrUIDeviceProvider) {
        if (deviceState.isMicOpen) {
            scope.tryOpenDevice(
                fragment.roomId,
                FcrDeviceType.MICROPHONE,
                FcrMicOpenCallback(fragment, scope)
            )
        } else {
            scope.closeDevice(FcrDeviceType.MICROPHONE)
        }

        // There is no else branch, so a closed camera in the saved state leaves the current camera
        // as it is.
        if (deviceState.isCameraOpen) {
            scope.tryOpenDevice(
                fragment.roomId,
                FcrDeviceType.CAMERA,
                FcrCameraOpenCallback(fragment, scope)
            )
        }
    }
}

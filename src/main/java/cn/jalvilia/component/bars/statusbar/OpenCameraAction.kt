/*
 * A function object that asks a device provider to try opening the camera for the owner's room,
 * and CameraOpenResult then handles the state change and the toast.
 */
package cn.jalvilia.component.bars.statusbar

import cn.jalvilia.scene.provider.FcrUIDeviceProvider

import io.agora.agoracore.core2.bean.FcrDeviceType

internal class OpenCameraAction(
    private val owner: FcrStatusBarComponent
) : (FcrUIDeviceProvider) -> Unit {
    override fun invoke(scope: FcrUIDeviceProvider) {
        scope.tryOpenDevice(
            owner.roomId,
            FcrDeviceType.CAMERA,
            CameraOpenResult(owner)
        )
    }
}

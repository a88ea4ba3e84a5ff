/*
 * Stateless function object that reports whether the given device state has the camera open.
 */
package cn.jalvilia.component.waitingroom

import cn.jalvilia.scene.provider.FcrUIDeviceState

private object CameraOpenQuery : (FcrUIDeviceState) -> Boolean {
    override fun invoke(deviceState: FcrUIDeviceState): Boolean = deviceState.isCameraOpen
}

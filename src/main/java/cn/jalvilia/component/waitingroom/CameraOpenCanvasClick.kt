/*
 * Function object that acts on a canvas click only when the device state reports the camera open,
 * and otherwise does nothing.
 */
package cn.jalvilia.component.waitingroom

import cn.jalvilia.scene.provider.FcrUIDeviceState

private class CameraOpenCanvasClick(
    private val fragment: FcrWaitingRoomUISceneFragment
) : (FcrUIDeviceState) -> Unit {
    override fun invoke(deviceState: FcrUIDeviceState) {
        if (deviceState.isCameraOpen) {
            fragment.onClickCanvas()
        }
    }
}

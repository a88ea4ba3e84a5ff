/*
 * Copies the captured device state's camera-open flag into whichever device provider it is invoked
 * with, as its pre-local camera setting.
 */
package cn.jalvilia.component.waitingroom

import cn.jalvilia.scene.provider.FcrUIDeviceProvider
import cn.jalvilia.scene.provider.FcrUIDeviceState

private class PreLocalCameraOpenSetter(
    private val deviceState: FcrUIDeviceState
) : (FcrUIDeviceProvider) -> Unit {
    override fun invoke(provider: FcrUIDeviceProvider) {
        provider.preLocalCameraOpen = deviceState.isCameraOpen
    }
}

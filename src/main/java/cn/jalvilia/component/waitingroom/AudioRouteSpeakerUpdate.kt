/*
 * Function object that ignores the device state it receives and only refreshes the fragment's
 * speaker view.
 */
package cn.jalvilia.component.waitingroom

import cn.jalvilia.scene.provider.FcrUIDeviceState

private class AudioRouteSpeakerUpdate(
    private val fragment: FcrWaitingRoomUISceneFragment
) : (FcrUIDeviceState) -> Unit {
    override fun invoke(deviceState: FcrUIDeviceState) = fragment.updateSpeakerView()
}

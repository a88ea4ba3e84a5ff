/*
 * Sets the given device state's mic flag from the captured media source state: true only for OPEN,
 * false otherwise.
 */
package cn.jalvilia.component.waitingroom

import cn.jalvilia.scene.provider.FcrUIDeviceState

import io.agora.agoracore.rte2.pub.bean.AgoraRteMediaSourceState

private class MicOpenSetter(
    private val mediaState: AgoraRteMediaSourceState
) : (FcrUIDeviceState) -> Unit {
    override fun invoke(deviceState: FcrUIDeviceState) {
        deviceState.isMicOpen = mediaState == AgoraRteMediaSourceState.OPEN
    }
}

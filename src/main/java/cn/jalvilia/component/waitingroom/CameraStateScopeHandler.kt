/*
 * Records the camera-open flag from the captured media source state, then pushes that flag into
 * the device provider scope.
 */
package cn.jalvilia.component.waitingroom

import cn.jalvilia.scene.provider.FcrUIDeviceProvider
import cn.jalvilia.scene.provider.FcrUIDeviceState

import io.agora.agoracore.rte2.pub.bean.AgoraRteMediaSourceState

internal class CameraStateScopeHandler(
    private val mediaState: AgoraRteMediaSourceState
) : (FcrUIDeviceState) -> Unit? {
    override fun invoke(deviceState: FcrUIDeviceState): Unit? {
        // Only OPEN counts as open; any other media state sets the flag false.
        deviceState.isCameraOpen = mediaState == AgoraRteMediaSourceState.OPEN
        // The scope call's result is passed back as the nullable Unit.
        return FcrUIDeviceProvider.scope {
            preLocalCameraOpen = deviceState.isCameraOpen
        }
    }
}

/*
 * Records whether the camera is open into FcrInnerData, so CameraOpenedHandler can later restore
 * it. The state comes from the room's media control.
 */
package cn.jalvilia.ui.room.base

import cn.jalvilia.ui.room.backgroundswitcher.FcrForegroundBackgroundCameraType
import cn.jalvilia.ui.room.backgroundswitcher.FcrInnerData
import io.agora.agoracore.core2.bean.FcrDeviceType
import io.agora.agoracore.rte2.pub.bean.AgoraRteMediaSourceState

internal class CameraStateUpdater(private val fragment: FcrBaseUISceneFragment<*>) {
    operator fun invoke(it: FcrInnerData) {
        // Outside a room the stored cameraOpened value is kept unchanged.
        if (it.isInRoom) {
            it.cameraOpened = fragment.coreEngine.mobileMediaControl.getDeviceState(FcrDeviceType.CAMERA).let {
                // Only an OPEN media source counts as open; every other source state is stored as
                // CLOSE.
                if (it == AgoraRteMediaSourceState.OPEN) FcrForegroundBackgroundCameraType.OPEN else FcrForegroundBackgroundCameraType.CLOSE
            }
        }
    }
}

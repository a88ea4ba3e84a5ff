/*
 * Restores the camera after a foreground or background switch. It reads the saved camera state
 * from FcrInnerData and opens the camera through a provider scope only when that state is OPEN.
 */
package cn.jalvilia.ui.room.base

import cn.jalvilia.scene.provider.FcrUIDeviceProvider
import cn.jalvilia.ui.room.backgroundswitcher.FcrForegroundBackgroundCameraType
import cn.jalvilia.ui.room.backgroundswitcher.FcrInnerData

internal class CameraOpenedHandler(private val fragment: FcrBaseUISceneFragment<*>) {
    operator fun invoke(it: FcrInnerData) {
        // A CLOSE state leaves the camera untouched, so a camera that was off stays off.
        if (it.cameraOpened == FcrForegroundBackgroundCameraType.OPEN) {
            FcrUIDeviceProvider.scope { OpenCameraInScope(fragment)(this) }
        }
    }
}

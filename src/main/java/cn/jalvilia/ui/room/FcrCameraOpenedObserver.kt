/*
 * Reacts to foreground and background data: when the stored camera flag is OPEN, it runs a camera
 * opener inside a device provider scope. A CLOSE flag does nothing.
 */
package cn.jalvilia.ui.room

import cn.jalvilia.scene.provider.FcrUIDeviceProvider
import cn.jalvilia.ui.room.backgroundswitcher.FcrForegroundBackgroundCameraType
import cn.jalvilia.ui.room.backgroundswitcher.FcrInnerData

internal class FcrCameraOpenedObserver(
    private val fragment: FcrBaseRoomFragment
) : (FcrInnerData) -> Unit {
    override fun invoke(it: FcrInnerData) {
        if (it.cameraOpened == FcrForegroundBackgroundCameraType.OPEN) {
            FcrUIDeviceProvider.scope(FcrCameraForegroundOpener(fragment))
        }
    }
}

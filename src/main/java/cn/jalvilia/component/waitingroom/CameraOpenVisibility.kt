/*
 * Maps a device state to VISIBLE when the camera is open, otherwise INVISIBLE, which keeps layout
 * space.
 */
package cn.jalvilia.component.waitingroom

import android.view.View
import cn.jalvilia.scene.provider.FcrUIDeviceState

private object CameraOpenVisibility : (FcrUIDeviceState) -> Int {
    override fun invoke(it: FcrUIDeviceState): Int {
        return if(it.isCameraOpen) View.VISIBLE else View.INVISIBLE
    }
}

/*
 * Maps a device state to VISIBLE when the camera is closed, otherwise INVISIBLE, so the view keeps
 * its layout space.
 */
package cn.jalvilia.component.waitingroom

import android.view.View
import cn.jalvilia.scene.provider.FcrUIDeviceState

private object CameraClosedVisibility : (FcrUIDeviceState) -> Int {
    override fun invoke(it: FcrUIDeviceState): Int {
        return if(!it.isCameraOpen) View.VISIBLE else View.INVISIBLE
    }
}

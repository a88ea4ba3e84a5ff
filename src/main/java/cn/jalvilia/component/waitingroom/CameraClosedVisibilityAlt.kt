/*
 * Returns VISIBLE when the camera is closed and INVISIBLE otherwise, the same mapping as
 * CameraClosedVisibility.
 */
package cn.jalvilia.component.waitingroom

import android.view.View
import cn.jalvilia.scene.provider.FcrUIDeviceState

private object CameraClosedVisibilityAlt : (FcrUIDeviceState) -> Int {
    override fun invoke(it: FcrUIDeviceState): Int {
        return if(!it.isCameraOpen) View.VISIBLE else View.INVISIBLE
    }
}

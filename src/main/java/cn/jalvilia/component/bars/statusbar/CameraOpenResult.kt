/*
 * Handles the result of trying to open the camera. On success, it marks the owner's camera as on
 * and then shows a normal toast. The error is ignored, so every failure shows the same host-forbid
 * alarm toast.
 */
package cn.jalvilia.component.bars.statusbar

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast

import io.agora.core.common.error.AgoraRteError

internal class CameraOpenResult(
    private val owner: FcrStatusBarComponent
) : (Boolean, AgoraRteError?) -> Unit {
    override fun invoke(success: Boolean, error: AgoraRteError?) {
        if (success) {
            owner.setCameraState(true)
            FcrToast.normal(R.string.fmt_toolbar_tips_camera_open)
        } else {
            FcrToast.alarm(R.string.fmt_toolbar_tips_host_forbid_open_camera)
        }
    }
}

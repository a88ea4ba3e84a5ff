/*
 * Shows a toast for the outcome of opening the camera: a normal tip on success and an alarm tip on
 * refusal.
 */
package cn.jalvilia.component.members.presenter

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast

internal val PeerCameraToastResult: (Boolean) -> Unit = { isSuccess ->
    if (isSuccess) {
        FcrToast.normal(R.string.fmt_toolbar_tips_camera_open)
    } else {
        FcrToast.alarm(R.string.fmt_toolbar_tips_host_forbid_open_camera)
    }
}

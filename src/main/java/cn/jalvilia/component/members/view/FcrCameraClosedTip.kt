/*
 * Shows the camera-closed toast each time it is invoked and takes no arguments.
 */
package cn.jalvilia.component.members.view

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast

internal object FcrCameraClosedTip : () -> Unit {
    override fun invoke() {
        FcrToast.normal(R.string.fmt_toolbar_tips_camera_close)
    }
}

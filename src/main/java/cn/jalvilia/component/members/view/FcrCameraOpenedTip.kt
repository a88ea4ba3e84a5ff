/*
 * Shows the camera-opened toast each time it is called and ignores the Boolean argument.
 */
package cn.jalvilia.component.members.view

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast

internal object FcrCameraOpenedTip : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        FcrToast.normal(R.string.fmt_toolbar_tips_camera_open)
    }
}

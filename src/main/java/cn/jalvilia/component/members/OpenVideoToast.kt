/*
 * Shows the camera-open toast whenever invoked; the Boolean argument is ignored.
 */
package cn.jalvilia.component.members

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast

object OpenVideoToast : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        FcrToast.normal(R.string.fmt_toolbar_tips_camera_open)
    }
}

/*
 * Zero-argument callable that shows a normal toast saying the camera was closed.
 */
package cn.jalvilia.component.members

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast

object CloseVideoToast : () -> Unit {
    override fun invoke() {
        FcrToast.normal(R.string.fmt_toolbar_tips_camera_close)
    }
}

/*
 * A stateless singleton function that shows the camera-closed toast. Because it is an object,
 * every use shares one instance.
 */
package cn.jalvilia.component.bars.actionbar

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import kotlin.jvm.internal.Lambda

/**
 * Shows the toast for a closed camera.
 */
internal object CameraCloseToast : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        FcrToast.normal(R.string.fmt_toolbar_tips_camera_close)
    }

}

/*
 * Shows a normal toast with the camera-closed tip each time it is invoked.
 */
package cn.jalvilia.component.bars.statusbar

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast

internal val CameraCloseToast: () -> Unit =
    { FcrToast.normal(R.string.fmt_toolbar_tips_camera_close) }

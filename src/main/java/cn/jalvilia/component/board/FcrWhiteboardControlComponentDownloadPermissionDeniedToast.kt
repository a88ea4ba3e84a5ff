/*
 * A stateless singleton action that takes no arguments and shows a normal toast with the
 * whiteboard download-permission-denied string.
 */
package cn.jalvilia.component.board

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast

internal object FcrWhiteboardControlComponentDownloadPermissionDeniedToast : () -> Unit {
    override fun invoke() {
        FcrToast.normal(R.string.fmt_whiteboard_tips_download_permission_denied)
    }
}

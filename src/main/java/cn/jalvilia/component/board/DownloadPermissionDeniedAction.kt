/*
 * A stateless singleton action that, when invoked, only shows one fixed localized toast string.
 */
package cn.jalvilia.component.board

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast

/**
 * 无下载权限时提示用户。
 */
internal object DownloadPermissionDeniedAction : () -> Unit {
    override fun invoke() {
        FcrToast.normal(R.string.fmt_whiteboard_tips_download_permission_denied)
    }
}

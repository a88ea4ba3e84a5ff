/*
 * Handles the result of promoting a member to co-host: success closes the member action dialog,
 * and failure picks an alarm toast by error code.
 */
package cn.jalvilia.component.members.view

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast

import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

/**
 * [upgrade to cohost] 升级为副主播回调
 */
class FcrMemberActionDialogMakeCohostCallback(private val dialog: FcrMemberActionDialog): FcrCallback<Any> {
    override fun onSuccess(res: Any?) {
        dialog.dismiss()
    }

    override fun onFailure(error: AgoraRteError) {
        // Only code 720403001 gets the co-host limit toast; every other code shares one generic
        // error toast.
        if (error.code == 720403001) { // 副主播已满
            FcrToast.alarm(R.string.fmt_attendies_toast_cohost_upper_limit)
        } else {
            FcrToast.alarm(R.string.fmt_attendies_button_revokehost_error)
        }
    }
}

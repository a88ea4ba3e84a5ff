/*
 * Handles the result of making a member host: success closes the member action dialog, and any
 * failure, whatever its code, shows the same fixed alarm toast.
 */
package cn.jalvilia.component.members.view

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast

import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

/**
 * [upgrade to host] 主持人升级回调
 */
class FcrMemberActionDialogMakeHostCallback(private val dialog: FcrMemberActionDialog): FcrCallback<Any> {
    override fun onSuccess(res: Any?) {
        dialog.dismiss()
    }

    override fun onFailure(error: AgoraRteError) {
        FcrToast.alarm(R.string.fmt_attendies_button_revokehost_error)
    }
}

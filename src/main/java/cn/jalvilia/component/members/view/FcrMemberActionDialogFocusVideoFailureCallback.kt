/*
 * Reports a failed video lock; success does nothing, and only the failure path logs and alerts.
 */
package cn.jalvilia.component.members.view

import cn.jalvilia.log.LogX
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast

import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

/**
 * 锁视频流失败回调
 */
class FcrMemberActionDialogFocusVideoFailureCallback(private val opTag: String, val dialog: FcrMemberActionDialog): FcrCallback<AgoraRteError> {

    override fun onSuccess(res: AgoraRteError?) {
    }

    override fun onFailure(error: AgoraRteError) {
        LogX.e("FcrMemberActionDialog", "$opTag failed: ${error.message}")
        // Uses the error's own message, falling back to the localized operation-failed text from
        // the dialog's context when the message is null.
        FcrToast.alarm(error.message ?: dialog.context.getString(R.string.fmt_attendies_tips_operation_failed))
    }
}

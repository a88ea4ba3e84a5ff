/*
 * Handles the result of moving a member into a breakout group: success shows a success toast and
 * redraws the dialog, and failure shows an alarm.
 */
package cn.jalvilia.component.members.view

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast

import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

/**
 * 移动到分组房间回调
 */
class FcrMemberActionDialogMoveToBreakoutGroupCallback(private val dialog: FcrMemberActionDialog) : FcrCallback<Any> {
    override fun onSuccess(res: Any?) {
        FcrToast.normal(R.string.fmt_attendies_tips_operation_success)
        dialog.refreshDialog()
    }

    override fun onFailure(error: AgoraRteError) {
        // Falls back to the localized operation-failed text when the error has no message.
        FcrToast.alarm(error.message ?: dialog.context.getString(R.string.fmt_attendies_tips_operation_failed))
    }

}

/*
 * Handles the result of blocking a user: success may send a delete-history message, then closes
 * and redraws the member action dialog, and failure shows an alarm.
 */
package cn.jalvilia.component.members.view

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast

import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.http.bean.HttpBaseRes
import io.agora.core.common.obs.FcrCallback

/**
 * 屏蔽用户回调
 */
class FcrMemberActionDialogBlockUsersCallback(private val blockHistory: Boolean, private val dialog: FcrMemberActionDialog) :FcrCallback<HttpBaseRes<Any>> {
    override fun onSuccess(res: HttpBaseRes<Any>?) {
        // Only when history blocking was requested is the message sent, using the member's user
        // id, before the dialog is dismissed.
        if(blockHistory) {
            dialog.sendDeleteHistoryMessage(dialog.member.userInfo.userId)
        }
        dialog.dismiss()
        dialog.refreshDialog()
    }

    override fun onFailure(error: AgoraRteError) {
        FcrToast.alarm(error.message ?: dialog.context.getString(R.string.fmt_attendies_tips_operation_failed))
    }
}

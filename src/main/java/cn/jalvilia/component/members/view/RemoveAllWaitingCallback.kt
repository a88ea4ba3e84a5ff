/*
 * Reports the outcome of removing everyone from the waiting room after a checkbox confirmation
 * dialog. Success toasts a confirmation. Failure toasts the error message, or a generic text when
 * that is null. Both paths close the dialog.
 */
package cn.jalvilia.component.members.view

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.component.dialog.FcrUICheckBoxDialog
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

class RemoveAllWaitingCallback(private val dialog: FcrUICheckBoxDialog, private val toolbar: FcrMemberBottomToolbar) : FcrCallback<Any>{
    override fun onSuccess(res: Any?) {
        FcrToast.normal(R.string.fmt_waitingroom_mobile_memberlist_tips_all_removed)
        dialog.dismiss()
    }

    override fun onFailure(error: AgoraRteError) {
        FcrToast.alarm(error.message ?: toolbar.activity.getString(R.string.fmt_attendies_tips_operation_failed))
        dialog.dismiss()
    }
}

/*
 * Reports the outcome of admitting everyone from the waiting room. On success it shows a toast,
 * calls FcrFragmentHelper.dismiss on the toolbar's activity, then closes the dialog. On failure it
 * toasts the error message, or a generic text when that is null, and closes the dialog.
 */
package cn.jalvilia.component.members.view

import cn.jalvilia.component.dialog.FcrUIFragmentDialog
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

class AdmitAllWaitingCallback(private val toolbar: FcrMemberBottomToolbar, private val dialog: FcrUIFragmentDialog) : FcrCallback<Any>{
    override fun onSuccess(res: Any?) {
        FcrToast.normal(R.string.fmt_waitingroom_mobile_memberlist_tips_all_amitted)
        FcrFragmentHelper.dismiss(toolbar.activity)
        dialog.dismiss()
    }

    override fun onFailure(error: AgoraRteError) {
        FcrToast.alarm(error.message ?: toolbar.activity.getString(R.string.fmt_attendies_tips_operation_failed))
        dialog.dismiss()
    }
}

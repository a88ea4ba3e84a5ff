/*
 * Handles the result of removing a member from the waiting room: success confirms with a toast,
 * then closes the fragment on the activity and the checkbox dialog, while failure only runs the
 * base handling.
 */
package cn.jalvilia.component.members.view

import androidx.fragment.app.FragmentActivity

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.component.dialog.FcrUICheckBoxDialog
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper

import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

/**
 * Callback for removing user from waiting room.
 */
class FcrMemberActionDialogRemoveFromWaitingRoomCallback(
    private val activity: FragmentActivity?,
    private val dialog: FcrUICheckBoxDialog
) : FcrCallback<Any> {

    override fun onSuccess(res: Any?) {
        FcrToast.normal(R.string.fmt_waitingroom_mobile_memberlist_tips_removed)
        // The activity is nullable, so the fragment dismissal is skipped when none was passed; the
        // checkbox dialog is dismissed either way.
        activity?.let { FcrFragmentHelper.dismiss(it) }
        dialog.dismiss()
    }

    override fun onFailure(error: AgoraRteError) {
        super.onFailure(error)
    }
}

/*
 * Shows a leave dialog telling the local user they were removed; its callback exits the scene with
 * reason KICKEDOUT and then closes the fragment.
 */
package cn.jalvilia.component.waitingroom

import cn.jalvilia.component.leave.FcrUILeaveConfirmDialog
import cn.jalvilia.scene.FcrUIExitReason
import cn.jalvilia.scene.helper.FcrUISceneHelper
import cn.jalvilia.ui.R

internal fun FcrWaitingRoomUISceneFragment.showLocalUserKickedOutDialog() {
    // requireActivity throws IllegalStateException when the fragment is detached, so call this
    // only while attached.
    FcrUILeaveConfirmDialog(
        requireActivity(),
        requireActivity().getString(R.string.fmt_toolbar_leave_confirm_dialog_kick_title),
        requireActivity().getString(R.string.fmt_leave_tips_removetip)
    ) {
        FcrUISceneHelper.exit(FcrUIExitReason.KICKEDOUT)
        onClickClose()
    }.show()
}

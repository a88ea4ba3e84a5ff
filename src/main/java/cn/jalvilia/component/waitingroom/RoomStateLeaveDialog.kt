/*
 * Shows a leave confirmation dialog with the end title and info text when the room has ended or
 * closed. Choosing leave exits through ExitOnCloseRoom.
 */
package cn.jalvilia.component.waitingroom

import cn.jalvilia.component.leave.FcrUILeaveConfirmDialog
import cn.jalvilia.ui.R

import io.agora.agoracore.core2.bean.FcrRoomState

fun showRoomStateLeaveDialog(fragment: FcrWaitingRoomUISceneFragment, state: FcrRoomState) {
    when (state) {
        FcrRoomState.ENDED,
        FcrRoomState.CLOSED -> {
            FcrUILeaveConfirmDialog(
                fragment.requireActivity(),
                fragment.resources.getString(R.string.fmt_toolbar_tips_leave_confirm_dialog_end_title),
                fragment.resources.getString(R.string.fmt_toolbar_tips_leave_confirm_dialog_end_info),
                onConfirm = ExitOnCloseRoom
            ).show()
        }

        else -> {}
    }
}

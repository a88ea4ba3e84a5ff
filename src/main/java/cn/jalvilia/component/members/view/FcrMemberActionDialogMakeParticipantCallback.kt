/*
 * Handles the result of a role change on a member, choosing the success toast and whether to close
 * the dialog from the action it was built with.
 */
package cn.jalvilia.component.members.view

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast

import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

class FcrMemberActionDialogMakeParticipantCallback(
    private val action: MemberAction,
    private val dialog: FcrMemberActionDialog
) : FcrCallback<Any> {
    override fun onSuccess(res: Any?) {
        // The toast text is formatted with the member's user name; REVOKE_COHOST and any other
        // action yield null, so no toast is shown.
        val message = when (action) {
            MemberAction.PROMOTE_TO_GUEST -> {    // 将嘉宾升级为演讲者
                dialog.context.getString(R.string.fmt_webinar_toast_user_promoted_to_presenter, dialog.member.userInfo.userName)
            }
            MemberAction.DEMOTE_TO_GUEST -> {     // 将演讲者降级为嘉宾
                dialog.context.getString(R.string.fmt_attendies_toast_demote_to_guest_success, dialog.member.userInfo.userName)
            }
            MemberAction.REVOKE_COHOST -> null    // 撤销副主播, 不显示提示信息
            else -> null
        }
        message?.let { FcrToast.normal(it) }
        // Only a promotion closes the dialog; after a demotion or revoke it stays open.
        if (action == MemberAction.PROMOTE_TO_GUEST) {
            dialog.dismiss()
        }
    }

    override fun onFailure(error: AgoraRteError) {
        // Code 720403001 shows the presenter-limit toast; all other codes share the generic error
        // toast.
        if (error.code == 720403001) {
            FcrToast.alarm(R.string.fmt_attendies_toast_presenter_upper_limit)
        } else {
            FcrToast.alarm(R.string.fmt_attendies_button_revokehost_error)
        }
    }
}

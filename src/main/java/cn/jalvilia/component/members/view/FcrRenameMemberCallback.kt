/*
 * Only success is handled. It rebuilds the member's user info with the new text, redraws the
 * owning dialog, shows a success toast and closes the dialog.
 */
package cn.jalvilia.component.members.view

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast

import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.core.common.obs.FcrCallback

private class FcrRenameMemberCallback(private val owner: FcrMemberActionDialog, private val text: String) : FcrCallback<Any> {
    override fun onSuccess(res: Any?) {
        // A new AgoraBaseUserInfo is built with text in the second position and every other field
        // copied, so only that value changes.
        owner.member.userInfo = AgoraBaseUserInfo(
            owner.member.userInfo.userId, text, owner.member.userInfo.role, owner.member.userInfo.avatar,
            owner.member.userInfo.connectorType, owner.member.userInfo.platform
        )
        // This runs after the assignment so the redrawn info shows the new text.
        owner.setupUserInfo()

        FcrToast.normal(R.string.fmt_additional_tips_nickname_change_success)

        owner.dismiss()
    }
}

/*
 * Takes the text entered in the rename box and asks the room's user control to give the chosen
 * user that name, after checking the local user's change-name permission.
 */
package cn.jalvilia.component.members

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast

import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo

/**
 * rename 输入框回调
 */
internal class RenameInputHandler(
    private val fragment: FcrUIMemberListFragment,
    private val userInfo: AgoraBaseUserInfo
) : (String) -> Unit {

    override fun invoke(text: String) {
        val info = fragment.roomProvider.baseRoomControl?.privilegeControl
            ?.getLocalUserPermissionInfo(FcrPermissionAction.USER_CHANGE_NAME)
        // A missing permission record does not block; only a record with enable false shows the
        // rename-off toast and stops. If any control in the call chain below is null, no request
        // is sent and nothing is shown.
        if (info != null && !info.enable) {
            FcrToast.normal(R.string.fmt_additional_label_toast_rename_off)
            return
        }
        // 更新成新的昵称
        fragment
            .roomProvider
            .baseRoomControl
            ?.userControl
            ?.updateUserName(userInfo.userId, text, RenameSuccessCallback(fragment))
    }
}

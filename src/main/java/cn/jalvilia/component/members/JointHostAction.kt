/*
 * Promotes the member shown in the settings fragment to co-host. It first checks the local user's
 * USER_SET_ROLE permission through the room's privilege control. The role update then goes through
 * the given user control, and JointHostRoleCallback clears the fragment's dialog reference
 * afterwards.
 */
package cn.jalvilia.component.members

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import io.agora.agoracore.core2.control.api.FcrUserControl
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole

class JointHostAction(
    private val fragment: FcrUIMemberSettingFragment,
    private val userCtrl: FcrUserControl
) : () -> Unit {
    override fun invoke() {
        val localUserPermissionInfo =
            fragment.baseRoomControl?.privilegeControl?.getLocalUserPermissionInfo(
                FcrPermissionAction.USER_SET_ROLE
            )
        // Only a permission that is present and disabled blocks the call. If the room control or
        // the permission info is null, the update still goes ahead.
        if (localUserPermissionInfo != null && !localUserPermissionInfo.enable) {
            FcrToast.alarm(fragment.resources.getString(R.string.fmt_attendies_button_revokehost_error))
            return
        }
        userCtrl.updateRemoteUserRole(
            fragment.userInfo.userId,
            AgoraRteRole.COHOST,
            JointHostRoleCallback(fragment)
        )
    }
}

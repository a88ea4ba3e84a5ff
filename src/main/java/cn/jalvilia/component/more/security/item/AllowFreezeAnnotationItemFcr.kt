/*
 * Describes the switch that lets participants annotate a frozen screen, and ties the
 * frame-annotation permission and security action to the room given by roomId. isVisible decides
 * whether the switch is shown. It looks up the room control, then checks the ability, the local
 * user's role and the security info, in that order. callApi sends the new on or off value for
 * targetRoles and turns the result into a tip string or an error for the caller.
 */
package cn.jalvilia.component.more.security.item

import android.content.Context

import cn.jalvilia.ui.R
import cn.jalvilia.ui.room.FcrRoomControlManager

import io.agora.agoracore.core2.bean.FcrAbility
import io.agora.agoracore.core2.bean.FcrTargetUserType
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeControl
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.http.bean.HttpBaseRes
import io.agora.core.common.obs.FcrCallback

class AllowFreezeAnnotationItemFcr(
    itemId: String = "allow_freeze_screen_annotation",
    titleResId: Int = R.string.fmt_freeze_security_switch_freeze,
    targetRoles: Array<FcrTargetUserType> = arrayOf(FcrTargetUserType.PARTICIPANT),
    private val roomId: String? = null
) : FcrBaseSwitchSecurityItem(
    itemId = itemId,
    titleResId = titleResId,
    0,
    permissionAction = FcrPermissionAction.ROOM_FRAME_ANNOTATION,
    securityAction = FcrSecurityAction.FRAME_ANNOTATION,
    targetRoles = targetRoles,
    roomId = roomId
) {
    override fun isVisible(privilegeControl: FcrPrivilegeControl?): Boolean {
        // The let lambdas are inline, so each return inside them ends isVisible itself. The
        // trailing ?: false only covers a null roomId or a room with no control registered in
        // FcrRoomControlManager.
        return roomId?.let { FcrRoomControlManager.getRoomControl(it) }?.let { roomControl ->
            val abilityControl = roomControl.abilityControl
            // 能力判断
            if (abilityControl?.isAbilitySupported(FcrAbility.FRAME_ANNOTATION) != true) return false
            // 角色权限
            val role = roomControl.userControl?.localUser?.role
            // For example, a cohost sees the switch even when privilegeControl is null, as long as
            // the ability check above passed.
            if (role == AgoraRteRole.HOST || role == AgoraRteRole.COHOST) {
                return true
            }
            // 安全权限
            return privilegeControl?.getSecurityInfo(FcrSecurityAction.FRAME_ANNOTATION) != null
        } ?: false
    }

    override fun callApi(
        enable: Boolean,
        privilegeControl: FcrPrivilegeControl?,
        callback: SecurityItemCallback,
        context: Context?
    ) {
        privilegeControl?.allowFreezeScreenAnnotation(enable, targetRoles, object : FcrCallback<HttpBaseRes<Any>> {
            override fun onSuccess(res: HttpBaseRes<Any>?) {
                callback.onSuccess(
                    getStringResource(context, if (enable) R.string.fmt_security_tips_freeze_screen_annotation_on else R.string.fmt_security_tips_freeze_screen_annotation_off)
                )
            }

            override fun onFailure(error: AgoraRteError) {
                callback.onFailure(error)
            }

        })
    }
}

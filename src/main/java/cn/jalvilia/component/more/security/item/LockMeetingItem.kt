/*
 * Switch item that locks or unlocks the meeting, with participants as the only target role. When
 * the switch item calls callApi, the new value goes to the privilege control's room lock request.
 * The outcome comes back through the item callback, with a localized tip on success.
 */
package cn.jalvilia.component.more.security.item

import android.content.Context

import cn.jalvilia.ui.R

import io.agora.agoracore.core2.bean.FcrTargetUserType
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeControl
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.http.bean.HttpBaseRes
import io.agora.core.common.obs.FcrCallback

/**
 * 锁定会议/房间
 *
 */
class LockMeetingItem : FcrBaseSwitchSecurityItem(
    itemId = "lock_meeting",
    titleResId = R.string.fmt_screenshare_controlbar_security_list_lock,
    0,
    securityAction = FcrSecurityAction.LOCKED_ROOM,
    permissionAction = FcrPermissionAction.ROOM_LOCK,
    targetRoles = arrayOf(
        FcrTargetUserType.PARTICIPANT,
    ),
) {

    override fun callApi(
        enable: Boolean,
        privilegeControl: FcrPrivilegeControl?,
        callback: SecurityItemCallback,
        context: Context?
    ) {
        // A null privilegeControl skips the request, so the callback is never called.
        privilegeControl?.enableLockedRoom(enable, targetRoles, object : FcrCallback<HttpBaseRes<Any>> {
            override fun onSuccess(res: HttpBaseRes<Any>?) {
                // When enable is true this selects the lock-on tip, and when it is false the
                // lock-off tip. On failure the AgoraRteError is passed through unchanged.
                val messageResId = if (enable) {
                    R.string.fmt_security_tips_lock_meeting_on
                } else {
                    R.string.fmt_security_tips_lock_meeting_off
                }
                callback.onSuccess(getStringResource(context, resId = messageResId))
            }
            override fun onFailure(error: AgoraRteError) {
                callback.onFailure(error)
            }
        })
    }
}

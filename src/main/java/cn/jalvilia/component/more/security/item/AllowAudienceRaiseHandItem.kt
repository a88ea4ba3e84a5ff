/*
 * Switch item that turns hand raising on or off for the target roles, which default to the
 * audience, through the privilege control's allowHandsUp request. The base class is given the
 * security and permission actions. This class only overrides callApi, which turns a server reply
 * into a localized tip or passes the error on to the item callback.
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
 * 允许观众举手安全设置项
 *
 * 相关功能：
 * - 允许观众举手
 */
class AllowAudienceRaiseHandItem(
    itemId: String = "allow_raise_hand",
    titleResId: Int = R.string.fmt_webinar_allow_attendee_raise_hand,
    targetRoles: Array<FcrTargetUserType> = arrayOf(FcrTargetUserType.AUDIENCE),
) : FcrBaseSwitchSecurityItem(
    itemId = itemId,
    titleResId = titleResId,
    iconResId = 0,
    securityAction = FcrSecurityAction.HANDS_UP,
    permissionAction = FcrPermissionAction.USER_ALLOW_START_APPLICATION_HANDSUP,
    targetRoles = targetRoles
) {
    override fun callApi(
        enable: Boolean,
        privilegeControl: FcrPrivilegeControl?,
        callback: SecurityItemCallback,
        context: android.content.Context?
    ) {
        // The elvis branch runs when the safe call yields null, which covers a null
        // privilegeControl: no request is sent and callback gets error code -1 at once.
        privilegeControl?.allowHandsUp(
            enable, targetRoles,
            object : FcrCallback<HttpBaseRes<Any?>> {
                override fun onSuccess(res: HttpBaseRes<Any?>?) {
                    // The tip follows the requested enable value, not anything read from res,
                    // which is never inspected.
                    val messageResId = if (enable) R.string.fmt_security_tips_raise_hand_on
                    else R.string.fmt_security_tips_raise_hand_off
                    // context is passed through exactly as received, so it may be null at this
                    // point.
                    callback.onSuccess(getStringResource(context, messageResId))
                }

                override fun onFailure(error: AgoraRteError) {
                    // The SDK error is forwarded unchanged, so the caller sees its original code
                    // and message.
                    callback.onFailure(error)
                }
            }
        ) ?: callback.onFailure(AgoraRteError(-1, "privilegeControl is null"))
    }
}

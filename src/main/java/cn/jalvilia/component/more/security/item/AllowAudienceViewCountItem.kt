/*
 * Switch item that lets the target roles, audience by default, see the total participant count or
 * hides it from them, via the privilege control's allowViewUserCount request. The base class holds
 * the security and permission actions. callApi sends the request and maps the outcome to the
 * shared SecurityItemCallback: a localized tip on success, or the raw error on failure.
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
 * 允许观众查看参与者总数安全设置项
 *
 * 相关功能：
 * - 允许观众查看参与者总数
 */
class AllowAudienceViewCountItem(
    itemId: String = "allow_view_user_count",
    titleResId: Int = R.string.fmt_webinar_allow_attendee_view_total_participants,
    targetRoles: Array<FcrTargetUserType> = arrayOf(FcrTargetUserType.AUDIENCE),
) : FcrBaseSwitchSecurityItem(
    itemId = itemId,
    titleResId = titleResId,
    iconResId = 0,
    securityAction = FcrSecurityAction.VIEW_USER_COUNT,
    permissionAction = FcrPermissionAction.ROOM_ALLOW_VIEW_USER_COUNT,
    targetRoles = targetRoles
) {
    override fun callApi(
        enable: Boolean,
        privilegeControl: FcrPrivilegeControl?,
        callback: SecurityItemCallback,
        context: android.content.Context?
    ) {
        // targetRoles is the array fixed at construction, so a caller who passes other roles
        // changes who the setting applies to. The elvis fallback reports -1 without a request
        // whenever the safe call yields null.
        privilegeControl?.allowViewUserCount(
            enable,
            targetRoles,
            object : FcrCallback<HttpBaseRes<Any?>> {
                override fun onSuccess(res: HttpBaseRes<Any?>?) {
                    // For example, enable = true picks the view-count-on tip and false picks the
                    // off tip; the response body plays no part.
                    val messageResId = if (enable) R.string.fmt_security_tips_view_count_on
                    else R.string.fmt_security_tips_view_count_off
                    callback.onSuccess(getStringResource(context, messageResId))
                }

                // Failures reach the caller only through this path, with the error object
                // untouched.
                override fun onFailure(error: AgoraRteError) {
                    callback.onFailure(error)
                }
            }
        ) ?: callback.onFailure(AgoraRteError(-1, "privilegeControl is null"))
    }
}

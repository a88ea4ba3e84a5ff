/*
 * Describes the switch that allows or forbids the roles in targetRoles, by default participants,
 * to change their display name, using the change-name permission and security action. callApi is
 * its only override, and all other behaviour comes from the base item.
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

class AllowRenameItemFcr(
    itemId: String = "allow_rename",
    titleResId: Int = R.string.fmt_security_setting_label_rename,
    targetRoles: Array<FcrTargetUserType> = arrayOf(FcrTargetUserType.PARTICIPANT)
) : FcrBaseSwitchSecurityItem(
    itemId = itemId,
    titleResId = titleResId,
    0,
    permissionAction = FcrPermissionAction.USER_ALLOW_CHANGE_NAME,
    securityAction = FcrSecurityAction.CHANGE_NAME,
    targetRoles = targetRoles
) {

    override fun callApi(
        enable: Boolean,
        privilegeControl: FcrPrivilegeControl?,
        callback: SecurityItemCallback,
        context: Context?
    ) {
        // Once the request succeeds, enable picks the rename on or off tip. Failures are passed
        // through unchanged. With a null privilegeControl no request is sent and neither callback
        // method runs.
        privilegeControl?.allowChangeUserName(enable, targetRoles, object : FcrCallback<HttpBaseRes<Any>> {
            override fun onSuccess(res: HttpBaseRes<Any>?) {
                callback.onSuccess(
                    getStringResource(context, if (enable) R.string.fmt_security_tips_rename_on else R.string.fmt_security_tips_rename_off)
                )
            }

            override fun onFailure(error: AgoraRteError) {
                callback.onFailure(error)
            }
        })
    }
}

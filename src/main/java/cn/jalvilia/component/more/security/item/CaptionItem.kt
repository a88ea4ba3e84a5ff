/*
 * Describes the switch that allows or forbids participants to start captions in the room given by
 * roomId. Unlike the other switch items, it also passes the caption ability and roomId to the base
 * item. Its callApi reports success without a tip text.
 */
package cn.jalvilia.component.more.security.item

import android.content.Context

import cn.jalvilia.ui.R

import io.agora.agoracore.core2.bean.FcrAbility
import io.agora.agoracore.core2.bean.FcrTargetUserType
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeControl
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.http.bean.HttpBaseRes
import io.agora.core.common.obs.FcrCallback

class CaptionItem(
    private val roomId: String,
) : FcrBaseSwitchSecurityItem(
    itemId = "caption",
    titleResId = R.string.fmt_security_mainwindow_option_use_captions,
    0,
    permissionAction = FcrPermissionAction.STT_ALLOW_START_CAPTION,
    securityAction = FcrSecurityAction.CAPTION,
    targetRoles = arrayOf(FcrTargetUserType.PARTICIPANT),
    requiredAbility = FcrAbility.CAPTION,
    roomId = roomId
) {

    override fun callApi(
        enable: Boolean,
        privilegeControl: FcrPrivilegeControl?,
        callback: SecurityItemCallback,
        context: Context?
    ) {
        privilegeControl?.allowStartCaption(enable, targetRoles, object : FcrCallback<HttpBaseRes<Any>> {
            override fun onSuccess(res: HttpBaseRes<Any>?) {
                // No message is passed here, so the caller gets a success with no tip whichever
                // way enable was set.
                callback.onSuccess()
            }

            // The error from allowStartCaption reaches the caller unchanged.
            override fun onFailure(error: AgoraRteError) {
                callback.onFailure(error)
            }
        })
    }
}

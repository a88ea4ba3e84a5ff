/*
 * Switch item that turns the prompt sound on or off when participants join. When the switch item
 * calls callApi with the new value, this class forwards it to the privilege control for the
 * participant role and reports the outcome back through the item callback.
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
 * 允许入会提示音
 *
 */
class JoinPromptSoundItem : FcrBaseSwitchSecurityItem(
    itemId = "join_prompt_sound",
    titleResId = R.string.fmt_internalsetting_options_play_prompt,
    0,
    securityAction = FcrSecurityAction.JOIN_WITH_PROMPT_SOUND,
    permissionAction = FcrPermissionAction.STREAM_ALLOW_JOIN_WITH_PROMPT_SOUND,
    targetRoles = arrayOf(FcrTargetUserType.PARTICIPANT),
) {

    override fun callApi(
        enable: Boolean,
        privilegeControl: FcrPrivilegeControl?,
        callback: SecurityItemCallback,
        context: Context?
    ) {
        // The request carries the roles from targetRoles. Success reports no message. A null
        // privilegeControl sends nothing, so neither callback method runs.
        privilegeControl?.allowJoinWithPromptSound(enable, targetRoles, object : FcrCallback<HttpBaseRes<Any>> {
            override fun onSuccess(res: HttpBaseRes<Any>?) {
                callback.onSuccess()
            }
            override fun onFailure(error: AgoraRteError) {
                callback.onFailure(error)
            }
        })
    }
}

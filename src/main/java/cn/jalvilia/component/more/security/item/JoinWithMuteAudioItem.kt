/*
 * Switch item that decides whether members join with their microphone muted, by default for
 * participants and co-hosts. The constructor gives defaults for id, title and roles, and callers
 * may replace any of them. When toggled, callApi forwards the value to the privilege control for
 * those roles. On success it hands the item callback a localized tip that matches the new state.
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
 * 入会是否授权打开麦克风
 *
 */
class JoinWithMuteAudioItem(
    itemId: String = "join_with_mute_audio",
    titleResId: Int = R.string.fmt_meeting_setting_options_mute_participants,
    targetRoles: Array<FcrTargetUserType> = arrayOf(
        FcrTargetUserType.PARTICIPANT,
        FcrTargetUserType.CO_HOST
    ),
) : FcrBaseSwitchSecurityItem(
    itemId = itemId,
    titleResId = titleResId,
    0,
    securityAction = FcrSecurityAction.JOIN_WITH_MUTE_AUDIO,
    permissionAction = FcrPermissionAction.STREAM_ALLOW_JOIN_WITH_MUTE_AUDIO,
    targetRoles = targetRoles,
) {

    override fun callApi(
        enable: Boolean,
        privilegeControl: FcrPrivilegeControl?,
        callback: SecurityItemCallback,
        context: Context?
    ) {
        privilegeControl?.allowJoinWithMutedAudio(enable, targetRoles, object : FcrCallback<HttpBaseRes<Any>> {
            override fun onSuccess(res: HttpBaseRes<Any>?) {
                // When enable is true this picks the tip for joining muted being on, and when it
                // is false the tip for it being off. The text is resolved through
                // getStringResource with the passed context, which is nullable here.
                val messageResId = if (enable) {
                    R.string.fmt_security_tips_join_mute_on
                } else {
                    R.string.fmt_security_tips_join_mute_off
                }
                callback.onSuccess(getStringResource(context, resId = messageResId))
            }
            override fun onFailure(error: AgoraRteError) {
                callback.onFailure(error)
            }
        })
    }
}

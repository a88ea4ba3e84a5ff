/*
 * Switch item that decides whether members join with their camera off, aimed by default at
 * participants and co-hosts. Id, title and roles are constructor parameters with defaults, so
 * callers can reuse the same request for other roles. callApi sends the new switch value through
 * the privilege control. On success it passes a localized toast text to the item callback, and
 * failures are passed through unchanged.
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
 * 入会是否授权打开摄像头
 *
 */
class JoinWithCloseVideoItem(
    itemId: String = "join_with_close_video",
    titleResId: Int = R.string.fmt_meeting_setting_options_disable_video,
    targetRoles: Array<FcrTargetUserType> = arrayOf(
        FcrTargetUserType.PARTICIPANT,
        FcrTargetUserType.CO_HOST
    ),
) : FcrBaseSwitchSecurityItem(
    itemId = itemId,
    titleResId = titleResId,
    0,
    securityAction = FcrSecurityAction.JOIN_WITH_CLOSE_VIDEO,
    permissionAction = FcrPermissionAction.STREAM_ALLOW_JOIN_WHIT_CLOSE_VIDEO,
    targetRoles = targetRoles,
) {

    override fun callApi(
        enable: Boolean,
        privilegeControl: FcrPrivilegeControl?,
        callback: SecurityItemCallback,
        context: Context?
    ) {
        privilegeControl?.allowJoinWithMutedVideo(enable, targetRoles, object : FcrCallback<HttpBaseRes<Any>> {
            override fun onSuccess(res: HttpBaseRes<Any>?) {
                // The switch value is the opposite of the camera state. When enable is true,
                // members join with video off, so the turned-off message is chosen; when it is
                // false, the turned-on message is chosen.
                val messageResId = if (enable) {
                    R.string.fmt_meeting_setting_toast_turned_off_video
                } else {
                    R.string.fmt_meeting_setting_toast_turned_on_video
                }
                callback.onSuccess(getStringResource(context, resId = messageResId))
            }
            override fun onFailure(error: AgoraRteError) {
                callback.onFailure(error)
            }
        })
    }
}

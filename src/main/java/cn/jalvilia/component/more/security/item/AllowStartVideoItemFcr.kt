/*
 * Describes the switch that allows or forbids participants to start their video. The id and target
 * role are fixed and only the title is open to callers. callApi forwards the new value to
 * allowStartVideo and reports the outcome through SecurityItemCallback.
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

class AllowStartVideoItemFcr(
    titleResId: Int = R.string.fmt_security_start_video
) : FcrBaseSwitchSecurityItem(
    itemId = "allow_start_video",
    titleResId = titleResId,
    0,
    permissionAction = FcrPermissionAction.STREAM_ALLOW_START_VIDEO,
    securityAction = FcrSecurityAction.START_VIDEO,
    targetRoles = arrayOf(FcrTargetUserType.PARTICIPANT)
) {

    override fun callApi(
        enable: Boolean,
        privilegeControl: FcrPrivilegeControl?,
        callback: SecurityItemCallback,
        context: Context?
    ) {
        // On success the tip depends on enable, so false gives the start video off text. A null
        // privilegeControl skips the request and leaves the callback uncalled.
        privilegeControl?.allowStartVideo(enable, targetRoles, object : FcrCallback<HttpBaseRes<Any>> {
            override fun onSuccess(res: HttpBaseRes<Any>?) {
                callback.onSuccess(getStringResource(context, if (enable) R.string.fmt_security_tips_start_video_on else R.string.fmt_security_tips_start_video_off))
            }

            override fun onFailure(error: AgoraRteError) {
                callback.onFailure(error)
            }
        })
    }
}

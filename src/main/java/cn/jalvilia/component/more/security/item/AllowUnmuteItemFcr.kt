/*
 * Describes the switch that allows or forbids participants to unmute, mapping it to the
 * start-audio permission and security action with a fixed id and target role. callApi forwards the
 * new value to allowStartAudio and reports the outcome through SecurityItemCallback.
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

class AllowUnmuteItemFcr(
    titleResId: Int = R.string.fmt_security_setting_label_unmute
) : FcrBaseSwitchSecurityItem(
    itemId = "allow_unmute",
    titleResId = titleResId,
    0,
    permissionAction = FcrPermissionAction.STREAM_ALLOW_START_AUDIO,
    securityAction = FcrSecurityAction.START_AUDIO,
    targetRoles = arrayOf(FcrTargetUserType.PARTICIPANT)
) {

    override fun callApi(
        enable: Boolean,
        privilegeControl: FcrPrivilegeControl?,
        callback: SecurityItemCallback,
        context: Context?
    ) {
        // The tip is chosen from enable when the request succeeds, so true yields the start audio
        // on text. Errors reach the caller as received, and a null privilegeControl sends nothing.
        privilegeControl?.allowStartAudio(enable, targetRoles, object : FcrCallback<HttpBaseRes<Any>> {
            override fun onSuccess(res: HttpBaseRes<Any>?) {
                callback.onSuccess(getStringResource(context, if (enable) R.string.fmt_security_tips_start_audio_on else R.string.fmt_security_tips_start_audio_off))
            }

            override fun onFailure(error: AgoraRteError) {
                callback.onFailure(error)
            }
        })
    }
}

/*
 * Switch-type security setting that allows or forbids participants to start transcription; its
 * fixed id, title, action, permission, role and ability go to FcrBaseSwitchSecurityItem, and only
 * callApi is added here.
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

/**
 * 转写项
 */
class TranscribeItem(
    private val roomId: String
) : FcrBaseSwitchSecurityItem(
    itemId = "transcribe",
    titleResId = R.string.fmt_security_mainwindow_option_start_stop_transcription,
    iconResId = 0,
    securityAction = FcrSecurityAction.TRANSCRIBE,
    permissionAction = FcrPermissionAction.STT_ALLOW_START_TRANSCRIBE,
    targetRoles = arrayOf(FcrTargetUserType.PARTICIPANT),
    requiredAbility = FcrAbility.TRANSCRIBE,
    roomId = roomId
) {

    override fun callApi(
        enable: Boolean,
        privilegeControl: FcrPrivilegeControl?,
        callback: SecurityItemCallback,
        context: Context?
    ) {
        // Roles come from getTargetRoles, which is PARTICIPANT only here, and context is unused;
        // with a null privilegeControl nothing is sent and callback is never invoked.
        privilegeControl?.allowStartTranscribing(enable, targetRoles, object : FcrCallback<HttpBaseRes<Any>> {
            // The response body is dropped, so callback only learns of success or of the error.
            override fun onSuccess(obj: HttpBaseRes<Any>?) {
                callback.onSuccess()
            }

            override fun onFailure(error: AgoraRteError) {
                callback.onFailure(error)
            }
        })
    }
}

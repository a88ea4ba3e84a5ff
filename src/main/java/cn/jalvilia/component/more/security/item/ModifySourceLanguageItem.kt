/*
 * Switch item that lets participants change the source language used for speech recognition. It is
 * listed only when the base visibility check passes and the room, found by roomId, supports
 * captions or transcription. Its on/off state comes from the "modify" entry of the STT security
 * info payload. Toggling sends the new value through the privilege control.
 */
package cn.jalvilia.component.more.security.item

import android.content.Context

import cn.jalvilia.ui.R
import cn.jalvilia.ui.room.FcrRoomControlManager

import io.agora.agoracore.core2.bean.FcrAbility
import io.agora.agoracore.core2.bean.FcrTargetUserType
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeControl
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.http.bean.HttpBaseRes
import io.agora.core.common.obs.FcrCallback

/**
 * 是否允许成员修改语音识别原始语言
 * 只在开启了转录或者字幕功能后才会显示此项
 *
 */
class ModifySourceLanguageItem(
    private val roomId: String
) : FcrBaseSwitchSecurityItem(
    itemId = "modify_source_language",
    titleResId = R.string.fmt_security_mainwindow_option_change_language,
    0,
    securityAction = FcrSecurityAction.STT,
    permissionAction = FcrPermissionAction.STT_ALLOW_MODIFY_SPEECH_LANGUAGE,
    targetRoles = arrayOf(
        FcrTargetUserType.PARTICIPANT,
    ),
) {

    override fun isVisible(privilegeControl: FcrPrivilegeControl?): Boolean {
        if (!super.isVisible(privilegeControl)) {
            return false
        }
        // A room that is not registered with FcrRoomControlManager hides the item. A null
        // abilityControl counts as neither ability being supported.
        val roomControl = FcrRoomControlManager.getRoomControl(roomId) ?: return false
        // 只有开启了字幕或转录功能才显示此项
        return roomControl.abilityControl?.isAbilitySupported(FcrAbility.CAPTION) ?: false ||
                roomControl.abilityControl?.isAbilitySupported(FcrAbility.TRANSCRIBE) ?: false
    }

    override fun getCurrentState(privilegeControl: FcrPrivilegeControl?): Boolean {
        // Only a numeric payload value that converts to 1 means on. For example, 1 or 1.9 give
        // toInt() 1 and so true. Zero, a string "1", a missing key or a null payload all give
        // false.
        return privilegeControl?.getSecurityInfo(FcrSecurityAction.STT)?.info?.payload?.get("modify")?.let {
            val modify = (it as? Number)?.toInt() ?: 0
            modify == 1
        } ?: false
    }

    override fun callApi(
        enable: Boolean,
        privilegeControl: FcrPrivilegeControl?,
        callback: SecurityItemCallback,
        context: Context?
    ) {
        privilegeControl?.allowUpdateSttSourceLanguage(enable, targetRoles, object : FcrCallback<HttpBaseRes<Any>> {
            override fun onSuccess(res: HttpBaseRes<Any>?) {
                callback.onSuccess()
            }
            override fun onFailure(error: AgoraRteError) {
                callback.onFailure(error)
            }
        })
    }
}

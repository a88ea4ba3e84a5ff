/*
 * Picks the client-recording permission type from the CLIENT_RECORDING security info, preferring a
 * numeric selectType in its payload over the on/off flag.
 */
package cn.jalvilia.component.more.security.item

import io.agora.agoracore.core2.bean.FcrClientRecordingPermissionType
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeControl
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction

/**
 * Resolves the client-recording permission type.
 *
 * Uses `securityInfo.info.payload["selectType"]` when present, otherwise falls back to [FcrSecurityInfo.enable]:
 * - **Enabled** → **ALL_MEMBERS**.
 * - **Disabled** → **HOST_ONLY**.
 */
internal fun resolveClientRecordingPermissionType(
    privilegeControl: FcrPrivilegeControl?
): FcrClientRecordingPermissionType {
    val securityInfo = privilegeControl?.getSecurityInfo(FcrSecurityAction.CLIENT_RECORDING)
    val fromPayload = securityInfo?.info?.payload?.get("selectType")
    (fromPayload as? Number)?.toInt()?.let {
        return FcrClientRecordingPermissionType.fromValue(it)
    }
    return if (securityInfo?.enable == true) {
        FcrClientRecordingPermissionType.ALL_MEMBERS
    } else {
        FcrClientRecordingPermissionType.HOST_ONLY
    }
}

/*
 * Describes the switch that lets participants share, bound to the room given by roomId. Its
 * current state is read from the room's share permission rather than from the privilege control.
 * callApi sends the change through allowShare and reports a tip or the error.
 */
package cn.jalvilia.component.more.security.item

import android.content.Context

import cn.jalvilia.ui.R
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.ui.room.share.FcrMainRoomSharePermissionUtils

import io.agora.agoracore.core2.bean.FcrTargetUserType
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeControl
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.http.bean.HttpBaseRes
import io.agora.core.common.obs.FcrCallback

class AllowScreenShareItemFcr(
    private val roomId: String,
) : FcrBaseSwitchSecurityItem(
    itemId = "allow_screen_share",
    titleResId = R.string.fmt_screenshare_screen_and_board,
    0,
    permissionAction = FcrPermissionAction.STREAM_ALLOW_START_SCREEN_SHARING,
    securityAction = FcrSecurityAction.SHARING,
    targetRoles = arrayOf(FcrTargetUserType.PARTICIPANT),
) {

    /**
     * The privilegeControl argument is ignored here. The value comes from the room control that
     * FcrRoomControlManager holds for roomId, so the switch follows the room's screen and board
     * share setting.
     */
    override fun getCurrentState(privilegeControl: FcrPrivilegeControl?): Boolean {
        return FcrMainRoomSharePermissionUtils
            .isSecurityEnableScreenAndBoardShare(FcrRoomControlManager.getRoomControl(roomId))
    }

    override fun callApi(
        enable: Boolean,
        privilegeControl: FcrPrivilegeControl?,
        callback: SecurityItemCallback,
        context: Context?
    ) {
        // targetRoles is always the single participant role fixed in the constructor, so only
        // participants are affected by this request.
        privilegeControl?.allowShare(enable, targetRoles, object : FcrCallback<HttpBaseRes<Any>> {
            override fun onSuccess(res: HttpBaseRes<Any>?) {
                callback.onSuccess(
                    getStringResource(context, if (enable) R.string.fmt_security_tips_share_screen_on else R.string.fmt_security_tips_share_screen_off)
                )
            }

            override fun onFailure(error: AgoraRteError) {
                callback.onFailure(error)
            }
        })
    }
}

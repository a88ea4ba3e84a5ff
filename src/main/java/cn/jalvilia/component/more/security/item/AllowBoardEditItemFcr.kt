/*
 * Switch item for board annotation rights, aimed at participants by default. Its state is read
 * from the room's own board permission, found by roomId, and the toggle goes through the privilege
 * control's allowWriteBoard request. On success, callApi turns the requested value into a
 * localized tip for the item callback. On failure, it passes the error through.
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

/**
 * roomId is used only to look up the room control when the state is read; it is not sent with the
 * toggle request.
 */
class AllowBoardEditItemFcr(
    private val roomId: String,
    itemId: String = "allow_board_edit",
    titleResId: Int = R.string.fmt_security_mainwindow_label_interactive_annotations,
    targetRoles: Array<FcrTargetUserType> = arrayOf(FcrTargetUserType.PARTICIPANT),
) : FcrBaseSwitchSecurityItem(
    itemId = itemId,
    titleResId = titleResId,
    iconResId = 0,
    securityAction = FcrSecurityAction.ANNOTATION,
    permissionAction = FcrPermissionAction.BOARD_ALLOW_WRITE,
    targetRoles = targetRoles
) {
    // 状态取自房间的白板编辑权限，而非传入的 privilegeControl
    override fun getCurrentState(privilegeControl: FcrPrivilegeControl?): Boolean {
        // The privilegeControl argument is ignored. Each call looks up the room control again and
        // returns whatever isEditBoardEnabled reports for it at that moment.
        return FcrMainRoomSharePermissionUtils.isEditBoardEnabled(
            FcrRoomControlManager.getRoomControl(
                roomId
            )
        )
    }

    override fun callApi(
        enable: Boolean,
        privilegeControl: FcrPrivilegeControl?,
        callback: SecurityItemCallback,
        context: Context?
    ) {
        // With the default PARTICIPANT role, the change reaches participants rather than the
        // audience, unlike the raise-hand and view-count items.
        privilegeControl?.allowWriteBoard(
            enable, targetRoles,
            object : FcrCallback<HttpBaseRes<Any?>> {
                override fun onSuccess(res: HttpBaseRes<Any?>?) {
                    // The tip depends only on enable: true gives the allow-write message and false
                    // the disallow one.
                    val messageResId = if (enable) R.string.fmt_security_tips_allow_write_board
                    else R.string.fmt_security_tips_disallow_write_board
                    callback.onSuccess(getStringResource(context, messageResId))
                }

                override fun onFailure(error: AgoraRteError) {
                    // The error is forwarded as is, so the caller can show or log the SDK's own
                    // code.
                    callback.onFailure(error)
                }
            }
        )
    }
}

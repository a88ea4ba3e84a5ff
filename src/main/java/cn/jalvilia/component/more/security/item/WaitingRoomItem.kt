/*
 * Switch-type security setting that turns the waiting room on or off for participants. Turning it
 * on goes straight to callApi. Turning it off first counts the waiting users, and if there are
 * any, a dialog offers to admit them all before closing or to close directly. Server calls are
 * wrapped in showLoading and hideLoading on a weakly held provider, so once that provider is
 * collected those calls are silently skipped. Every path ends with callback receiving one success
 * or failure.
 */
package cn.jalvilia.component.more.security.item

import android.content.Context
import cn.jalvilia.component.more.security.config.FcrSecurityLoadingProvider
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.dialog.FcrUIDialogBuilder
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.utils.getWaitingRoomControl
import cn.jalvilia.utils.getWaitingRoomTargetRolesString
import io.agora.agoracore.core2.bean.FcrTargetUserType
import io.agora.agoracore.core2.control.api.FcrMainRoomControl
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeControl
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback
import java.lang.ref.WeakReference

/**
 * 等待室项
 */
class WaitingRoomItem(
    private val ctx: Context,
    private val roomId: String,
    private val loadingProviderRef: WeakReference<FcrSecurityLoadingProvider>? = null
) : FcrBaseSwitchSecurityItem(
    itemId = "waiting_room",
    titleResId = R.string.fmt_attendies_tab_waitingroom,
    iconResId = 0,
    securityAction = FcrSecurityAction.WAITING_ROOM,
    permissionAction = FcrPermissionAction.WAITING_ROOM_ENABLE,
    targetRoles = arrayOf(FcrTargetUserType.PARTICIPANT)
) {
    companion object {
        private const val TAG = "WaitingRoomItem"
    }

    /**
     * 重写 onStateChanged 以支持等待室的额外逻辑
     */
    override fun onStateChanged(
        newState: Boolean,
        privilegeControl: FcrPrivilegeControl?,
        callback: SecurityItemCallback
    ) {
        // Only the off direction can need user input; turning the room on has nothing to resolve
        // first.
        if (newState) {
            // 开启等待室，直接调用 API
            callApi(newState, privilegeControl, callback, null)
        } else {
            // 关闭等待室，需要处理等待室中的用户
            showCloseWaitingRoomDialog(privilegeControl, callback)
        }
    }

    override fun callApi(
        enable: Boolean,
        privilegeControl: FcrPrivilegeControl?,
        callback: SecurityItemCallback,
        context: Context?
    ) {
        // The control must be a FcrMainRoomControl; a missing room or a control of another type
        // ends here with error code -1 and no server call.
        val mainRoomControl = FcrRoomControlManager.getRoomControl(roomId) as? FcrMainRoomControl
        if (mainRoomControl == null) {
            loadingProviderRef?.get()?.hideLoading()
            callback.onFailure(AgoraRteError(-1, "Waiting room not supported or room not found"))
            return
        }
        
        // Loading stays visible until one of the two callbacks below hides it.
        loadingProviderRef?.get()?.showLoading()
            val roles = targetRoles
        // The target role array, PARTICIPANT only as given to the base class, is copied into a new
        // ArrayList for enableWaitingRoom.
        mainRoomControl.enableWaitingRoom(enable, ArrayList(roles.toList()), object : FcrCallback<Any> {
            override fun onSuccess(obj: Any?) {
                loadingProviderRef?.get()?.hideLoading()
                callback.onSuccess()
            }

            override fun onFailure(error: AgoraRteError) {
                loadingProviderRef?.get()?.hideLoading()
                callback.onFailure(error)
            }
        })
    }

    /**
     * 关闭等待室时的处理
     * 如果等待室中有用户，显示确认对话框
     */
    private fun showCloseWaitingRoomDialog(
        privilegeControl: FcrPrivilegeControl?,
        callback: SecurityItemCallback
    ) {
        // This is null when no waiting room control exists; the list below is then empty and the
        // room closes without a dialog.
        val waitingRoomControl = getWaitingRoomControl()
        // There is one entry per waiting user whose role value appears in
        // getWaitingRoomTargetRolesString, so roles repeat: three waiting participants give three
        // PARTICIPANT entries, the dialog shows 3, and all three entries go to
        // moveToMainRoomByUserRoles.
        val waitingUserRoleList = ArrayList(
            waitingRoomControl?.userControl?.userList
                ?.filter { getWaitingRoomTargetRolesString().contains(it.role.value) }
                ?.map { it.role }
                ?: emptyList()
        )
        if (waitingUserRoleList.isNotEmpty()) {
            // 有等待中的成员，显示对话框
            val dialog = FcrUIDialogBuilder(ctx)
                .title(ctx.getString(R.string.fmt_waitingroom_mobile_setting_popup_label_close))
                .message(String.format(ctx.getString(R.string.fmt_waitingroom_mobile_setting_popup_label_choose), waitingUserRoleList.size.toString()))
                .setBtnPosition(isHorizontalBottom = true)
                .setShowClose(false)
                .firstButtonText(ctx.getString(R.string.fmt_waitingroom_mobile_setting_popup_button_admit_all))
                .secondButtonText(ctx.getString(R.string.fmt_waitingroom_mobile_setting_popup_button_cancel))
                .firstButtonClick { admitAllAndClose(waitingUserRoleList, privilegeControl, callback) }
                .secondButtonClick { callApi(false, privilegeControl, callback, null) }
                .build()
            // The first button admits everyone and then closes the room; the second button closes
            // it without admitting anyone.
            dialog.show()
        } else {
            // 直接关闭
            callApi(false, privilegeControl, callback, null)
        }
    }

    /**
     * 接纳所有等待中的用户并关闭等待室
     */
    private fun admitAllAndClose(
        waitingUserRoleList: List<AgoraRteRole>,
        privilegeControl: FcrPrivilegeControl?,
        callback: SecurityItemCallback
    ) {
        // The control is read again at tap time; if it is gone by then, the waiting users are left
        // alone and the room is just closed.
        val waitingRoomControl = getWaitingRoomControl()
        if (waitingRoomControl == null) {
            callApi(false, privilegeControl, callback, null)
            return
        }

        // Loading is hidden on success before callApi shows it again for the closing request.
        loadingProviderRef?.get()?.showLoading()

        val arrayList = ArrayList(waitingUserRoleList)
        waitingRoomControl.moveToMainRoomByUserRoles(arrayList, object : FcrCallback<Any> {
            override fun onSuccess(obj: Any?) {
                loadingProviderRef?.get()?.hideLoading()
                // 接纳完成后，调用关闭等待室 API
                callApi(false, privilegeControl, callback, null)
            }

            // If admitting fails, the waiting room stays open; the error goes to callback and is
            // logged with the role list.
            override fun onFailure(error: AgoraRteError) {
                loadingProviderRef?.get()?.hideLoading()
                callback.onFailure(error)
                LogX.i(TAG, "closeWaitingRoom moveToMainRoomByUserRoles error: ${error.code} waitingUserRoleList: ${waitingUserRoleList}")
            }
        })
    }
}

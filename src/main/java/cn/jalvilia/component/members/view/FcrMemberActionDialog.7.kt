/*
 * Offers per-member host actions for one room member and forwards each to the room's control
 * objects: role change, rename, freeze-screen annotation, moving to the waiting room or a breakout
 * group, and removal. Every action first checks a precondition, such as connector type, a
 * permission, waiting-room support or available groups, and shows a toast and stops when it fails.
 * Each then makes an asynchronous request whose FcrCallback closes this sheet on success and
 * toasts the error message on failure. The freeze and waiting-room actions also hold shared UI
 * state while a request is pending: a REQUESTING flag on the whiteboard view model, or a loading
 * dialog.
 */
package cn.jalvilia.component.members.view

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.component.board.bean.FcrRequestState
import cn.jalvilia.component.group.management.FcrGroupMemberMoveHelper
import cn.jalvilia.component.group.management.dialog.FcrGroupSelectBottomSheetDialog
import cn.jalvilia.component.helper.FcrViewModelUtil
import cn.jalvilia.component.members.FcrUIMediaCtrlUtil
import cn.jalvilia.component.members.data.FcrUIMemberData
import cn.jalvilia.component.members.utils.FcrMemberPermissionCheckerUtils
import cn.jalvilia.component.members.utils.FcrMemberRoomUtils
import cn.jalvilia.component.rename.FcrRenameDialog
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.common.FcrCommonBottomSheetDialog
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.component.dialog.FcrUICheckBoxDialog
import cn.jalvilia.ui.foundation.component.loading.FcrLoadingDialog
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.ui.room.share.FcrFreezeAnnotationHelper
import cn.jalvilia.ui.room.share.FcrMainRoomSharePermissionUtils
import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.control.api.FcrMainRoomControl
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.rte2.cmd.bean.AgoraUserKickOutType
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteRoomConnectorType
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

/**
 * Bottom sheet with the actions on one member: demote to audience, rename,
 * start freezing annotation, move to waiting room or breakout group, and remove.
 */
class FcrMemberActionDialog(
    context: Context,
    private val activity: FragmentActivity,
    private val roomId: String,
    private val member: FcrUIMemberData,
    private val coreEngine: FcrCoreEngine,
    private val roomProvider: IUIProvider,
) : FcrCommonBottomSheetDialog(context) {

    /**
     * Permission checks are bound to this dialog's roomId, so they reflect the local user's rights
     * in that room only.
     */
    private val permissionChecker = FcrMemberPermissionCheckerUtils(roomId)
    /**
     * Non-null only while a waiting-room move is in flight; hideLoading clears it on every
     * outcome.
     */
    private var loadingDialog: FcrLoadingDialog? = null


    /**
     * Demotes the member to AUDIENCE; a missing room or user control ends the call silently with
     * no toast.
     */
    private fun makeAudience() {
        val roomControl = getRoomControl() ?: return
        val userCtrl = roomControl.userControl ?: return

        // Only members whose connectorType is NONE can be demoted; any other connector type is
        // refused locally before a request is sent.
        if (member.userInfo.connectorType != AgoraRteRoomConnectorType.NONE) {
            FcrToast.alarm(R.string.fmt_attendies_toast_cannot_demote_device)
            return
        }

        if (toastIfTargetUserLeft()) return
        userCtrl.updateRemoteUserRole(member.userInfo.userId, AgoraRteRole.AUDIENCE, object : FcrCallback<Any> {
            override fun onSuccess(res: Any?) {
                // After the role change succeeds, the member's audio and video are closed; the
                // empty lambdas ignore the outcome of those calls.
                FcrUIMediaCtrlUtil.closeAudioMedia(roomId, member.userInfo.userId) {}
                FcrUIMediaCtrlUtil.closeVideoMedia(coreEngine, roomId, member.userInfo.userId) {}
                val successMsg = context.getString(R.string.fmt_webinar_toast_user_moved_to_attendee, member.userInfo.userName)
                FcrToast.normal(successMsg)
                dismiss()
            }

            override fun onFailure(error: AgoraRteError) {
                LogX.e("FcrMemberActionDialog", "Failed to demote to audience, error code: ${error.code}, message: ${error.message}")
                // Two specific error codes get dedicated toasts; any other failure shows the
                // server message, or a default demote-failed text when the message is null.
                when (error.code) {
                    720403001 -> FcrToast.alarm(R.string.fmt_attendies_toast_attendee_upper_limit)
                    730403001 -> FcrToast.alarm(R.string.fmt_attendies_toast_cannot_demote_creator)
                    else -> error.message?.let { FcrToast.alarm(it) }
                        ?: FcrToast.alarm(R.string.fmt_attendies_toast_cannot_demote_to_audience)
                }
            }
        })
    }

    private fun rename() {
        // Checked before opening the rename dialog, and again when a new name is submitted,
        // because the permission can change while the dialog is open.
        if (!permissionChecker.localUserCanChangeName()) {
            FcrToast.normal(context.getString(R.string.fmt_security_mainwindow_label_toast_name_change_not_allow))
            return
        }

        val userControl = getRoomControl()?.userControl
        if (userControl != null) {
            FcrRenameDialog(activity, member.userInfo.userName) { newName ->
                if (!permissionChecker.localUserCanChangeName()) {
                    FcrToast.normal(context.getString(R.string.fmt_additional_label_toast_rename_off))
                    dismiss()
                    return@FcrRenameDialog
                }

                // The sheet closes only on success, so a failed rename leaves it open for another
                // try.
                userControl.updateUserName(member.userInfo.userId, newName, object : FcrCallback<Any> {
                    override fun onSuccess(res: Any?) {
                        dismiss()
                    }

                    override fun onFailure(error: AgoraRteError) {
                        FcrToast.alarm(error.message ?: context.getString(R.string.fmt_attendies_tips_operation_failed))
                    }
                })
            }.show(activity.supportFragmentManager, null)
        } else {
            FcrToast.alarm(R.string.fmt_attendies_tips_operation_failed)
        }
    }

    private fun startFreezeScreenAnnotation() {
        // Whether annotation may start is decided from the current room control; if it is refused,
        // only a toast is shown.
        if (!FcrMainRoomSharePermissionUtils.isPermissionStartFreezeScreenAnnotation(getRoomControl())) {
            FcrToast.normal(context.getString(R.string.fmt_settings_tips_sharingprohibited))
            return
        }
        val whiteboardViewModel =
            FcrViewModelUtil.getWhiteboardViewModel(roomProvider.viewModelStoreOwner, roomId)
        // A request already in progress blocks a second one, so repeated taps cannot start
        // duplicate requests.
        if (whiteboardViewModel.freezeStartButtonRequestState.value == FcrRequestState.REQUESTING) {
            return
        }
        // 请求期间，锁定点击
        whiteboardViewModel.setFreezeStartButtonRequestState(FcrRequestState.REQUESTING)
        // The sheet closes before the request; the view-model state, not this dialog, tracks the
        // request from here on.
        dismiss()
        val uid = member.userInfo.userId
        // The first lambda and both callback branches all reset the state to IDLE, so the button
        // is unlocked on whichever path the helper reports back on.
        FcrFreezeAnnotationHelper.startByUserId(context, getRoomControl(), uid, {
            whiteboardViewModel.setFreezeStartButtonRequestState(FcrRequestState.IDLE)
        }, object : FcrCallback<Any> {
            override fun onSuccess(res: Any?) {
                whiteboardViewModel.setFreezeStartButtonRequestState(FcrRequestState.IDLE)
            }

            override fun onFailure(error: AgoraRteError) {
                whiteboardViewModel.setFreezeStartButtonRequestState(FcrRequestState.IDLE)
                FcrToast.alarm(error.message ?: context.getString(R.string.fmt_attendies_tips_operation_failed))
            }
        })
    }

    private fun moveToWaitingRoom() {
        // Without waiting-room support in this room, no request or loading dialog is created.
        if (!FcrMemberRoomUtils.isSupportWaitingRoom(roomId)) {
            FcrToast.alarm(context.getString(R.string.fmt_attendies_tips_operation_failed))
            return
        }

        val users = arrayListOf(member.userInfo.userId)
        // The loading dialog is kept in the field so that both callback branches and the fallback
        // below can close it.
        loadingDialog = FcrLoadingDialog(context).also { it.show() }
        (getRoomControl() as? FcrMainRoomControl)?.moveToWaitingRoomByUserIds(users, object : FcrCallback<Any> {
            override fun onSuccess(res: Any?) {
                hideLoading()
                val echoText = String.format(context.getString(R.string.fmt_waitingroom_put_in_success), member.userInfo.userName)
                FcrToast.normal(echoText)
                dismiss()
            }

            override fun onFailure(error: AgoraRteError) {
                hideLoading()
                when (error.code) {
                    732403470 -> {//是主持人/群主/创建者时
                        FcrToast.normal(R.string.fmt_waitingroom_mobile_notice_popup_label_unable_move_creator)
                    }
                    else -> {
                        // When the error has no message, this returns from onFailure without
                        // showing a toast.
                        FcrToast.alarm(error.message ?: return)
                    }
                }
            }
        }) ?: run {
            hideLoading()
            FcrToast.alarm(context.getString(R.string.fmt_attendies_tips_operation_failed))
        }
    }

    private fun moveToBreakoutGroup() {
        // Options are built for this member; an empty list means there is no group to move to, so
        // no selector is shown.
        val options = FcrGroupMemberMoveHelper.buildGroupSelectOptions(roomId, member.userInfo.userId)
        if (options.isEmpty()) {
            FcrToast.alarm(context.getString(R.string.fmt_attendies_tips_operation_failed))
            return
        }

        // Selecting an option moves the member to that option's groupId; the sheet closes only
        // after the move succeeds.
        FcrGroupSelectBottomSheetDialog(context, member.userInfo.userId, options) { option ->
            FcrGroupMemberMoveHelper.moveMemberToGroup(roomId, member.userInfo.userId, option.groupId, callback = object : FcrCallback<Any> {
                override fun onSuccess(res: Any?) {
                    dismiss()
                }

                override fun onFailure(error: AgoraRteError) {
                    FcrToast.alarm(error.message ?: context.getString(R.string.fmt_attendies_tips_operation_failed))
                }
            })
        }.show()
    }

    /**
     * True only when the room control is a FcrMainRoomControl with a privilege control and the
     * local user's GROUP_START permission is enabled; any missing piece gives false.
     */
    private fun canManageBreakoutMember(): Boolean {
        val roomControl = FcrRoomControlManager.getRoomControl(roomId) as? FcrMainRoomControl ?: return false
        val privilegeControl = roomControl.privilegeControl ?: return false
        return privilegeControl.getLocalUserPermissionInfo(FcrPermissionAction.GROUP_START)?.enable ?: false
    }

    private fun hideLoading() {
        // Clearing the reference after dismissing makes a second call a no-op.
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /**
     * Opens a confirmation dialog; nothing is sent until the second button is pressed.
     */
    private fun remove() {
        FcrUICheckBoxDialog(context).apply {
            setTitle(context.getString(R.string.fmt_webinar_window_label_remove_from_meeting))
            // The member name is wrapped in double quotes before it is placed into the format
            // string.
            setMessage(String.format(context.getString(R.string.fmt_toolbar_tips_leave_confirm_dialog_kick_info_content), "\"${member.userInfo.userName}\""))
            setMessageVisible(View.VISIBLE)
            setCheckPrompt(context.getString(R.string.fmt_waitingroom_mobile_memberlist_options_not_allowed))
            setBtnPosition(false)
            setFirstButtonText(context.getString(R.string.fmt_waitingroom_mobile_memberlist_button_cancel))
            setSecondButtonText(context.getString(R.string.fmt_webinar_window_label_remove_from_meeting))
            setSecondButtonStyle(R.drawable.fcr_ui_btn_red6_l_normal)
            setFirstButtonClick { dismiss() }
            setSecondButtonClick {
                // The checkbox chooses the kick type: checked sends FOREVER, unchecked sends ONCE.
                // If there is no room or user control, the tap does nothing.
                getRoomControl()?.userControl?.kickOut(member.userInfo.userId, if (isCheck) AgoraUserKickOutType.FOREVER else AgoraUserKickOutType.ONCE, object : FcrCallback<Any> {
                    override fun onSuccess(res: Any?) {
                        // Only the confirmation dialog is dismissed here, through the explicit
                        // apply label.
                        this@apply.dismiss()
                    }

                    override fun onFailure(error: AgoraRteError) {
                        // A failure with no message gives no feedback, and the confirmation dialog
                        // stays open.
                        error.message?.let { FcrToast.alarm(it) }
                    }
                })
            }
            show()
        }
    }
}

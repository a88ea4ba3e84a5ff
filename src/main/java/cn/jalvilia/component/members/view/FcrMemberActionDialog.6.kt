/*
 * Bottom-sheet dialog with host actions for one member: lowering a raised hand, pinning or
 * focusing their video, and changing their role. Every action reads the lateinit room id, member,
 * engine, provider and permission checker, so these must be set before any action runs. Role
 * changes first check that the target still appears in a role list. Focus goes through the room's
 * video window provider, whose success callbacks close the dialog; pinning only edits the room's
 * shared pin data.
 */
package cn.jalvilia.component.members.view

import cn.jalvilia.common.IUIProvider
import cn.jalvilia.component.members.data.FcrUIMemberData
import cn.jalvilia.component.members.utils.FcrMemberPermissionCheckerUtils
import cn.jalvilia.component.members.utils.FcrMemberRoomUtils
import cn.jalvilia.log.LogX
import cn.jalvilia.scene.provider.FcrUIVideoWindowProvider
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.common.FcrCommonBottomSheetDialog
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.share.FcrUISharedSettingDataSource
import cn.jalvilia.ui.share.FcrUISharedSpeakerPinDataSource
import cn.jalvilia.utils.isSupportedBeHost
import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteVideoSourceType
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

class FcrMemberActionDialog: FcrCommonBottomSheetDialog() {
    /**
     * Reading this or the next three lateinit fields before they are assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var roomId: String
    private lateinit var member: FcrUIMemberData
    private lateinit var coreEngine: FcrCoreEngine
    private lateinit var roomProvider: IUIProvider
    /**
     * When true, focusVideo does nothing at all.
     */
    private var isWaitingRoomUser = false
    /**
     * Used by pinVideo so that a user who hides their own video cannot pin themselves.
     */
    private var isLocalUser = false
    private lateinit var permissionChecker: FcrMemberPermissionCheckerUtils
    /**
     * A non-null value blocks pinning, and focusVideo uses it instead of looking up the current
     * focus.
     */
    private var roomFocusUserId: String? = null

    
    /**
     * Rejects the member's HANDS_UP application. On success it redraws this dialog rather than
     * closing it.
     */
    private fun handDown() {
        this.getRoomControl()?.applicationControl?.rejectApplicationByUserId(FcrSecurityAction.HANDS_UP.key, listOf(this.member.userInfo.userId),
            null, object : FcrCallback<Any> {
                override fun onSuccess(res: Any?) {
                    refreshDialog()
                }

                override fun onFailure(error: AgoraRteError) {
                    FcrToast.alarm(error.message ?: context.getString(R.string.fmt_attendies_tips_operation_failed))
                }
            }) ?: run {
            FcrToast.alarm(context.getString(R.string.fmt_attendies_tips_operation_failed))
        }
    }

    
    /**
     * Toggles the pin. If the member is already pinned, the pin is cleared; otherwise the member
     * becomes the pinned user, unless a setting forbids it.
     */
    private fun pinVideo() {
        // An active focus rules out any pin change, including unpinning.
        if (roomFocusUserId != null) {
            FcrToast.alarm(R.string.fmt_focus_toast_pin_unavailable)
            return
        }
        val pinData = FcrUISharedSpeakerPinDataSource.getPinData(roomId)

        // If pinData is null the comparison is false, so the code takes the pin branch.
        if (pinData?.pinUserId == member.userInfo.userId) {
            FcrUISharedSpeakerPinDataSource.getPinData(roomId)?.apply {
                pinUserId = null
            }
            FcrToast.normal(R.string.fmt_uimanager_window_un_pin_success)
        } else {
            if (FcrUISharedSettingDataSource.shared().hideMyVideo && isLocalUser) {
                FcrToast.normal(R.string.fmt_internalsetting_other_hide_my_window_pin_cancelled)
                return
            }

            // With hideNoVideoMember set, a member whose camera is off has no window to pin.
            if (FcrUISharedSettingDataSource.shared().hideNoVideoMember && !member.isVideoOn) {
                FcrToast.alarm(R.string.fmt_internalsetting_other_hide_no_video_pin_cancelled)
                return
            }

            FcrUISharedSpeakerPinDataSource.getPinData(roomId)?.apply {
                pinUserId = member.userInfo.userId
            }
            FcrToast.normal(R.string.fmt_uimanager_window_pin_success)
        }
    }

    /**
     * Picks the stream to lock: a camera stream first, then the first non-screen stream, then
     * whatever comes first. For [SCREEN s1, CAMERA c1] it returns c1; for [SCREEN s1] it returns
     * s1. It returns null with no room control, no stream control or no streams.
     */
    private fun resolveFocusStreamIdForUser(userId: String): String? {
        val rc = getRoomControl() ?: return null
        val streams = rc.streamControl?.getStreamsByUserId(userId) ?: return null
        if (streams.isEmpty()) return null
        val cam = streams.firstOrNull { it.videoSourceType == AgoraRteVideoSourceType.CAMERA }
        val good = cam ?: streams.firstOrNull { it.videoSourceType != AgoraRteVideoSourceType.SCREEN }
        return (good ?: streams.first()).streamId
    }

    /**
     * Toggles the focus. If the member is already focused, the window is unlocked; otherwise their
     * chosen stream's window is locked with distinctOtherWindow set.
     */
    private fun focusVideo() {
        if (isWaitingRoomUser) return
        val provider = FcrUIVideoWindowProvider[roomId] ?: return

        val uid = member.userInfo.userId
        // The cached room focus wins; the utility lookup runs only when it is null.
        val focusedUid = roomFocusUserId
            ?: FcrMemberRoomUtils.getCurrentFocusUserId(
                roomId,
                roomProvider,
                coreEngine,
            )
        // Tags every log line and callback of this one operation, so lock and unlock results can
        // be traced.
        val opTag = "focusVideo uid=$uid roomFocus=$focusedUid"

        if (focusedUid == uid) {
            provider.unlockWindow(FocusVideoUnlockCallback(opTag, this), focusVideoFailureCallback(opTag))
            return
        }

        val windowId = resolveFocusStreamIdForUser(uid)
        // A member without streams gets no toast; the attempt is only logged.
        if (windowId == null) {
            LogX.w("FcrMemberActionDialog", "$opTag no stream for focus")
            return
        }

        provider.lockWindow(
            windowId = windowId,
            distinctOtherWindow = true,
            callback = FocusVideoLockCallback(opTag, windowId, this),
            failureCallback = focusVideoFailureCallback(opTag),
        )
    }

    /** Success callback for locking the focus window on [streamIdAtDispatch]. */
    private class FocusVideoLockCallback(
        private val opTag: String,
        private val streamIdAtDispatch: String,
        private val dialog: FcrMemberActionDialog,
    ) : FcrCallback<Any> {
        /**
         * Shows the success toast, then closes the whole action dialog.
         */
        override fun onSuccess(res: Any?) {
            FcrToast.normal(R.string.fmt_focus_toast_set_success)
            LogX.i("FcrMemberActionDialog", "$opTag lock toast ok streamId=$streamIdAtDispatch")
            dialog.dismiss()
        }

        /**
         * Only logs; the toast for a failed request comes from focusVideoFailureCallback, which is
         * passed alongside.
         */
        override fun onFailure(error: AgoraRteError) {
            LogX.w("FcrMemberActionDialog", "$opTag lock toast fail msg=${error.message}")
        }
    }

    /** Success callback for unlocking the focus window. */
    private class FocusVideoUnlockCallback(
        private val opTag: String,
        private val dialog: FcrMemberActionDialog,
    ) : FcrCallback<Any> {
        override fun onSuccess(res: Any?) {
            FcrToast.normal(R.string.fmt_focus_toast_unfocus_success)
            LogX.i("FcrMemberActionDialog", "$opTag unlock toast ok")
            dialog.dismiss()
        }

        override fun onFailure(error: AgoraRteError) {
            LogX.w("FcrMemberActionDialog", "$opTag unlock toast fail msg=${error.message}")
        }
    }

    /** Failure callback shared by the focus lock and unlock requests. */
    private fun focusVideoFailureCallback(opTag: String) = object : FcrCallback<Any> {
        // Left empty because the lock and unlock callbacks handle success.
        override fun onSuccess(res: Any?) {
        }

        override fun onFailure(error: AgoraRteError) {
            LogX.w("FcrMemberActionDialog", "$opTag toast fail msg=${error.message}")
            // Falls back to the generic failure text when the error carries no message.
            FcrToast.alarm(error.message ?: context.getString(R.string.fmt_attendies_tips_operation_failed))
        }
    }

    /** True if the target user still appears in the host, cohost, participant or audience list; false if the lookup fails. */
    private fun isTargetUserStillInRoom(): Boolean {
        // A missing user control counts as the user having left, so role changes then stop with
        // the user-left toast.
        val userCtrl = getRoomControl()?.userControl ?: return false
        val uid = member.userInfo.userId
        return try {
            // Stops at the first role list that holds the uid. A participant is found on the third
            // list without reading the audience list.
            arrayOf(AgoraRteRole.HOST, AgoraRteRole.COHOST, AgoraRteRole.PARTICIPANT, AgoraRteRole.AUDIENCE).any { role ->
                userCtrl.getUserListByRole(role).any { it.userId == uid }
            }
        } catch (t: Throwable) {
            // A failed lookup is treated as the user having left, not as a crash.
            LogX.w("FcrMemberActionDialog", "isTargetUserStillInRoom: getUserListByRole failed uid=$uid: ${t.message}")
            false
        }
    }

    /**
     * Returns true, after showing the user-left toast, when callers must abort the action.
     */
    private fun toastIfTargetUserLeft(): Boolean {
        if (isTargetUserStillInRoom()) return false
        FcrToast.normal(R.string.fmt_uimanager_tips_userleaft)
        return true
    }

    // ---------------------------------------------------------------------------
    // Role Change Dialogs
    // ---------------------------------------------------------------------------

    private fun makeHost() {
        // Without user control the action silently does nothing.
        val userCtrl = getRoomControl()?.userControl ?: return
        // Refused before any confirmation is shown if the member cannot be a host in this room.
        if (!member.userInfo.isSupportedBeHost(this.roomId)) {
            FcrToast.normal(context.getString(R.string.fmt_attendies_toast_cant_sethost))
            return
        }
        FcrUIMemberMakeHostDialog(context)
            .setTitle(context.getString(R.string.fmt_attendies_options_sethost))
            .setInfo(context.getString(R.string.fmt_attendies_tips_setting_make_host_info, member.userInfo.userName))
            .setSubmit(context.getString(R.string.fmt_attendies_options_sethost)) {
                // Checked again at submit time because the member may leave while the confirmation
                // is open.
                if (toastIfTargetUserLeft()) return@setSubmit
                userCtrl.updateRemoteUserRole(
                    this.member.userInfo.userId,
                    AgoraRteRole.HOST,
                    object : FcrCallback<Any> {
                        override fun onSuccess(res: Any?) {
                            // Closes this action dialog once the role change is accepted.
                            dismiss()
                        }

                        override fun onFailure(error: AgoraRteError) {
                            FcrToast.alarm(error.message ?: context.getString(R.string.fmt_attendies_tips_operation_failed))
                        }
                    },
                )
            }
            .setCancel { }
            .init()
            .show()
    }

    /**
     * Same flow as makeHost, but for cohost, and the local user's role permission is checked at
     * submit time.
     */
    private fun makeCohost() {
        val userCtrl = getRoomControl()?.userControl ?: return
        if (!this.member.userInfo.isSupportedBeHost(this.roomId)) {
            FcrToast.normal(context.getString(R.string.fmt_attendies_toast_cant_setcohost))
            return
        }
        FcrUIMemberMakeHostDialog(context)
            .setTitle(context.getString(R.string.fmt_attendies_options_setcohost))
            .setInfo(context.getString(R.string.fmt_attendies_tips_setting_make_co_host_info, member.userInfo.userName))
            .setSubmit(context.getString(R.string.fmt_attendies_options_setcohost)) {
                // Checked when the user confirms, not when the dialog opens, so a permission lost
                // in between is caught.
                if (!this.permissionChecker.localUserHasSetRolePermission()) {
                    FcrToast.alarm(context.getString(R.string.fmt_attendies_button_revokehost_error))
                    return@setSubmit
                }
                if (toastIfTargetUserLeft()) return@setSubmit
            userCtrl.updateRemoteUserRole(
                this.member.userInfo.userId,
                AgoraRteRole.COHOST,
                object : FcrCallback<Any> {
                    override fun onSuccess(res: Any?) {
                        dismiss()
                    }

                    override fun onFailure(error: AgoraRteError) {
                        FcrToast.alarm(error.message ?: context.getString(R.string.fmt_attendies_tips_operation_failed))
                    }
                },
                )
            }.setCancel { }
            .init()
            .show()
    }

    /**
     * Demotes at once with no confirmation. The action argument is used only in the failure log.
     */
    private fun makeParticipant(action: MemberAction) {
        val userCtrl = getRoomControl()?.userControl ?: return
        // Called before the request so a member who left gets a toast instead of a server error.
        if (toastIfTargetUserLeft()) return
        userCtrl.updateRemoteUserRole(
            this.member.userInfo.userId,
            AgoraRteRole.PARTICIPANT,
            object : FcrCallback<Any> {
                override fun onSuccess(res: Any?) {
                    dismiss()
                }

                override fun onFailure(error: AgoraRteError) {
                    LogX.w("FcrMemberActionDialog", "makeParticipant failed action=$action: ${error.message}")
                    FcrToast.alarm(error.message ?: context.getString(R.string.fmt_attendies_tips_operation_failed))
                }
            },
        )
    }

}

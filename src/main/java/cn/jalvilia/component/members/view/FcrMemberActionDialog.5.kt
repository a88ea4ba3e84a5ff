/*
 * Shows a bottom sheet of actions the local user can take on one room member: starting or stopping
 * that member's video, opening a private chat with them, and turning their chat off or back on.
 * The video actions branch first on whether the member is the local user, then on the member's
 * connector type. Remote members on other connectors get a peer-session request instead of direct
 * control. initChatBlockedState reads the member's chat state from the privilege control into two
 * flags, and both chat toggles write back through allowSendChatByUserId and call refreshDialog on
 * success. Every lateinit field must be assigned before any action runs, or reading it throws
 * UninitializedPropertyAccessException.
 */
package cn.jalvilia.component.members.view

import androidx.fragment.app.FragmentActivity
import cn.jalvilia.chat.FcrChatPayloadUtils
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.component.helper.FcrChatUIHelper
import cn.jalvilia.component.members.FcrUIMediaCtrlUtil
import cn.jalvilia.component.members.data.FcrUIMemberData
import cn.jalvilia.component.members.utils.FcrMemberPermissionCheckerUtils
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.common.FcrCommonBottomSheetDialog
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.component.dialog.FcrUICheckBoxDialog
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.bean.FcrChatPrivilegeConfig
import io.agora.agoracore.core2.bean.FcrChatPrivilegePrivateConfig
import io.agora.agoracore.core2.bean.FcrPeerSessionParams
import io.agora.agoracore.core2.bean.FcrRemotePermissionType
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteRoomConnectorType
import io.agora.core.common.bus.FcrMessage
import io.agora.core.common.bus.FcrMessageBus
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.http.bean.HttpBaseRes
import io.agora.core.common.obs.FcrCallback

class FcrMemberActionDialog : FcrCommonBottomSheetDialog() {

    private lateinit var activity: FragmentActivity
    private lateinit var roomId: String
    /**
     * Every action reads member.userInfo, so this must be assigned before the dialog is shown.
     */
    lateinit var member: FcrUIMemberData

    private lateinit var coreEngine: FcrCoreEngine
    private lateinit var roomProvider: IUIProvider

    private var localUser: AgoraBaseUserInfo? = null
    /**
     * Chooses the self branch in stopVideo and startVideo; the self branch of stopVideo closes
     * video without consulting permissionChecker.
     */
    private var isLocalUser = false

    private lateinit var permissionChecker: FcrMemberPermissionCheckerUtils
    /**
     * kPeerSessionOpenCamera and kSessionDuration become the first and third arguments of
     * FcrPeerSessionParams in videoRequestOpen; the duration stays 0 unless it is assigned.
     */
    private lateinit var kPeerSessionOpenCamera: String
    private var kSessionDuration: Int = 0

    /**
     * Both flags start false and are set only by initChatBlockedState; with no privilege control
     * both become true.
     */
    private var isSecurityChatEnabled: Boolean = false
    private var isChatAllowed: Boolean = false

    /**
     * Chat counts as allowed for the member if any one of these types is enabled for them; an
     * empty set always gives false.
     */
    private lateinit var GUEST_CHAT_REMOTE_PERMISSION_TYPES: Set<FcrRemotePermissionType>

    private fun stopVideo() {
        if (isLocalUser) {
            // 关闭本地视频
            FcrUIMediaCtrlUtil.closeVideoMedia(coreEngine, roomId, member.userInfo.userId, { })
        } else {
            // The close call for another member goes out only when the checker approves for that
            // member's role; otherwise nothing happens and no toast is shown.
            if (permissionChecker.localUserCanStopVideo(member.userInfo.role)) {
                // host 关闭其他用户摄像头
                FcrUIMediaCtrlUtil.closeVideoMedia(coreEngine, roomId, member.userInfo.userId, { })
            }
        }
    }

    private fun startVideo() {
        // 自己
        if (isLocalUser) {
            // 判断权限
            if (permissionChecker.localUserCanStartVideo()) {
                FcrUIMediaCtrlUtil.openLocalVideo(coreEngine, roomId, { })
            } else {
                // toast 你未被主持人允许打开视频
                FcrToast.alarm(R.string.fmt_toolbar_tips_host_forbid_open_camera)
            }
            // 其他用户
        } else {
            // SIP and H.323 members are opened directly with openVideoMedia; every other connector
            // type gets a request that the member receives.
            when (member.userInfo.connectorType) {
                AgoraRteRoomConnectorType.SIP, AgoraRteRoomConnectorType.H323 -> {
                    FcrUIMediaCtrlUtil.openVideoMedia(roomId, member.userInfo.userId)
                }

                else -> {
                    videoRequestOpen()
                }
            }
        }
    }

    private fun videoRequestOpen() {
        // Returns silently when there is no room control or local user, so neither a request nor a
        // toast follows.
        val localUser = getRoomControl()?.userControl?.localUser ?: return
        // The sender's role is sent as its index number, not as the enum.
        val payload = mapOf<String, Any?>("sender" to mapOf<String, Any?>(
            "userId" to localUser.userId,
            "userName" to localUser.userName,
            "userRole" to localUser.role.index
        ))
        val params = FcrPeerSessionParams(
            kPeerSessionOpenCamera,
            member.userInfo.userId,
            kSessionDuration,
            payload
        )
        // If peerSessionControl is null, the safe call yields null and the elvis shows the failure
        // toast; otherwise the outcome is reported only through the callback toasts.
        coreEngine.peerSessionControl?.startPeerSession(params, object : FcrCallback<Any> {
            override fun onSuccess(res: Any?) {
                FcrToast.normal(R.string.fmt_attendies_tips_request_send)
            }

            override fun onFailure(error: AgoraRteError) {
                // Falls back to the generic failure text when the error has no message.
                FcrToast.alarm(error.message ?: context.getString(R.string.fmt_attendies_tips_operation_failed))
            }
        }) ?: FcrToast.alarm(context.getString(R.string.fmt_attendies_tips_operation_failed))
    }

    private fun privateChat() {
        // 是否可以给成员发私聊权限
        if (permissionChecker.localUserCanSendPrivateChatToMember(localUser?.role, member.userInfo.role)) {
            // The sheet is dismissed before the chat UI opens, so it does not remain on screen
            // beneath the chat.
            dismiss()

            // Only on a tablet in landscape is a "close_wrapper" message posted to this room's bus
            // before the chat opens.
            if (FcrDeviceUtils.isTablet(context) && !FcrDeviceUtils.isPortrait(context)) {
                val message = FcrMessage("close_wrapper")
                FcrMessageBus.get(roomId).post(message)
            }

            FcrChatUIHelper.showChatUI(
                activity.supportFragmentManager,
                member.userInfo,
                roomId,
                roomProvider
            )

        } else {
            FcrToast.alarm(R.string.fmt_attendies_tips_chat_off)
        }
    }

    private fun initHandUpState() {
        // Only audience members get a hand-up flag; other roles keep whatever member.handUp
        // already holds.
        if (member.userInfo.role != AgoraRteRole.AUDIENCE) return
        
        member.handUp = Companion.getHandUpUserIds(getRoomControl()).contains(member.userInfo.userId)
    }

    private fun initChatBlockedState() {
        val privilegeControl = getRoomControl()?.privilegeControl
        if (privilegeControl == null) {
            isSecurityChatEnabled = true
            isChatAllowed = true
            return
        }

        // Audience and other roles fall under different security actions; enableChat repeats the
        // same choice.
        val securityAction = if (member.userInfo.role == AgoraRteRole.AUDIENCE) {
            FcrSecurityAction.SEND_CHAT_AUDIENCE
        } else {
            FcrSecurityAction.SEND_CHAT
        }
        val securityInfo = privilegeControl.getSecurityInfo(securityAction)
        val payload = securityInfo?.info?.payload
        // A missing payload counts as enabled. Otherwise any set flag among public and the private
        // host, cohost and participant entries enables it; for example, public=0 with
        // private={host:1} gives true.
        isSecurityChatEnabled = if (payload == null) {
            true
        } else {
            val public = payload["public"]
            // If "private" is not a map, the cast yields null, all three private lookups are null,
            // and only public can set the flag.
            val privateMap = payload["private"] as? Map<String, Any?>
            val host = privateMap?.get("host")
            val cohost = privateMap?.get("cohost")
            val participant = privateMap?.get("participant")
            isPayloadFlagNonZero(public) || isPayloadFlagNonZero(host) || isPayloadFlagNonZero(cohost) || isPayloadFlagNonZero(participant)
        }

        isChatAllowed = GUEST_CHAT_REMOTE_PERMISSION_TYPES.any {
            privilegeControl.getRemoteUserPermissionEnable(member.userInfo.userId, it)
        }

        LogX.i(
            "FcrMemberActionDialog",
            "initChatBlockedState: userId=${member.userInfo.userId}, " +
                    "securityAction=$securityAction, payload=$payload, " +
                    "isSecurityChatEnabled=$isSecurityChatEnabled, isChatAllowed=$isChatAllowed"
        )
    }

    // A payload flag counts as set when it is a non-zero number or true
    private fun isPayloadFlagNonZero(v: Any?): Boolean {
        if (v == null) return false
        // A Number is truncated by toInt, so 1.0 counts as set but 0.5 becomes 0 and does not;
        // strings and other types never count.
        return when (v) {
            is Number -> v.toInt() != 0
            is Boolean -> v
            else -> false
        }
    }

    private fun disableChat() {
        FcrUICheckBoxDialog(context).apply {
            title = context.getString(R.string.fmt_webinar_participant_list_more_turn_off_chat)
            // The user name is wrapped in double quotes before it is formatted into the message.
            message = String.format(context.getString(R.string.fmt_webinar_window_label_turn_off_chat_confirm_user), "\"${member.userInfo.userName}\"")
            checkPrompt = String.format(context.getString(R.string.fmt_webinar_window_option_remove_user_messages_confirm), "\"${member.userInfo.userName}\"")
            isBtnPosition = false
            firstButtonText = context.getString(R.string.fmt_webinar_window_button_cancel)
            secondButtonText = context.getString(R.string.fmt_webinar_window_button_confirm)
            setSecondButtonStyle(R.drawable.fcr_ui_btn_red6_l_normal)
            firstButtonClick = {
                dismiss()
            }
            // isCheck is read before dismiss, so the checkbox state is captured and passed on as
            // blockHistory.
            secondButtonClick = {
                val blockHistory = isCheck
                dismiss()
                performBlockUsers(blockHistory)
            }
        }.show()
    }

    private fun performBlockUsers(blockHistory: Boolean) {
        // A config with public false and all three private entries false blocks chat for this
        // single user; a missing room or privilege control falls to the run branch and shows a
        // failure toast.
        getRoomControl()?.privilegeControl?.allowSendChatByUserId(
            FcrChatPrivilegeConfig(false, FcrChatPrivilegePrivateConfig(false, false, false)),
            listOf(member.userInfo.userId),
            object : FcrCallback<HttpBaseRes<Any>> {
                override fun onSuccess(res: HttpBaseRes<Any>?) {
                    // When the history box was checked, the success toast is skipped and a room
                    // message is sent instead; refreshDialog runs in both cases.
                    if (blockHistory) {
                        sendDeleteHistoryMessage(member.userInfo.userId)
                    } else {
                        FcrToast.normal(String.format(
                            context.getString(R.string.fmt_attendies_toast_disable_chat_success),
                            "\"${member.userInfo.userName}\""
                        ))
                    }
                    refreshDialog()
                }

                override fun onFailure(error: AgoraRteError) {
                    FcrToast.alarm(error.message ?: context.getString(R.string.fmt_attendies_tips_operation_failed))
                }
            }
        ) ?: run {
            FcrToast.alarm(context.getString(R.string.fmt_attendies_tips_operation_failed))
        }
    }

    fun sendDeleteHistoryMessage(userId: String) {
        getRoomControl()?.let { rc ->
            val payload = mapOf("userId" to userId, "messageKey" to "USER_BANNED_CHAT_HISTORY")
            rc.sendRoomMessage(payload, true, object : FcrCallback<Any> {
                override fun onSuccess(res: Any?) {
                    LogX.i("FcrMemberActionDialog", "sendDeleteHistoryMessage success: userId=$userId")
                }

                override fun onFailure(error: AgoraRteError) {
                    LogX.i("FcrMemberActionDialog", "sendDeleteHistoryMessage failed: userId=$userId, error=${error.message}")
                }
            })
        }
    }

    private fun enableChat() {
        // Each missing control shows the failure toast and returns before any request is made.
        val rc = getRoomControl() ?: run {
            FcrToast.alarm(context.getString(R.string.fmt_attendies_tips_operation_failed))
            return
        }
        val privilegeControl = rc.privilegeControl ?: run {
            FcrToast.alarm(context.getString(R.string.fmt_attendies_tips_operation_failed))
            return
        }

        val securityAction = if (member.userInfo.role == AgoraRteRole.AUDIENCE) {
            FcrSecurityAction.SEND_CHAT_AUDIENCE
        } else {
            FcrSecurityAction.SEND_CHAT
        }
        // The config comes from the room control and the same role-based security action that
        // initChatBlockedState uses, not from a fixed all-true value.
        val config = FcrChatPayloadUtils.createChatPrivilegeConfigForMute(rc, securityAction)

        privilegeControl.allowSendChatByUserId(
            config,
            listOf(member.userInfo.userId),
            object : FcrCallback<HttpBaseRes<Any>> {
                override fun onSuccess(res: HttpBaseRes<Any>?) {
                    FcrToast.normal(String.format(
                        context.getString(R.string.fmt_attendies_toast_enable_chat_success),
                        "\"${member.userInfo.userName}\""
                    ))
                    // The dialog is refreshed only on success; a failure shows a toast and leaves
                    // the dialog unchanged.
                    refreshDialog()
                }

                override fun onFailure(error: AgoraRteError) {
                    FcrToast.alarm(error.message ?: context.getString(R.string.fmt_attendies_tips_operation_failed))
                }
            }
        )
    }

}

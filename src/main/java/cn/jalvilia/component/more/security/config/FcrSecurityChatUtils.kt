/*
 * Converts between a permission mode, the room's stored chat security payload, chat types and the
 * dialog's selected row. On read, getSecurityAction feeds getFcrChatType, which parses the payload
 * into a chat type, and getCheckedOption then turns that type into a row; getDialogUiConfig picks
 * the title and visible rows. On write, requestAllowSendChat rebuilds a privilege config from a
 * chat type and sends it for the roles from getTargetRoles. The object holds no state, and only
 * WEBINAR_AUDIENCE changes the action, the roles and the state-flow need.
 */
package cn.jalvilia.component.more.security.config

import cn.jalvilia.chat.FcrChatPayloadUtils
import cn.jalvilia.chat.data.FcrChatType
import cn.jalvilia.ui.R
import cn.jalvilia.ui.room.FcrRoomControlManager

import io.agora.agoracore.core2.bean.FcrChatPrivilegeConfig
import io.agora.agoracore.core2.bean.FcrChatPrivilegePrivateConfig
import io.agora.agoracore.core2.bean.FcrTargetUserType
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeControl
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.http.bean.HttpBaseRes
import io.agora.core.common.obs.FcrCallback

/**
 * 聊天安全相关适配：安全动作、目标角色、选项映射、与 [FcrChatPayloadUtils] 互转、按场景 allowSendChat 调用。
 */
object FcrSecurityChatUtils {

    /**
     * 根据策略返回对应安全动作。
     *  - 主房间/大房间嘉宾 → SEND_CHAT
     *  - 大房间观众 → SEND_CHAT_AUDIENCE
     */
    fun getSecurityAction(mode: ChatPermissionMode): FcrSecurityAction {
        return if (mode == ChatPermissionMode.WEBINAR_AUDIENCE) {
            FcrSecurityAction.SEND_CHAT_AUDIENCE
        } else {
            FcrSecurityAction.SEND_CHAT
        }
    }

    /**
     * 根据策略返回目标角色列表，供 [FcrPrivilegeControl.allowSendChatByUserRole] 使用。
     *  - 大房间观众 → [FcrTargetUserType.AUDIENCE]
     *  - 其余 → [FcrTargetUserType.PARTICIPANT]
     */
    fun getTargetRoles(mode: ChatPermissionMode): Array<FcrTargetUserType> {
        return if (mode == ChatPermissionMode.WEBINAR_AUDIENCE) {
            arrayOf(FcrTargetUserType.AUDIENCE)
        } else {
            arrayOf(FcrTargetUserType.PARTICIPANT)
        }
    }

    /**
     * 是否需要 chatType 状态流。
     * 大房间观众策略为 false，其余为 true。
     */
    fun needsChatTypeStateFlow(mode: ChatPermissionMode): Boolean {
        return mode != ChatPermissionMode.WEBINAR_AUDIENCE
    }

    /**
     * 根据策略返回弹窗 UI 配置（标题与显示哪些行）：
     *  - MAIN_ROOM：Chat Setting，不显示公/私屏行与主持人行
     *  - WEBINAR_GUEST：Presenter Chat permissions，显示公/私屏行与主持人行
     *  - WEBINAR_AUDIENCE：Attendee Chat permissions，仅显示主持人行
     */
    fun getDialogUiConfig(mode: ChatPermissionMode): ChatPermissionDialogUiConfig = when (mode) {
        // The when has no else, so adding a ChatPermissionMode stops compilation until a branch is
        // added here.
        ChatPermissionMode.MAIN_ROOM -> ChatPermissionDialogUiConfig(
            titleResId = R.string.fmt_chat_setting_value,
            showGuestPublicPrivateRow = false,
            showHostsRow = false,
        )
        ChatPermissionMode.WEBINAR_GUEST -> ChatPermissionDialogUiConfig(
            titleResId = R.string.fmt_webinar_presenter_chat_permissions,
            showGuestPublicPrivateRow = true,
            showHostsRow = true,
        )
        ChatPermissionMode.WEBINAR_AUDIENCE -> ChatPermissionDialogUiConfig(
            titleResId = R.string.fmt_webinar_attendee_chat_permissions,
            showGuestPublicPrivateRow = false,
            showHostsRow = true,
        )
    }

    /**
     * 根据策略与当前 chatType 调用对应的 allowSendChatByUserRole。
     */
    fun requestAllowSendChat(
        roomId: String,
        mode: ChatPermissionMode,
        type: FcrChatType,
        onSuccess: () -> Unit,
        onFailure: (AgoraRteError) -> Unit = {},
    ) {
        // Without a room control or its privilegeControl, the failure callback gets code -1 and no
        // request is sent.
        val privilegeControl = FcrRoomControlManager.getRoomControl(roomId)?.privilegeControl ?: run {
            onFailure(AgoraRteError(-1, "privilegeControl is null"))
            return
        }
        // Each flag becomes true only when it equals exactly 1; any other value becomes false.
        val payloadMap = FcrChatPayloadUtils.getChatPayloadMap(type)
        val chatPayload = FcrChatPrivilegePrivateConfig(
            host = payloadMap.host == 1,
            cohost = payloadMap.cohost == 1,
            participant = payloadMap.participant == 1
        )

        // Private flags nest inside the public config, the same public/private layout that
        // parseChatTypeFromPayload reads back.
        val payload = FcrChatPrivilegeConfig(
            `public` = payloadMap.`public` == 1,
            `private` = chatPayload
        )

        // Roles come from the mode, not the chat type, so WEBINAR_AUDIENCE always targets
        // AUDIENCE.
        val targetRoles = getTargetRoles(mode)
        // The response body is ignored, and the default onFailure discards errors.
        privilegeControl.allowSendChatByUserRole(payload, targetRoles, object : FcrCallback<HttpBaseRes<Any>> {
            override fun onSuccess(res: HttpBaseRes<Any>?) = onSuccess.invoke()
            override fun onFailure(error: AgoraRteError) = onFailure.invoke(error)
        })
    }

    /**
     * Chooses the row to pre-select; each mode collapses chat types differently, so one type can
     * select different rows.
     */
    fun getCheckedOption(mode: ChatPermissionMode, chatType: FcrChatType): ChatPermissionCheckedOption {
        if (mode == ChatPermissionMode.MAIN_ROOM) {
            return if (chatType == FcrChatType.PROHIBITED) {
                ChatPermissionCheckedOption.NONE
            } else {
                // 除 [FcrChatType.PROHIBITED] 外均归入 [ChatPermissionCheckedOption.MAIN_OR_AUDIENCE_ALL]
                ChatPermissionCheckedOption.MAIN_OR_AUDIENCE_ALL
            }
        }
        // For the audience, PUBLIC_AND_PRIVATE_PARTICIPANT and PRIVATE_PARTICIPANT reach else and
        // select nothing, while PUBLIC_SCREEN selects the all row.
        if (mode == ChatPermissionMode.WEBINAR_AUDIENCE) {
            return when (chatType) {
                FcrChatType.PRIVATE_HOST, FcrChatType.PRIVATE_HOST_CO_HOST,
                FcrChatType.PRIVATE_CO_HOST,
                -> ChatPermissionCheckedOption.HOSTS

                FcrChatType.PROHIBITED,
                -> ChatPermissionCheckedOption.NONE

                FcrChatType.ALL, FcrChatType.PUBLIC_SCREEN,
                -> ChatPermissionCheckedOption.MAIN_OR_AUDIENCE_ALL

                else -> ChatPermissionCheckedOption.NONE
            }
        }
        // Only WEBINAR_GUEST reaches this point; its dialog has separate all, public-screen and
        // hosts rows.
        return when (chatType) {
            FcrChatType.PRIVATE_HOST, FcrChatType.PRIVATE_HOST_CO_HOST,
            FcrChatType.PRIVATE_CO_HOST,
            -> ChatPermissionCheckedOption.HOSTS

            FcrChatType.PROHIBITED,
            -> ChatPermissionCheckedOption.NONE

            FcrChatType.ALL, FcrChatType.PUBLIC_AND_PRIVATE_PARTICIPANT,
            -> ChatPermissionCheckedOption.GUEST_ALL

            FcrChatType.PUBLIC_SCREEN,
            -> ChatPermissionCheckedOption.GUEST_PUBLIC_SCREEN

            // A participant-only private setting has no matching guest row, so nothing is
            // selected.
            FcrChatType.PRIVATE_PARTICIPANT,
            -> ChatPermissionCheckedOption.NONE

            else -> ChatPermissionCheckedOption.NONE
        }
    }

    /**
     * 从 roomControl 与 securityAction 解析当前对话类型（用于打开弹窗时的默认选中）。
     */
    fun getFcrChatType(roomControl: FcrBaseRoomControl<*>?, securityAction: FcrSecurityAction): FcrChatType {
        // A null roomControl or privilegeControl yields null here and takes the fallback below.
        val securityInfo = roomControl?.privilegeControl?.getSecurityInfo(securityAction)
        // The fallback runs only when the payload is missing; an empty map is still parsed and
        // ends as PROHIBITED, because every flag reads as 0.
        val payloadMap = securityInfo?.info?.payload  ?: return if (securityAction == FcrSecurityAction.SEND_CHAT) {
            // 无 SEND_CHAT 安全配置时，回落到 FcrChatPayloadUtils 解析
            FcrChatPayloadUtils.getFcrChatType(roomControl, FcrSecurityAction.SEND_CHAT)
        } else {
            // 其他安全动作无配置时视为禁言
            FcrChatType.PROHIBITED
        }
        return parseChatTypeFromPayload(payloadMap)
    }

    /**
     * A flag is on only when it is numerically 1; rules are tried top to bottom, so their order
     * settles overlaps.
     */
    private fun parseChatTypeFromPayload(map: Map<*, *>): FcrChatType {
        // Any Number type is accepted, so 1.0 becomes 1; a missing or non-numeric value counts as
        // 0.
        val public = (map["public"] as? Number)?.toInt() ?: 0
        val privateMap = map["private"] as? Map<*, *>
        // Private flags are looked up by role value first, then by the name string; a missing
        // private map makes all three 0.
        val hostCohost = intFromPrivateMap(privateMap, AgoraRteRole.COHOST.value, "cohost")
        val hostHost = intFromPrivateMap(privateMap, AgoraRteRole.HOST.value, "host")
        val hostParticipant = intFromPrivateMap(privateMap, AgoraRteRole.PARTICIPANT.value, "participant")
        return when {
            // This rule must run before the bare public == 1 rule, or this combination would read
            // as PUBLIC_SCREEN.
            public == 1 && hostCohost == 0 && hostHost == 0 && hostParticipant == 1 -> FcrChatType.PUBLIC_AND_PRIVATE_PARTICIPANT
            public == 1 && hostCohost == 1 && hostHost == 1 && hostParticipant == 1 -> FcrChatType.ALL
            // Any other public combination lands here; for example, public 1, cohost 1, host 0 and
            // participant 1 gives PUBLIC_SCREEN.
            public == 1 -> FcrChatType.PUBLIC_SCREEN
            // With public off, only the exact private combinations below are recognised, and
            // everything else is PROHIBITED.
            hostCohost == 1 && hostHost == 0 && hostParticipant == 0 -> FcrChatType.PRIVATE_CO_HOST
            hostCohost == 0 && hostHost == 1 && hostParticipant == 0 -> FcrChatType.PRIVATE_HOST
            hostCohost == 1 && hostHost == 1 && hostParticipant == 0 -> FcrChatType.PRIVATE_HOST_CO_HOST
            hostCohost == 0 && hostHost == 0 && hostParticipant == 1 -> FcrChatType.PRIVATE_PARTICIPANT
            else -> FcrChatType.PROHIBITED
        }
    }

    private fun intFromPrivateMap(map: Map<*, *>?, primaryKey: Any, fallbackKey: String): Int {
        // The fallback key is tried only when the primary lookup returns null; a non-numeric value
        // under the primary key yields 0 without trying fallbackKey.
        val v = map?.get(primaryKey) ?: map?.get(fallbackKey)
        return (v as? Number)?.toInt() ?: 0
    }
}

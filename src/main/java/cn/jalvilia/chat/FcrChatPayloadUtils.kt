/*
 * Converts chat permission settings between the FcrChatType choice and the 0/1 flag payload that
 * the room's security info stores. getChatPayloadMap turns a chosen type into one public flag plus
 * private flags for host, cohost and participant. getFcrChatType reads the payload for a given
 * security action back into a type. When no payload exists, it builds the type from the local
 * user's chat permissions instead. createChatPrivilegeConfigForMute reads the same payload into
 * boolean flags. The object keeps no state, so the calls can run in any order.
 */
package cn.jalvilia.chat

import cn.jalvilia.chat.data.FcrChatPayload
import cn.jalvilia.chat.data.FcrChatType
import cn.jalvilia.log.LogX

import io.agora.agoracore.core2.bean.FcrChatPrivilegeConfig
import io.agora.agoracore.core2.bean.FcrChatPrivilegePrivateConfig
import io.agora.agoracore.core2.bean.FcrTargetUserType
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction

object FcrChatPayloadUtils {
    private const val TAG = "FcrChatPayloadUtils"

    /**
     * 根据聊天设置返回权限map
     */
    fun getChatPayloadMap(type: FcrChatType): FcrChatPayload {
        // The when is exhaustive over FcrChatType, so adding an enum value won't compile until it
        // gets a payload here.
        return when (type) {
            FcrChatType.ALL -> {
                LogX.d(TAG, "getChatPayloadMap: 允许所有聊天")
                FcrChatPayload(public = 1, cohost = 1, host = 1, participant = 1)
            }
            FcrChatType.PUBLIC_SCREEN -> {
                LogX.d(TAG, "getChatPayloadMap: 只允许公屏聊天")
                FcrChatPayload(public = 1, cohost = 0, host = 0, participant = 0)
            }
            FcrChatType.PRIVATE_HOST -> {
                LogX.d(TAG, "getChatPayloadMap: 只允许与主持人聊天")
                FcrChatPayload(public = 0, cohost = 0, host = 1, participant = 0)
            }
            FcrChatType.PRIVATE_CO_HOST -> {
                LogX.d(TAG, "getChatPayloadMap: 只允许与联席主持人聊天")
                FcrChatPayload(public = 0, cohost = 1, host = 0, participant = 0)
            }
            FcrChatType.PRIVATE_HOST_CO_HOST -> {
                LogX.d(TAG, "getChatPayloadMap: 只允许与主持人和联席主持人聊天")
                FcrChatPayload(public = 0, cohost = 1, host = 1, participant = 0)
            }

            FcrChatType.PRIVATE_PARTICIPANT -> {
                LogX.d(TAG, "getChatPayloadMap: 只允许与参会者聊天")
                FcrChatPayload(public = 0, cohost = 0, host = 0, participant = 1)
            }

            FcrChatType.PUBLIC_AND_PRIVATE_PARTICIPANT -> {
                LogX.d(TAG, "getChatPayloadMap: 允许公聊和嘉宾之间私聊")
                // Public chat stays on, and of the private targets only participants are allowed,
                // which is the one mix that combines both kinds.
                FcrChatPayload(public = 1, cohost = 0, host = 0, participant = 1)
            }

            FcrChatType.PROHIBITED -> {
                LogX.d(TAG, "getChatPayloadMap: 禁止聊天")
                FcrChatPayload(public = 0, cohost = 0, host = 0, participant = 0)
            }
        }
    }

    /**
     * 实际聊天设置，从FcrSecurityInfoAction中获取
     */
    fun getFcrChatType(
        roomControl: FcrBaseRoomControl<*>?,
        securityInfoAction: FcrSecurityAction
    ): FcrChatType {
        // Every step is null-safe, so a null roomControl, a missing privilege control or a missing
        // payload all lead to the permission fallback below.
        val map = roomControl?.privilegeControl?.getSecurityInfo(securityInfoAction)?.info?.payload
        if (map == null) {
            val privilegeControl = roomControl?.privilegeControl
            // check permission
            val hasChatSendAll = privilegeControl
                ?.getLocalUserPermissionInfo(FcrPermissionAction.CHAT_SEND_ALL)?.enable ?: false
            val hasChatSendPrivate = privilegeControl
                ?.getLocalUserPermissionInfo(FcrPermissionAction.CHAT_SEND_PRIVATE)?.enable ?: false
            val hasChatSendPublic = privilegeControl
                ?.getLocalUserPermissionInfo(FcrPermissionAction.CHAT_SEND_PUBLIC)?.enable ?: false
            // Holding the send-all permission, or the send-public one with any private target,
            // gives ALL; the send-public permission alone gives PUBLIC_SCREEN.
            val chatType = (if (hasChatSendAll || (hasChatSendPublic && hasChatSendPrivate)) {
                FcrChatType.ALL
            } else if (hasChatSendPublic) {
                FcrChatType.PUBLIC_SCREEN
            } else if (hasChatSendPrivate) {
                val targetRole = privilegeControl
                    ?.getLocalUserPermissionInfo(FcrPermissionAction.CHAT_SEND_PRIVATE)?.info?.targetRoles
                // Host together with cohost is checked first, so a user allowed both isn't
                // classified by the cohost-only branch.
                if (targetRole?.contains(FcrTargetUserType.HOST) == true &&
                    targetRole.contains(FcrTargetUserType.CO_HOST)
                ) {
                    FcrChatType.PRIVATE_HOST_CO_HOST
                } else if (targetRole?.contains(FcrTargetUserType.CO_HOST) == true) {
                    FcrChatType.PRIVATE_CO_HOST
                } else if (targetRole?.contains(FcrTargetUserType.HOST) == true) {
                    FcrChatType.PRIVATE_HOST
                } else if (targetRole?.contains(FcrTargetUserType.PARTICIPANT) == true) {
                    FcrChatType.PRIVATE_PARTICIPANT
                } else {
                    null
                }
            } else {
                null
            }) ?: FcrChatType.PROHIBITED

            LogX.d(TAG, "chatType:$chatType")
            return chatType
        }

        LogX.i(TAG, "map:  $map")
        // Missing keys count as 0, and a "private" value that isn't a Map leaves all three private
        // flags at 0.
        val public = map["public"] ?: 0
        val privateMap = map["private"] as? Map<*, *>
        val cohost = privateMap?.get("cohost") ?: 0
        val host = privateMap?.get("host") ?: 0
        val participant = privateMap?.get("participant") ?: 0

        // For example, public=1, host=1, cohost=1, participant=0 gives ALL under
        // SEND_CHAT_AUDIENCE, but PUBLIC_SCREEN under any other action, because there participant
        // must also be 1.
        return if (public == 1) {
            if (securityInfoAction == FcrSecurityAction.SEND_CHAT_AUDIENCE &&
                cohost == 1 &&
                host == 1
            ) {
                FcrChatType.ALL
            } else if (cohost == 1 && host == 1 && participant == 1) {
                FcrChatType.ALL
            } else if (cohost == 0 && host == 0 && participant == 1) {
                FcrChatType.PUBLIC_AND_PRIVATE_PARTICIPANT
            } else {
                FcrChatType.PUBLIC_SCREEN
            }
        }else {
            // Only exact flag combinations match here; any other mix, such as host=1 with
            // participant=1, falls through to PROHIBITED.
            if (cohost == 1 && host == 0 && participant == 0) {
                FcrChatType.PRIVATE_CO_HOST
            } else if (cohost == 0 && host == 1 && participant == 0) {
                FcrChatType.PRIVATE_HOST
            } else if (cohost == 1 && host == 1 && participant == 0) {
                FcrChatType.PRIVATE_HOST_CO_HOST
            } else if (cohost == 0 && host == 0 && participant == 1) {
                FcrChatType.PRIVATE_PARTICIPANT
            } else {
                FcrChatType.PROHIBITED
            }
        }
    }


    /**
     * 创建用于禁言的私聊配置
     * @param securityInfoAction 当前的安全信息动作
     * @return FcrChatPrivilegeConfig 私聊与公聊配置对象
     */
    fun createChatPrivilegeConfigForMute(
        roomControl: FcrBaseRoomControl<*>?,
        securityInfoAction: FcrSecurityAction
    ): FcrChatPrivilegeConfig {
        val payload = roomControl?.privilegeControl
            ?.getSecurityInfo(securityInfoAction)?.info?.payload

        // A flag counts as true only when its value equals 1, and any other value or a missing key
        // gives false.
        return if (payload != null) {
            val public = payload["public"] ?: 0
            val privateMap = payload["private"] as? Map<*, *>
            val cohost = privateMap?.get("cohost") ?: 0
            val host = privateMap?.get("host") ?: 0
            val participant = privateMap?.get("participant") ?: 0

            FcrChatPrivilegeConfig(
                public = public == 1,
                private = FcrChatPrivilegePrivateConfig(
                    host = host == 1,
                    cohost = cohost == 1,
                    participant = participant == 1
                )
            )
        } else {
            // With no payload, public chat and every private target are turned off.
            FcrChatPrivilegeConfig(
                public = false,
                private = FcrChatPrivilegePrivateConfig(
                    host = false,
                    cohost = false,
                    participant = false
                )
            )
        }
    }
}

/*
 * Converts chat-room SDK messages and user records into UI chat items, and builds the notices
 * shown when chat permissions change. Incoming text messages go through convertToTextMessage,
 * which derives role flags, a display time from convertChatTime and a copyable text. Permission
 * changes become either a system chat item (convertToSysMessage) or a toast
 * (showToastForGuestAndParticipant). Both paths map the chat type to the same description strings
 * and, only in infinity room mode, switch to a presenter or attendee label chosen by the security
 * action. The object keeps no state; room mode is read from FcrRoomControlManager on every call.
 */
package cn.jalvilia.chat

import android.content.Context
import cn.jalvilia.chat.data.FcrChatItemData
import cn.jalvilia.chat.data.FcrChatType
import cn.jalvilia.chat.data.FcrMemberData
import cn.jalvilia.chat.data.FcrRoomMode
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.utils.FcrLocalResourceUtil
import cn.jalvilia.utils.FcrSceneUtils
import cn.jalvilia.utils.generateAvatar
import cn.jalvilia.utils.generateAvatarColor
import cn.jalvilia.utils.getLocalUser
import cn.jalvilia.utils.getLocalUserId
import io.agora.agoracore.core2.control.api.FcrUserControl
import io.agora.agoracore.core2.control.chat.FcrChatRoomReceiveTextMessage
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import java.text.SimpleDateFormat
import java.util.Date

object FcrChatUtils {

    /**
     * Returns null both for a null userInfo and for an empty userId. Otherwise the avatar text and
     * its color both come from the user name, and selected is passed through unchanged.
     */
    fun transformUserInfoToMemberData(userInfo: AgoraBaseUserInfo?, context: Context, selected: Boolean = false): FcrMemberData? {
        userInfo?.let {
            return if (userInfo.userId == "") {
                null
            } else {
                FcrMemberData(userInfo, userInfo.userName.generateAvatar(), userInfo.userName.generateAvatarColor(context.resources), selected)
            }
        }
        return null
    }

    fun convertToTextMessage(context: Context,
                             msg: FcrChatRoomReceiveTextMessage,
                             localUserId: String,
                             arrowSelect: Boolean = false,
                             avatar: String,
                             roomId: String,
    ): FcrChatItemData {
        var toHost = false
        var toCoHost = false
        // Only the first recipient is read; a null or empty recipient list gives a null receiver
        // and leaves both flags false.
        val toUserInfo = msg.to?.firstOrNull()
        // Recipient role sets the to-host flags only for private messages, so a public message
        // with a recipient keeps both false.
        if (msg.isPrivate) {
            if (toUserInfo?.userRole == AgoraRteRole.HOST.index) {
                toHost = true
            } else if (toUserInfo?.userRole == AgoraRteRole.COHOST.index) {
                toCoHost = true
            }
        }

        // read, select and isMessageOnly are always false on creation, whatever the message
        // holds.
        return FcrChatItemData.FcrChatTextMessage(
            id = msg.id,
            fromId = msg.from.userId,
            fromName = msg.from.userName,
            to = toUserInfo,
            content = msg.content,
            timestamp = convertChatTime(msg.ts),
            isLocal = msg.from.userId == localUserId,
            fromHost = msg.from.userRole == AgoraRteRole.HOST.index,
            fromCoHost = msg.from.userRole == AgoraRteRole.COHOST.index,
            userRole = msg.from.userRole,
            toHost = toHost,
            toCoHost = toCoHost,
            read = false,
            select = false,
            isPrivate = msg.isPrivate,
            arrowSelect = arrowSelect,
            isMessageOnly = false,
            copyContext = msg.getCopyContext(context, localUserId),
            avatar = avatar,
            roomId = roomId,
        )
    }

    /**
     * Messages from today show only the clock time, while older ones also get the date, e.g. 09:30
     * today gives "09:30 AM" but the same time a day earlier gets a yyyy-MM-dd prefix; all formats
     * use the app locale rather than the device default.
     */
    fun convertChatTime(ts: Long): String {
        val date = Date(ts)
        val now = Date()

        val sdfTime =
            SimpleDateFormat("hh:mm a", FcrSceneUtils.getAppLocale(FcrLocalResourceUtil.getApplicationResources()))
        val sdfDate =
            SimpleDateFormat("yyyy-MM-dd hh:mm a", FcrSceneUtils.getAppLocale(FcrLocalResourceUtil.getApplicationResources()))
        val sdfDay = SimpleDateFormat("yyyyMMdd", FcrSceneUtils.getAppLocale(FcrLocalResourceUtil.getApplicationResources()))

        // Days are compared as yyyyMMdd strings, so 23:59 yesterday and 00:01 today fall on
        // different days even though they are two minutes apart.
        val dateDay = sdfDay.format(date)
        val nowDay = sdfDay.format(now)

        return if (dateDay == nowDay) {
            sdfTime.format(date)
        } else {
            sdfDate.format(date)
        }
    }

    /**
     * 文本消息复制文本：
     *      无接收者：自己发给所有人 / 他人发给所有人
     *      有接收者：自己发给某人 / 他人发给某人
     */
    private fun FcrChatRoomReceiveTextMessage.getCopyContext(context: Context, localUserId: String): String {
        // Any non-empty recipient list selects a directed template, and only the first recipient's
        // name is used.
        return if (!this.to.isNullOrEmpty()) { // 消息指定用户
            if (this.from.userId == localUserId) {
                // Each template takes its arguments in a different order: recipient, time, content
                // here, and sender first in the next branch.
                FcrChatStringResource.chatCopyMeTo(context).format(this.to?.get(0)?.userName.toString(), convertChatTime(this.ts), this.content)
            } else {
                FcrChatStringResource.chatCopyFromTo(context).format(this.from.userName, this.to?.get(0)?.userName.toString(), convertChatTime(this.ts), this.content)
            }
        } else { // 广播消息
            if (this.from.userId == localUserId) {
                FcrChatStringResource.chatCopyMeToAll(context).format(convertChatTime(this.ts), this.content)
            } else {
                FcrChatStringResource.chatCopyFromToAll(context).format(this.from.userName, convertChatTime(this.ts), this.content)
            }
        }
    }

    fun convertToSysMessage(context: Context, chatType: FcrChatType, action: FcrSecurityAction, userInfo: AgoraBaseUserInfo, userControl: FcrUserControl?): FcrChatItemData {
        // Every role other than HOST, not just COHOST, is labelled as co-host.
        val role: String = if (userInfo.role == AgoraRteRole.HOST) {
            FcrLocalResourceUtil.getString(context, R.string.fmt_role_host)
        } else {
            FcrLocalResourceUtil.getString(context, R.string.fmt_role_cohost)
        }
        // With a null userControl the local id is null, so the operator is shown by name in
        // parentheses.
        val isMe: String = if (userInfo.userId == userControl?.localUser?.userId) {
            FcrChatStringResource.chatMe(context)
        } else {
            "(${userInfo.userName})"
        }

        // Chat types not listed give an empty description, leaving the content as just role and
        // name.
        val actionDescription = when (chatType) {
            FcrChatType.PRIVATE_HOST_CO_HOST -> context.getString(R.string.fmt_additional_tips_chatpermissionchange_only_host)
            FcrChatType.PUBLIC_SCREEN -> context.getString(R.string.fmt_additional_tips_chatpermissionchange_only_public)
            FcrChatType.ALL -> context.getString(R.string.fmt_additional_tips_chatpermissionchange_free)
            FcrChatType.PROHIBITED -> context.getString(R.string.fmt_additional_tips_chatpermissionchange_mute_all)
            else -> ""
        }

        // For example, a host named Alice who sets public-only chat gives the host label, then
        // "(Alice)", a space and the public-only description.
        var content = "$role$isMe $actionDescription"
        // In infinity mode the send-chat actions replace the role-based text with a permission
        // label and ": " before the description; other actions keep the role-based text.
        if (FcrRoomControlManager.currentRoomMode == FcrRoomMode.ROOM_MODE_INFINITY) {
            content = when (action) {
                FcrSecurityAction.SEND_CHAT -> context.getString(R.string.fmt_webinar_presenter_chat_permissions).plus(": $actionDescription")
                FcrSecurityAction.SEND_CHAT_AUDIENCE -> context.getString(R.string.fmt_webinar_attendee_chat_permissions).plus(": $actionDescription")
                else -> content
            }
        }
        return createSysMessage(content)
    }

    /**
     * 观众&参会者弹出 additional tips toast（聊天权限变更）
     *
     */
    fun showToastForGuestAndParticipant(context: Context, roomId: String, operatorUser: AgoraBaseUserInfo, chatType: FcrChatType, action: FcrSecurityAction) {
        // No toast for the operator, who already knows about their own change.
        if (operatorUser.userId == getLocalUserId(roomId)) return
        val actionDescription = when (chatType) {
            FcrChatType.PRIVATE_HOST_CO_HOST -> context.getString(R.string.fmt_additional_tips_chatpermissionchange_only_host)
            FcrChatType.PUBLIC_SCREEN -> context.getString(R.string.fmt_additional_tips_chatpermissionchange_only_public)
            FcrChatType.ALL -> context.getString(R.string.fmt_additional_tips_chatpermissionchange_free)
            FcrChatType.PROHIBITED -> context.getString(R.string.fmt_additional_tips_chatpermissionchange_mute_all)
            else -> ""
        }

        var content = actionDescription
        // Toasts are only ever shown in infinity mode; in other modes the call does nothing.
        if (FcrRoomControlManager.currentRoomMode == FcrRoomMode.ROOM_MODE_INFINITY) {
            val localUser = getLocalUser(roomId)
            // Only HOST or COHOST local users get the labelled text; others see the bare
            // description. This label has no space after the colon.
            val isPresenterOrAttendee = localUser?.role == AgoraRteRole.HOST || localUser?.role == AgoraRteRole.COHOST
            if (isPresenterOrAttendee) {
                when (action) {
                    FcrSecurityAction.SEND_CHAT -> content =
                        context.getString(R.string.fmt_webinar_presenter_chat_permissions).plus(":$actionDescription")
                    FcrSecurityAction.SEND_CHAT_AUDIENCE -> content =
                        context.getString(R.string.fmt_webinar_attendee_chat_permissions).plus(":$actionDescription")
                    else -> {}
                }
            }
            // Content is empty only when the chat type is unlisted and no label was applied, and
            // then no toast appears.
            if (content.isNotEmpty()) {
                FcrToast.normal(content)
            }
        }
    }

    /**
     * System items carry only the message text, with no sender, time or room fields.
     */
    private fun createSysMessage(content: String): FcrChatItemData {
        return FcrChatItemData.FcrChatSysMessage(
            content = content
        )
    }
}

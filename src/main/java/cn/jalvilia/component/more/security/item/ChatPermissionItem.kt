/*
 * Shows one row in the security list that summarizes the current chat permission and opens the
 * chat permission dialog when tapped. The row's mode picks both the security action that is
 * queried (audience chat for WEBINAR_AUDIENCE, regular chat otherwise) and the set of subtitle
 * strings. bindView reads the chat type from the room control registered for roomId each time the
 * row is bound. A change made in the dialog therefore shows in the subtitle only after the row is
 * bound again. The row only navigates: it has no switch, reports no security action and ignores
 * state changes.
 */
package cn.jalvilia.component.more.security.item

import android.content.Context
import android.view.View
import cn.jalvilia.chat.data.FcrChatType
import cn.jalvilia.component.more.security.adapter.SecurityItemViewHolder
import cn.jalvilia.component.more.security.config.ChatPermissionMode
import cn.jalvilia.component.more.security.config.FcrSecurityChatUtils
import cn.jalvilia.component.more.security.view.FcrUIChatPermissionSettingDialog
import cn.jalvilia.ui.R
import cn.jalvilia.ui.room.FcrRoomControlManager
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeControl
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction

/**
 * Chat permission navigation item.
 */
class ChatPermissionItem(
    private val context: Context,
    private val roomId: String,
    private val mode: ChatPermissionMode = ChatPermissionMode.MAIN_ROOM
) : SecurityItem {
    private val isAudienceScope: Boolean
        get() = mode == ChatPermissionMode.WEBINAR_AUDIENCE

    /**
     * Audience-scope rows query the separate audience chat action, so guest and audience settings
     * are read independently.
     */
    private val chatScopeAction: FcrSecurityAction
        get() = if (isAudienceScope) FcrSecurityAction.SEND_CHAT_AUDIENCE else FcrSecurityAction.SEND_CHAT

    override val itemType: SecurityItemType = SecurityItemType.NAVIGATION_ITEM

    /**
     * Only the audience row gets its own id; MAIN_ROOM and WEBINAR_GUEST rows share the same id.
     */
    override val itemId: String = if (isAudienceScope) "chat_permission_audience" else "chat_permission"

    override val securityAction: FcrSecurityAction? = null

    /**
     * The row is visible only when the local user has CHAT_ALLOW_SEND_ALL info whose enable flag
     * is true. A null privilegeControl or missing info hides it.
     */
    override fun isVisible(privilegeControl: FcrPrivilegeControl?): Boolean {
        val localUserPermissionInfo = privilegeControl?.getLocalUserPermissionInfo(FcrPermissionAction.CHAT_ALLOW_SEND_ALL)
        return localUserPermissionInfo?.enable == true
    }

    override val isEnabled: Boolean = true

    /**
     * Always false, because this row shows no switch state.
     */
    override fun getCurrentState(privilegeControl: FcrPrivilegeControl?): Boolean = false

    override fun onStateChanged(
        newState: Boolean,
        privilegeControl: FcrPrivilegeControl?,
        callback: SecurityItemCallback
    ) {
        // Navigation items don't handle state changes
    }

    override fun bindView(holder: SecurityItemViewHolder, privilegeControl: FcrPrivilegeControl?) {
        holder.icon.visibility = View.GONE
        holder.title.setText(R.string.fmt_screenshare_controlbar_security_list_participant_chat)

        // Update subtitle based on chat permission mode
        val roomControl = FcrRoomControlManager.getRoomControl(roomId)
        // In MAIN_ROOM, anything other than PROHIBITED reads as free chat. With PUBLIC_SCREEN, the
        // guest row reads group-only while the audience row reads everyone. Unlisted chat types
        // fall back to the everyone string in both webinar modes.
        val fcrChatType = FcrSecurityChatUtils.getFcrChatType(roomControl, chatScopeAction)
        val subtitle = when (mode) {
            ChatPermissionMode.MAIN_ROOM -> {
                if (fcrChatType == FcrChatType.PROHIBITED) context.getString(R.string.fmt_chat_options_Forbidchat)
                else context.getString(R.string.fmt_chat_options_Freechat)
            }
            ChatPermissionMode.WEBINAR_GUEST -> {
                when (fcrChatType) {
                    FcrChatType.PROHIBITED -> context.getString(R.string.fmt_webinar_presenter_chat_permission_disabled)
                    FcrChatType.ALL, FcrChatType.PUBLIC_AND_PRIVATE_PARTICIPANT ->
                        context.getString(R.string.fmt_webinar_presenter_chat_permissions_everyone)
                    FcrChatType.PUBLIC_SCREEN ->
                        context.getString(R.string.fmt_webinar_presenter_chat_permission_group_only)
                    FcrChatType.PRIVATE_HOST, FcrChatType.PRIVATE_HOST_CO_HOST, FcrChatType.PRIVATE_CO_HOST ->
                        context.getString(R.string.fmt_webinar_presenter_chat_permission_host_only)
                    else -> context.getString(R.string.fmt_webinar_presenter_chat_permissions_everyone)
                }
            }
            ChatPermissionMode.WEBINAR_AUDIENCE -> {
                when (fcrChatType) {
                    FcrChatType.PROHIBITED -> context.getString(R.string.fmt_webinar_attendee_chat_permissions_disabled)
                    FcrChatType.ALL, FcrChatType.PUBLIC_AND_PRIVATE_PARTICIPANT,
                    FcrChatType.PUBLIC_SCREEN -> context.getString(R.string.fmt_webinar_attendee_chat_permissions_everyone)
                    FcrChatType.PRIVATE_HOST, FcrChatType.PRIVATE_HOST_CO_HOST, FcrChatType.PRIVATE_CO_HOST ->
                        context.getString(R.string.fmt_webinar_attendee_chat_permissions_host_only)
                    else -> context.getString(R.string.fmt_webinar_attendee_chat_permissions_everyone)
                }
            }
        }

        holder.subtitle.text = subtitle
        holder.subtitle.visibility = View.VISIBLE
        // Hiding the switch and showing the arrow marks the row as one that navigates rather than
        // toggles.
        holder.switchView.visibility = View.GONE
        holder.arrowView.visibility = View.VISIBLE

        holder.itemView.setOnClickListener {
            // The dialog receives the same roomId and mode, so it edits the scope this row
            // summarizes.
            FcrUIChatPermissionSettingDialog(context, roomId, mode).init().show()
        }
    }
}

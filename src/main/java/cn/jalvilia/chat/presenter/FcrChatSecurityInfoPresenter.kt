/*
 * Turns a security change about sending chat into a toast for the local user. It acts only on
 * SEND_CHAT changes made by someone else. It labels the message with the operator's role and name,
 * then reads the room's current chat type through FcrRoomControlManager to choose the tip text.
 */
package cn.jalvilia.chat.presenter

import android.content.Context

import cn.jalvilia.chat.FcrChatPayloadUtils
import cn.jalvilia.chat.data.FcrChatType
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.utils.FcrLocalResourceUtil

import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.core2.control.privilege.FcrSecurityInfo
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole

class FcrChatSecurityInfoPresenter(
    val context: Context,
    val roomId: String
) {

    fun onSecurityInfoChanged(securityInfo: FcrSecurityInfo, operatorUser: AgoraBaseUserInfo?) {
        // Changes made by the local user are skipped. A null operator still passes whenever the
        // local user id can be resolved.
        if (securityInfo.info.action == FcrSecurityAction.SEND_CHAT
            && operatorUser?.userId != FcrRoomControlManager.getRoomControl(roomId)?.getUserControl()?.getLocalUser()?.userId) {
            // HOST and COHOST get their own labels, and every other role, including a null
            // operator, falls back to the host label. For example, a host named userName yields
            // the host label followed by "(userName)".
            val prefix = when(operatorUser?.role){
                AgoraRteRole.HOST -> FcrLocalResourceUtil.getString(context, R.string.fmt_role_host)
                AgoraRteRole.COHOST -> FcrLocalResourceUtil.getString(context, R.string.fmt_role_cohost)
                else -> FcrLocalResourceUtil.getString(context, R.string.fmt_role_host)
            } + if (operatorUser != null) "(${operatorUser.userName})" else ""
            // The tip follows the chat type as read at this moment: PROHIBITED picks the mute-room
            // text, and any other type picks the free-chat text.
            val enable = FcrChatPayloadUtils.getFcrChatType(FcrRoomControlManager.getRoomControl(roomId), FcrSecurityAction.SEND_CHAT) != FcrChatType.PROHIBITED
            val content = if (enable) FcrLocalResourceUtil.getString(context, R.string.fmt_chat_tips_freechat)
            else FcrLocalResourceUtil.getString(context, R.string.fmt_chat_tips_muteroom)
            FcrToast.normal(prefix + content)
        }
    }
}

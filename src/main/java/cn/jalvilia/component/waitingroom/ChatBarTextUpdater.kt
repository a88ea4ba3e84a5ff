/*
 * Builds the chat bar's sender label for a received text message and shows it beside the message
 * content in the portrait views and, when present, the landscape views.
 */
package cn.jalvilia.component.waitingroom

import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.StyleSpan

import cn.jalvilia.ui.R

import io.agora.agoracore.core2.control.chat.FcrChatRoomReceiveTextMessage

fun updateChatBarText(
    fragment: FcrWaitingRoomUISceneFragment,
    message: FcrChatRoomReceiveTextMessage,
    role: String
) {
    val userId = message.getFrom().getUserId()
    val localUserId = fragment.roomControl?.userControl?.localUser?.userId
    // If the sender is the local user, the suffix is the private-to-me text; otherwise it is the
    // passed role.
    val fromStr: String = if (userId == localUserId) {
        fragment.resources.getString(R.string.fmt_chats_label_from) + ' ' + message.getFrom()
            .getUserName() + " (" + fragment.resources.getString(
            R.string.fmt_chat_private_to_me
        ) + ')'
    } else {
        fragment.resources.getString(R.string.fmt_chats_label_from) + ' ' + message.getFrom()
            .getUserName() + " (" + role + ')'
    }
    // Both branches add a '(' suffix, so the index is never -1; for "From Ann (Host)" it is 9, and
    // "From Ann " is made bold.
    val startStyle = fromStr.indexOfLast { c: Char -> c == '(' }
    val spannableString = SpannableString(fromStr).also {
        it.setSpan(StyleSpan(Typeface.BOLD), 0, startStyle, 0)
    }
    fragment.binding.tvWaitingroomChatBarText1.text = spannableString
    fragment.binding.tvWaitingroomChatBarText2.text = message.content
    // Landscape views are nullable and are updated only when the layout has them.
    fragment.binding.tvWaitingroomChatBarText1Landscape?.text = spannableString
    fragment.binding.tvWaitingroomChatBarText2Landscape?.text = message.content
}

/*
 * Opens the chat message dialog for the fragment's room, unless the room's chat controller
 * currently forbids sending. In that case it shows a limit toast instead and returns.
 */
package cn.jalvilia.ui.room

import cn.jalvilia.chat.FcrChatMsgSendDialogFragment
import cn.jalvilia.chat.data.FcrChatPrivilegeType
import cn.jalvilia.chat.manager.FcrChatManager
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper

internal suspend fun FcrBaseRoomFragment.showChatMessageSender() {
    val controller = FcrChatManager.getInstance().getChatRoomController(getRoomId())
    // A missing controller gives null, which is not DISALLOW_SEND_MESSAGE, so the dialog still
    // opens.
    val privilegeType = controller?.privilegeTypeStateFlow?.value
    if (privilegeType == FcrChatPrivilegeType.DISALLOW_SEND_MESSAGE) {
        FcrToast.alarm(R.string.fmt_chat_room_chat_limit)
        return
    }
    // Passes null as the active room for unread counting before the dialog is shown.
    FcrChatManager.getInstance().setUnreadMessageCountActiveRoomId(null)
    val dialog = FcrChatMsgSendDialogFragment(getUiProvider()).also {
        // The dialog is bound to the same room id whose privilege was just checked.
        FcrFragmentHelper.bindRoomId(it, getRoomId())
        it.autoDismissAfterSend = true
    }
    dialog.show(childFragmentManager, FcrChatMsgSendDialogFragment::class.java.simpleName)
}

/*
 * Opens the chat message dialog for the fragment's room, unless the room's chat controller
 * currently forbids sending. In that case it shows a limit toast instead and returns.
 */
package cn.jalvilia.ui.room

import cn.jalvilia.chat.FcrChatMsgSendDialogFragment
import cn.jalvilia.chat.data.FcrChatPrivilegeType
import cn.jalvilia.chat.manager.FcrChatManager
import cn.jalvilia.common.room.FcrRoomProviderManager
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper

internal suspend fun FcrBaseRoomFragment.showChatMessageSender() {
    val controller = FcrChatManager.getInstance().getChatRoomController(roomId)
    // A missing controller gives null, which is neither DISALLOW_SEND_MESSAGE state, so the dialog
    // still opens.
    val privilegeType = controller?.privilegeTypeStateFlow?.value
    if (privilegeType == FcrChatPrivilegeType.DISALLOW_SEND_MESSAGE_ROOM ||
        privilegeType == FcrChatPrivilegeType.DISALLOW_SEND_MESSAGE_USER) {
        FcrToast.alarm(R.string.fmt_chat_room_chat_limit)
        return
    }
    // Passes null as the active room for unread counting before the dialog is shown.
    FcrChatManager.getInstance().setUnreadMessageCountActiveRoomId(null)
    val dialog = FcrChatMsgSendDialogFragment(FcrRoomProviderManager.getRoomProvider(roomId)!!).also {
        // The dialog is bound to the same room id whose privilege was just checked.
        FcrFragmentHelper.bindRoomId(it, roomId)
        it.autoDismissAfterSend = true
    }
    dialog.show(childFragmentManager, FcrChatMsgSendDialogFragment::class.java.simpleName)
}

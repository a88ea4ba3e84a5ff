/*
 * Combines all of one room's chat capabilities into a single controller type and adds an init and
 * release pair that the rooms registry calls.
 */
package cn.jalvilia.chat.room.interfaces

import cn.jalvilia.chat.members.interfaces.FcrChatMemberListController
import cn.jalvilia.chat.messageprocess.chattarget.interfaces.FcrChatTargetUserProcessor
import cn.jalvilia.chat.messageprocess.floating.interfaces.FcrFloatMessageProcessor
import cn.jalvilia.chat.messageprocess.interfaces.FcrCopyingTextProcessor
import cn.jalvilia.chat.messageprocess.interfaces.FcrMessageProcessor
import cn.jalvilia.chat.messageprocess.interfaces.FcrPendingMessage
import cn.jalvilia.chat.privilege.interfaces.FcrChatPermissionController
import cn.jalvilia.chat.settings.interfaces.FcrChatSettingsController
import cn.jalvilia.chat.ui.interfaces.FcrChatConnectionProcessor
import cn.jalvilia.chat.ui.interfaces.FcrChatListIndicatorController

interface FcrChatRoomController :
    FcrChatPermissionController,
    FcrChatSettingsController,
    FcrFloatMessageProcessor,
    FcrMessageProcessor,
    FcrPendingMessage,
    FcrChatMemberListController,
    FcrChatTargetUserProcessor,
    FcrChatListIndicatorController,
    FcrCopyingTextProcessor, FcrChatConnectionProcessor{
    /**
     * The rooms controller calls this right after construction and before storing the instance.
     */
    fun init()
    /**
     * Called when the room is removed, when it is replaced by a new controller, or when all rooms
     * are released. The registry drops its reference at the same time.
     */
    fun releaseChatRoomController()
}

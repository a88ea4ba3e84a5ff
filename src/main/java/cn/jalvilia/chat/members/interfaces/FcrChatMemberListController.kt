/*
 * Contract for a member-list component: init with a chat room controller, release it, and read the
 * member list from a state flow.
 */
package cn.jalvilia.chat.members.interfaces

import cn.jalvilia.chat.data.FcrListWrapper
import cn.jalvilia.chat.data.FcrMemberData
import cn.jalvilia.chat.room.interfaces.FcrChatRoomController
import kotlinx.coroutines.flow.StateFlow

interface FcrChatMemberListController {

    fun chatMemberListControllerInit(chatRoomController: FcrChatRoomController)

    fun releaseChatMemberList()

    // 会议成员列表状态流
    val memberListStateFlow: StateFlow<FcrListWrapper<FcrMemberData>>
}

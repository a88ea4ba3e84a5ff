package cn.jalvilia.chat.messageprocess.interfaces

import cn.jalvilia.chat.data.FcrChatUserOnlineState

/**
 * Selected Chat User Online State Processor
 */
interface IFcrSelectedChatUserOnlineStateProcessor {
    /**
     * Handle remote user join or leave event
     * @param userId User id
     * @param onlineState User online state
     */
    fun handleRemoteUserJoinOrLeave(
        rooId: String,
        userId: String,
        onlineState: FcrChatUserOnlineState
    )

    /**
     * Get current selected user id
     */
    fun onlineGetCurrentSelectUserId(roomId: String): String?

    /**
     * Add roomId for chat user online state processor
     */
    fun onlineUserStateAddRoomId(roomId: String)

    /**
     * Release chat user online state resources
     */
    fun chatUserOnlineStateRelease()
}

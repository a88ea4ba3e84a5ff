package cn.jalvilia.component.members.model

import cn.jalvilia.component.members.interfaces.FcrWaitingRoomToolbarProvider

/**
 * Bottom-toolbar options; the waiting-room provider is null unless one is passed.
 */
data class FcrMemberBottomToolbarOptions(
    val waitingRoomProvider: FcrWaitingRoomToolbarProvider? = null
)

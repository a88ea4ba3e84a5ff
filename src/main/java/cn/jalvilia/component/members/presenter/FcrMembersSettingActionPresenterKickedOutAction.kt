/*
 * When invoked, first exits the UI scene with the KICKEDOUT reason, then logs out the engine of
 * this room's provider, skipping logout when none exists.
 */
package cn.jalvilia.component.members.presenter

import cn.jalvilia.common.room.FcrRoomProviderManager
import cn.jalvilia.scene.FcrUIExitReason
import cn.jalvilia.scene.helper.FcrUISceneHelper

/**
 * 被踢出房间
 */
internal class FcrMembersSettingActionPresenterKickedOutAction(
    private val roomId: String
) : () -> Unit {

    override fun invoke() {
        FcrUISceneHelper.exit(FcrUIExitReason.KICKEDOUT)
        FcrRoomProviderManager.getRoomProvider(roomId)?.engine?.logout()
    }

}

/*
 * Picks the local user's room. It returns a sub-room only when discussion has started and that
 * user has a non-empty assigned group id; otherwise it returns the main room.
 */
package cn.jalvilia.ui.room.breakout

import io.agora.agoracore.core2.control.api.FcrMainRoomControl

class FcrBreakoutRoomTargetResolver {
    fun resolve(
        mainRoomControl: FcrMainRoomControl?,
        groupRoomProvider: FcrGroupRoomProvider,
    ): FcrRoomTarget {
        val localUserId = mainRoomControl?.userControl?.localUser?.userId
        if (localUserId.isNullOrEmpty()) {
            return FcrRoomTarget.MainRoom
        }
        val assignedGroupId = groupRoomProvider.getAssignedGroupInfo(localUserId)?.groupId
        // For example, if group g1 is assigned but discussion has not started, the result is
        // MainRoom.
        return if (groupRoomProvider.isDiscussionStarted() && !assignedGroupId.isNullOrEmpty()) {
            FcrRoomTarget.SubRoom(assignedGroupId)
        } else {
            FcrRoomTarget.MainRoom
        }
    }
}

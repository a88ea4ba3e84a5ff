/*
 * Wraps the breakout group control of one main room and turns its group events into two observer
 * streams. Observer receives group state changes, requests to enter or leave a sub room for the
 * local user, and sub room join or leave notices. SubRoomVisibilityObserver receives the set of
 * user ids currently sitting in any sub room. The controls are looked up once from the room id; if
 * that room is not a main room, queries return null or false and no events arrive. Call release
 * when done to unregister from the group control and drop every observer.
 */
package cn.jalvilia.ui.room.breakout

import cn.jalvilia.log.LogX
import cn.jalvilia.ui.room.FcrRoomControlManager
import io.agora.agoracore.core2.bean.FcrGroupState
import io.agora.agoracore.core2.bean.FcrGroupStateUpdatedEvent
import io.agora.agoracore.core2.bean.FcrGroupUserAddedEvent
import io.agora.agoracore.core2.bean.FcrGroupUserInfo
import io.agora.agoracore.core2.bean.FcrGroupUserRemovedEvent
import io.agora.agoracore.core2.bean.FcrSubRoomUserJoinedEvent
import io.agora.agoracore.core2.bean.FcrSubRoomUserLeftEvent
import io.agora.agoracore.core2.control.api.FcrGroupControl
import io.agora.agoracore.core2.control.api.FcrMainRoomControl
import io.agora.agoracore.core2.control.observer.FcrGroupObserver
import java.util.concurrent.CopyOnWriteArraySet

class FcrGroupRoomProvider(private val roomId: String) {

    companion object {
        private const val TAG = "FcrGroupRoomProvider"
    }

    interface Observer {
        fun onGroupStateChanged(state: FcrGroupState) {}
        fun onNeedEnterSubRoom(groupId: String) {}
        fun onNeedLeaveSubRoom() {}
        fun onSubRoomUserJoined() {}
        fun onSubRoomUserLeft() {}
    }

    interface SubRoomVisibilityObserver {
        fun onSubRoomVisibilityChanged(hiddenUserIds: Set<String>)
    }

    /**
     * The safe cast gives null when no control is registered for the room or it is not a main room
     * control, which turns every method below into a no-op or a null/false answer.
     */
    private val mainRoomControl: FcrMainRoomControl? =
        FcrRoomControlManager.getRoomControl(roomId) as? FcrMainRoomControl
    private val groupControl: FcrGroupControl? = mainRoomControl?.groupControl

    private val observers = CopyOnWriteArraySet<Observer>()
    private val visibilityObservers = CopyOnWriteArraySet<SubRoomVisibilityObserver>()

    /**
     * Always replaced and never mutated, so the set handed to visibility observers stays a fixed
     * snapshot; starts empty and is reset to empty by release.
     */
    private var hiddenSubRoomUserIds: Set<String> = emptySet()

    private val groupObserver = object : FcrGroupObserver() {
        override fun onGroupsStateUpdated(event: FcrGroupStateUpdatedEvent) {
            LogX.i(TAG, "[breakout] onGroupsStateUpdated roomId=$roomId state=${event.state}")
            // Recomputing before notifying means an observer that reads getHiddenSubRoomUserIds
            // inside onGroupStateChanged already sees the set for the new state.
            recalculateHiddenSubRoomUserIds()
            observers.forEach { it.onGroupStateChanged(event.state) }
        }

        override fun onUserListAddedToGroup(events: List<FcrGroupUserAddedEvent>) {
            LogX.i(TAG, "[breakout] onUserListAddedToGroup roomId=$roomId size=${events.size}")
            val localUserId = getLocalUserId() ?: return
            // If one batch moves the local user more than once, only the last event counts;
            // entering is requested only while the discussion is started and the group id is
            // non-empty.
            val localEvent = events.lastOrNull { it.userId == localUserId } ?: return
            val isDiscussionStarted = isDiscussionStarted()
            if (isDiscussionStarted && localEvent.groupId.isNotEmpty()) {
                observers.forEach { it.onNeedEnterSubRoom(localEvent.groupId) }
            }
        }

        override fun onUserListRemovedFromGroup(events: List<FcrGroupUserRemovedEvent>) {
            LogX.i(TAG, "[breakout] onUserListRemovedFromGroup roomId=$roomId size=${events.size}")
            val localUserId = getLocalUserId() ?: return
            // Any removal of the local user in the batch, from whichever group, triggers a single
            // leave request.
            val isRemovedFromCurrentGroup = events.any { it.userId == localUserId }
            if (isRemovedFromCurrentGroup) {
                observers.forEach { it.onNeedLeaveSubRoom() }
            }
        }

        override fun onSubRoomUserJoined(event: FcrSubRoomUserJoinedEvent) {
            LogX.i(TAG, "[breakout] onSubRoomUserJoined roomId=$roomId groupId=${event.groupId} userId=${event.userId}")
            recalculateHiddenSubRoomUserIds()
            observers.forEach { it.onSubRoomUserJoined() }
        }

        override fun onSubRoomUserLeft(event: FcrSubRoomUserLeftEvent) {
            LogX.i(TAG, "[breakout] onSubRoomUserLeft roomId=$roomId groupId=${event.groupId} userId=${event.userId}")
            recalculateHiddenSubRoomUserIds()
            observers.forEach { it.onSubRoomUserLeft() }
        }
    }

    init {
        mainRoomControl?.groupControl?.addObserver(groupObserver)
        // Computes the set once at construction so discussions already running are reflected;
        // observers added later get no callback for it and should read getHiddenSubRoomUserIds.
        recalculateHiddenSubRoomUserIds()
    }

    fun getAssignedGroupInfo(userId: String): FcrGroupUserInfo? {
        return groupControl?.getGroupUserInfo(userId)
    }

    fun isDiscussionStarted(): Boolean {
        // False when there is no group control as well as for every state other than started.
        return groupControl?.groupState == FcrGroupState.started
    }

    fun addObserver(observer: Observer) {
        observers.add(observer)
        LogX.d(TAG, "[breakout] addObserver roomId=$roomId observerCount=${observers.size}")
    }

    fun removeObserver(observer: Observer) {
        observers.remove(observer)
        LogX.d(TAG, "[breakout] removeObserver roomId=$roomId observerCount=${observers.size}")
    }

    fun getHiddenSubRoomUserIds(): Set<String> = hiddenSubRoomUserIds

    private fun getLocalUserId(): String? {
        return mainRoomControl?.userControl?.localUser?.userId
    }

    // Collects the ids of all users currently in any sub room while the discussion runs,
    // and notifies visibility observers only when that set changes.
    private fun recalculateHiddenSubRoomUserIds() {
        val currentGroupControl = groupControl
        // Without a group control the set can only be empty; observers are told only if it was
        // non-empty before.
        if (currentGroupControl == null) {
            if (hiddenSubRoomUserIds.isNotEmpty()) {
                hiddenSubRoomUserIds = emptySet()
                visibilityObservers.forEach { it.onSubRoomVisibilityChanged(hiddenSubRoomUserIds) }
            }
            return
        }

        val discussionStarted = isDiscussionStarted()
        val latestHiddenUserIds: Set<String> = if (!discussionStarted) {
            emptySet()
        } else {
            // Example: group A holding u1 and u2 and group B holding u2 and u3 give {u1, u2, u3},
            // since the set drops the duplicate u2.
            buildSet {
                currentGroupControl.groupList.forEach { group ->
                    currentGroupControl.getSubRoomUserIds(group.groupId).forEach(::add)
                }
            }
        }
        // Set equality ignores order, so an unchanged membership produces no callback.
        if (latestHiddenUserIds == hiddenSubRoomUserIds) {
            return
        }

        hiddenSubRoomUserIds = latestHiddenUserIds
        LogX.i(
            TAG,
            "[breakout] recalculateHiddenSubRoomUserIds roomId=$roomId hiddenSubRoomUserIds=$hiddenSubRoomUserIds"
        )
        visibilityObservers.forEach { it.onSubRoomVisibilityChanged(hiddenSubRoomUserIds) }
    }

    fun addSubRoomVisibilityObserver(observer: SubRoomVisibilityObserver) {
        visibilityObservers.add(observer)
        LogX.d(TAG, "[breakout] addSubRoomVisibilityObserver roomId=$roomId observerCount=${visibilityObservers.size}")
    }

    fun removeSubRoomVisibilityObserver(observer: SubRoomVisibilityObserver) {
        visibilityObservers.remove(observer)
        LogX.d(
            TAG,
            "[breakout] removeSubRoomVisibilityObserver roomId=$roomId observerCount=${visibilityObservers.size}"
        )
    }

    fun release() {
        LogX.i(TAG, "[breakout] release roomId=$roomId")
        groupControl?.removeObserver(groupObserver)
        // Visibility observers are not told about this reset because they are cleared right after.
        hiddenSubRoomUserIds = emptySet()
        observers.clear()
        visibilityObservers.clear()
    }
}

/*
 * Turns group-room provider callbacks into FcrBreakoutEvent values and logs each one before
 * passing it to the single Listener. start registers one observer with the provider and stop
 * removes it. The listener is called only from that observer's callbacks, so it hears events only
 * while the observer is registered.
 */
package cn.jalvilia.ui.room.breakout

import cn.jalvilia.log.LogX
import io.agora.agoracore.core2.bean.FcrGroupState

/**
 * 从 [FcrGroupRoomProvider.Observer] 桥接到 UI 层 [FcrBreakoutEvent]。
 */
internal class FcrBreakoutGroupEventBridge(
    private val groupRoomProvider: FcrGroupRoomProvider,
    private val listener: Listener
) {

    interface Listener {
        fun onBreakoutEvent(event: FcrBreakoutEvent)
    }

    /**
     * Kept in one field so stop removes the same instance that start added.
     */
    private val observer = object : FcrGroupRoomProvider.Observer {
        override fun onGroupStateChanged(state: FcrGroupState) {
            // Only FcrGroupState.started maps to GroupsStarted; every other state is reported as
            // GroupsStopped.
            val event = when (state) {
                FcrGroupState.started -> FcrBreakoutEvent.GroupsStarted
                else -> FcrBreakoutEvent.GroupsStopped
            }
            LogX.i(TAG, "[breakout] onGroupStateChanged state=$state event=$event")
            listener.onBreakoutEvent(event)
        }

        override fun onNeedEnterSubRoom(groupId: String) {
            LogX.i(TAG, "[breakout] onNeedEnterSubRoom groupId=$groupId")
            listener.onBreakoutEvent(FcrBreakoutEvent.AssignedToSubRoom(groupId))
        }

        override fun onNeedLeaveSubRoom() {
            LogX.i(TAG, "[breakout] onNeedLeaveSubRoom")
            listener.onBreakoutEvent(FcrBreakoutEvent.RemovedFromSubRoom)
        }
    }

    fun start() {
        groupRoomProvider.addObserver(observer)
    }

    fun stop() {
        groupRoomProvider.removeObserver(observer)
    }

    companion object {
        private const val TAG = "FcrBreakoutGroupEventBridge"
    }
}

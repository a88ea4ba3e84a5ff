/*
 * Moves the local user between a main room, breakout sub-rooms and a webinar room. It keeps one
 * immutable FcrBreakoutRoomState, and every method replaces it with copy. All entry points
 * (onInitialResolve, onBreakoutEvent, enterSubRoom, backToMainRoom) resolve a target room and
 * start a switch only if the user is not already there. A switch builds an FcrSwitchRequest, asks
 * the factory for a transition, and ends in completeSwitch or failSwitch; both reset the switching
 * state to Idle, report through Callback, then apply any target that arrived mid-switch. Only one
 * switch runs at a time, and later targets overwrite a single pending slot, so only the latest
 * survives.
 */
package cn.jalvilia.ui.room.breakout

import cn.jalvilia.log.LogX
import cn.jalvilia.ui.room.FcrRoomControlManager
import io.agora.agoracore.core2.control.FcrInfinityRoomControl
import io.agora.agoracore.core2.control.api.FcrMainRoomControl
import io.agora.core.common.error.AgoraRteError

/**
 * The constructor only seeds the state with roomId as the foreground room; nothing is resolved or
 * switched until onInitialResolve or an event call arrives.
 */
internal class FcrBreakoutRoomTransitionManager(
    private val roomId: String,
    private val roomToken: String,
    private val groupRoomProvider: FcrGroupRoomProvider,
    private val transitionFactory: FcrBreakoutRoomTransitionFactory,
    private val resolver: FcrBreakoutRoomTargetResolver,
    private val callback: Callback
) {
    /**
     * Notifications are made inline from the manager's methods. onSwitchStarted is followed by
     * onSwitchCompleted or onSwitchFailed once the switch ends, or immediately when it cannot
     * start.
     */
    interface Callback {
        fun onRoomResolved(target: FcrRoomTarget)
        fun onSwitchStarted(from: FcrRoomTarget, to: FcrRoomTarget, state: FcrSwitchingState)
        fun onSwitchCompleted(current: FcrRoomTarget)
        fun onSwitchFailed(target: FcrRoomTarget, error: AgoraRteError)
        fun onGroupsStarted()
        fun onGroupsStopped()
        fun onAssignedToSubRoom(groupId: String)
    }

    companion object {
        private const val TAG = "FcrBreakoutRoomTransitionManager"
    }

    /**
     * Replaced as a whole with copy on every change and never mutated in place.
     */
    private var state = FcrBreakoutRoomState(foregroundRoomId = roomId)

    /**
     * The webinar check runs first and wins: if the control registered under roomId is an infinity
     * room, the resolver is never consulted. Otherwise a SubRoom target starts an initial join,
     * where isInitial = true means a failure returns to the main room. A MainRoom target is only
     * reported, since the main room is already the foreground room.
     */
    fun onInitialResolve(mainRoomControl: FcrMainRoomControl?) {
        state = state.copy(mainRoomControl = mainRoomControl)

        // 查找 infinity room
        val infinityRoomControl = FcrRoomControlManager.getRoomControl(roomId)
        if (infinityRoomControl is FcrInfinityRoomControl) {
            // 只有当 roomId 对应的是 FcrInfinityRoomControl 时，才认为是 Webinar 模式
            state = state.copy(roomTarget = FcrRoomTarget.Webinar, foregroundRoomId = roomId)
            callback.onRoomResolved(FcrRoomTarget.Webinar)
            return
        }

        val target = resolver.resolve(mainRoomControl, groupRoomProvider)
        state = state.copy(roomTarget = target)
        if (target is FcrRoomTarget.SubRoom) {
            callback.onAssignedToSubRoom(target.groupId)
            switchToSubRoom(target.groupId, isInitial = true)
        } else if (target is FcrRoomTarget.MainRoom) {
            callback.onRoomResolved(target)
        }
    }

    /**
     * Every event ends in recalculateTargetRoom. GroupsStopped clears the manual choice first, so
     * resolution falls back to the resolver instead of keeping a user-picked group.
     */
    fun onBreakoutEvent(event: FcrBreakoutEvent) {
        when (event) {
            FcrBreakoutEvent.GroupsStarted -> {
                callback.onGroupsStarted()
                recalculateTargetRoom()
            }
            FcrBreakoutEvent.GroupsStopped -> {
                // 清除手动进入状态
                state = state.copy(manualTargetGroupId = null)
                callback.onGroupsStopped()
                recalculateTargetRoom()
            }
            is FcrBreakoutEvent.AssignedToSubRoom -> {
                callback.onAssignedToSubRoom(event.groupId)
                recalculateTargetRoom()
            }
            FcrBreakoutEvent.RemovedFromSubRoom,
            FcrBreakoutEvent.ManualRetry,
            FcrBreakoutEvent.InitialResolve -> {
                recalculateTargetRoom()
            }
        }
    }

    /**
     * Takes the same path as a ManualRetry event: it re-resolves, and switches only if the target
     * differs from the current room.
     */
    fun onManualRetry() {
        onBreakoutEvent(FcrBreakoutEvent.ManualRetry)
    }

    /**
     * The manual choice overrides the resolver only while isDiscussionStarted is true. For
     * example, enterSubRoom("g2") during a discussion yields SubRoom("g2") even if the resolver
     * would pick another group.
     */
    fun enterSubRoom(groupId: String) {
        state = state.copy(manualTargetGroupId = groupId)
        recalculateTargetRoom()
    }

    fun backToMainRoom() {
        // 清除手动进入状态
        state = state.copy(manualTargetGroupId = null)
        recalculateTargetRoom()
    }

    /**
     * Drops only the queued target, so a switch already in flight still finishes, but nothing
     * follows it.
     */
    fun onCleared() {
        state = state.copy(pendingTargetRoom = null)
    }

    /**
     * Records the new target first, then acts only when no switch is running. MainRoom switches
     * only when a group is current. SubRoom switches only when the group differs, so a repeat of
     * the same target does nothing. Webinar is simply reported again.
     */
    private fun recalculateTargetRoom() {
        val target = resolveTargetRoom()
        state = state.copy(roomTarget = target)

        // A switch is in progress: remember the target and apply it once the switch ends
        if (state.switchingState != FcrSwitchingState.Idle) {
            // Only the newest target is kept: two events during one switch leave just the second
            // queued.
            state = state.copy(pendingTargetRoom = target)
            return
        }

        when (target) {
            FcrRoomTarget.MainRoom -> {
                if (state.currentGroupId != null) {
                    switchToMainRoom()
                }
            }
            FcrRoomTarget.Webinar -> {
                callback.onRoomResolved(FcrRoomTarget.Webinar)
            }
            is FcrRoomTarget.SubRoom -> {
                if (state.currentGroupId == null || state.currentGroupId != target.groupId) {
                    switchToSubRoom(target.groupId, isInitial = false)
                }
            }
        }
    }

    /**
     * The manual choice wins only when discussion has started and the id is non-empty. An empty id
     * or a stopped discussion falls through to the resolver with the stored main room control.
     */
    private fun resolveTargetRoom(): FcrRoomTarget {
        val discussionStarted = groupRoomProvider.isDiscussionStarted()
        val manualTarget = state.manualTargetGroupId
        if (discussionStarted && !manualTarget.isNullOrEmpty()) {
            return FcrRoomTarget.SubRoom(manualTarget)
        }
        return resolver.resolve(state.mainRoomControl, groupRoomProvider)
    }

    private fun switchToMainRoom() {
        // Returns without doing anything when no group is current, so calling this from the main
        // room is a no-op.
        val fromGroupId = state.currentGroupId ?: return
        state = state.copy(switchingState = FcrSwitchingState.LeavingSubRoom(fromGroupId))

        val request = FcrSwitchRequest(
            from = FcrRoomTarget.SubRoom(fromGroupId),
            to = FcrRoomTarget.MainRoom,
            mainRoomControl = state.mainRoomControl,
            sourceRoomControl = FcrRoomControlManager.getRoomControl(fromGroupId),
            roomId = roomId,
            roomToken = roomToken
        )
        callback.onSwitchStarted(request.from, request.to, state.switchingState)

        val transition = transitionFactory.create(request)
        // With no transition available, the switch counts as already done: the main room becomes
        // the foreground room and the old group's control is released.
        if (transition == null) {
            completeSwitch(
                FcrSwitchResult.Success(
                    current = FcrRoomTarget.MainRoom,
                    foregroundRoomId = roomId,
                    releaseRoomId = fromGroupId
                )
            )
            return
        }

        transition.start(object : FcrBreakoutRoomTransition.Callback {
            override fun onSuccess(result: FcrSwitchResult.Success) {
                completeSwitch(result)
            }

            override fun onFailure(result: FcrSwitchResult.Failure) {
                failSwitch(FcrRoomTarget.MainRoom, result.error)
            }
        })
    }

    private fun switchToSubRoom(groupId: String, isInitial: Boolean) {
        val fromGroupId = state.currentGroupId
        // The current group decides both values. With no group, the user is JoiningSubRoom from
        // the main room; with a group, the user is SwitchingSubRoom away from it.
        val from = if (fromGroupId == null) FcrRoomTarget.MainRoom else FcrRoomTarget.SubRoom(fromGroupId)
        val switchingState = if (fromGroupId == null) {
            FcrSwitchingState.JoiningSubRoom(groupId)
        } else {
            FcrSwitchingState.SwitchingSubRoom(fromGroupId, groupId)
        }
        state = state.copy(switchingState = switchingState)
        callback.onSwitchStarted(from, FcrRoomTarget.SubRoom(groupId), state.switchingState)

        val mainRoomControl = state.mainRoomControl
        // The started notification has already been sent, so a missing main control is reported as
        // a failure right after it, and the state returns to Idle.
        if (mainRoomControl == null) {
            failSwitch(FcrRoomTarget.SubRoom(groupId), FcrBreakoutErrorFactory.missingMainRoomControl())
            if (isInitial) {
                callback.onRoomResolved(FcrRoomTarget.MainRoom)
            }
            return
        }

        val request = FcrSwitchRequest(
            from = from,
            to = FcrRoomTarget.SubRoom(groupId),
            mainRoomControl = mainRoomControl,
            sourceRoomControl = when {
                // If the old group's control is no longer registered, the request uses the main
                // control as the current room.
                fromGroupId != null -> FcrRoomControlManager.getRoomControl(fromGroupId) ?: mainRoomControl
                else -> mainRoomControl
            },
            roomId = roomId,
            roomToken = roomToken
        )

        val previousGroupId = fromGroupId
        val transition = transitionFactory.create(request)
        if (transition == null) {
            failSwitch(
                FcrRoomTarget.SubRoom(groupId),
                FcrBreakoutErrorFactory.missingTransition("sub-to-sub-or-main-to-sub")
            )
            if (isInitial) {
                callback.onRoomResolved(FcrRoomTarget.MainRoom)
            }
            return
        }

        transition.start(object : FcrBreakoutRoomTransition.Callback {
            override fun onSuccess(result: FcrSwitchResult.Success) {
                // Discussion may have stopped while the join was running. In that case the
                // just-joined group is left again the usual way, which binds the main room's
                // streams back, resumes its audio and removes the group's control.
                if (!groupRoomProvider.isDiscussionStarted()) {
                    LogX.i(
                        TAG,
                        "[breakout] joinSubRoom fallbackToMain groupId=$groupId reason=discussionStopped"
                    )
                    result.releaseRoomId?.let { if (it != groupId) FcrRoomControlManager.remove(it) }
                    state = state.copy(currentGroupId = groupId)
                    switchToMainRoom()
                    return
                }
                completeSwitch(result)
            }

            override fun onFailure(result: FcrSwitchResult.Failure) {
                // Restores the user's previous position. An initial join always returns to the
                // main room; a later switch goes back to the previous group, or to the main room
                // when there was none.
                if (isInitial) {
                    state = state.copy(currentGroupId = null, foregroundRoomId = roomId)
                } else {
                    val fallback = previousGroupId ?: roomId
                    state = state.copy(currentGroupId = previousGroupId, foregroundRoomId = fallback)
                }
                failSwitch(FcrRoomTarget.SubRoom(groupId), result.error)
                // An initial join that fails leaves the user in the main room, which must then be
                // shown; nothing has been shown yet.
                if (isInitial) {
                    callback.onRoomResolved(FcrRoomTarget.MainRoom)
                }
            }
        })
    }

    /**
     * Maps the result to currentGroupId (null for main and webinar) and marks the state Idle. It
     * then releases the left room's control unless that room is the group now current. Listeners
     * are notified before the pending target is applied, so they see the finished switch first.
     */
    private fun completeSwitch(result: FcrSwitchResult.Success) {
        val currentGroupId = when (val current = result.current) {
            FcrRoomTarget.MainRoom -> null
            is FcrRoomTarget.SubRoom -> current.groupId
            FcrRoomTarget.Webinar -> null
        }
        state = state.copy(
            currentGroupId = currentGroupId,
            foregroundRoomId = result.foregroundRoomId,
            switchingState = FcrSwitchingState.Idle
        )
        val releaseRoomId = result.releaseRoomId
        if (releaseRoomId != null && releaseRoomId != state.currentGroupId) {
            FcrRoomControlManager.remove(releaseRoomId)
        }
        callback.onSwitchCompleted(result.current)
        consumePendingTargetIfNeeded()
    }

    /**
     * Leaves currentGroupId and foregroundRoomId untouched; callers restore those beforehand where
     * needed.
     */
    private fun failSwitch(target: FcrRoomTarget, error: AgoraRteError) {
        state = state.copy(switchingState = FcrSwitchingState.Idle)
        callback.onSwitchFailed(target, error)
        consumePendingTargetIfNeeded()
    }

    /**
     * Mirrors the decisions in recalculateTargetRoom, but uses the stored pending target instead
     * of resolving again. The slot is cleared before switching, so the new switch can queue a
     * fresh target.
     */
    private fun consumePendingTargetIfNeeded() {
        val pending = state.pendingTargetRoom ?: return
        state = state.copy(roomTarget = pending, pendingTargetRoom = null)
        when (pending) {
            FcrRoomTarget.MainRoom -> {
                if (state.currentGroupId != null) {
                    switchToMainRoom()
                }
            }
            FcrRoomTarget.Webinar -> {
                callback.onRoomResolved(FcrRoomTarget.Webinar)
            }
            is FcrRoomTarget.SubRoom -> {
                if (state.currentGroupId == null || state.currentGroupId != pending.groupId) {
                    switchToSubRoom(pending.groupId, isInitial = false)
                }
            }
        }
    }
}

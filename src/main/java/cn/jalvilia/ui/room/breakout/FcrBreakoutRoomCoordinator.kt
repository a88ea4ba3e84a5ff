/*
 * Wires the breakout-room pieces for one room. It builds the shared services once, hands them to a
 * transition factory, and routes group events from an event bridge into a transition manager. The
 * manager reports back through one callback object, which is passed on to up to four optional
 * listeners. Callers resolve the initial room, then request switches, and call onCleared at the
 * end.
 */
package cn.jalvilia.ui.room.breakout

import cn.jalvilia.ui.room.FcrRoomControlManager
import io.agora.agoracore.core2.control.api.FcrMainRoomControl
import io.agora.core.common.error.AgoraRteError

class FcrBreakoutRoomCoordinator(
    private val roomId: String,
    private val roomToken: String
) {
    /**
     * Listeners are plain nullable fields, so any event that arrives while a listener is null is
     * dropped rather than queued.
     */
    private var roomSwitchListener: FcrOnRoomSwitchListener? = null
    private var showTargetRoomListener: FcrOnShowTargetRoomListener? = null
    private var groupListener: FcrOnGroupListener? = null

    private var assignedToSubRoomListener: FcrOnAssignedToSubRoomListener? = null

    /**
     * This provider is public so callers read group data from the same instance the manager and
     * bridge use. onCleared releases it.
     */
    val groupRoomProvider: FcrGroupRoomProvider = FcrGroupRoomProvider(roomId)
    private val resolver = FcrBreakoutRoomTargetResolver()
    private val localStreamTransferService = FcrLocalStreamTransferService()
    private val remoteAudioService = FcrRemoteAudioService()
    private val subRoomControlService = FcrSubRoomControlService()
    /**
     * The three services are built once and shared by every transition this factory creates.
     */
    private val transitionFactory = FcrBreakoutRoomTransitionFactory(
        localStreamTransferService = localStreamTransferService,
        remoteAudioService = remoteAudioService,
        subRoomControlService = subRoomControlService,
    )

    private val manager = FcrBreakoutRoomTransitionManager(
        roomId = roomId,
        roomToken = roomToken,
        groupRoomProvider = groupRoomProvider,
        transitionFactory = transitionFactory,
        resolver = resolver,
        callback = object : FcrBreakoutRoomTransitionManager.Callback {
            override fun onRoomResolved(target: FcrRoomTarget) {
                showTargetRoomListener?.onShowTargetRoom(target)
            }

            override fun onSwitchStarted(
                from: FcrRoomTarget,
                to: FcrRoomTarget,
                state: FcrSwitchingState,
            ) {
                roomSwitchListener?.onStarted(from, to, state)
            }

            // A finished switch both reports success and shows the new room. The show listener
            // therefore hears about the initially resolved room and about every completed switch.
            override fun onSwitchCompleted(current: FcrRoomTarget) {
                roomSwitchListener?.onSuccess(current)
                showTargetRoomListener?.onShowTargetRoom(current)
            }

            override fun onSwitchFailed(target: FcrRoomTarget, error: AgoraRteError) {
                roomSwitchListener?.onFailure(target, error)
            }

            override fun onGroupsStarted() {
                groupListener?.onGroupsStarted()
            }

            override fun onGroupsStopped() {
                groupListener?.onGroupsStopped()
            }

            override fun onAssignedToSubRoom(groupId: String) {
                assignedToSubRoomListener?.onAssignedToSubRoom(groupId)
            }
        }
    )

    /**
     * This is declared after manager because its listener forwards to manager. Property
     * initializers run in order, so the init block below starts the bridge only once both exist.
     */
    private val groupEventBridge = FcrBreakoutGroupEventBridge(
        groupRoomProvider = groupRoomProvider,
        listener = object : FcrBreakoutGroupEventBridge.Listener {
            override fun onBreakoutEvent(event: FcrBreakoutEvent) {
                manager.onBreakoutEvent(event)
            }
        }
    )

    init {
        groupEventBridge.start()
    }

    fun resolveInitialForegroundRoom() {
        // as? yields null when no control is registered under roomId or when the control is not a
        // main-room control. In that case the manager receives null.
        val roomControl = FcrRoomControlManager.getRoomControl(roomId) as? FcrMainRoomControl
        manager.onInitialResolve(roomControl)
    }

    fun enterSubRoom(groupId: String) {
        manager.enterSubRoom(groupId)
    }

    fun backToMainRoom() {
        manager.backToMainRoom()
    }

    /**
     * Incoming events are stopped first, then the manager is cleared, and finally the provider
     * that both use is released.
     */
    fun onCleared() {
        groupEventBridge.stop()
        manager.onCleared()
        groupRoomProvider.release()
    }

    fun setRoomSwitchListener(listener: FcrOnRoomSwitchListener?) {
        roomSwitchListener = listener
    }

    fun setShowTargetRoomListener(listener: FcrOnShowTargetRoomListener?) {
        showTargetRoomListener = listener
    }

    fun setGroupListener(listener: FcrOnGroupListener?) {
        groupListener = listener
    }

    fun setAssignedToSubRoomListener(listener: FcrOnAssignedToSubRoomListener?) {
        assignedToSubRoomListener = listener
    }
}

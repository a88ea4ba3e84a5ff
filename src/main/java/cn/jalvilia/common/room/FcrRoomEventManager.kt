/*
 * Fans out every room-level callback from the core engine to listeners that UI code registers by
 * room id. The companion object keeps one manager per room. init attaches a fixed set of
 * observers: user, stream, application, whiteboard, privilege, room, mobile media and interpreter.
 * Each observer logs the callback, wraps its data in an action enum plus an optional event-data
 * object, and hands it to dispatch. dispatch calls every listener registered for that room in
 * turn. Calls must go init, then addListener, then destroy, because listeners only attach to a
 * manager that already exists and destroy drops them.
 */
package cn.jalvilia.common.room

import cn.jalvilia.log.LogX
import cn.jalvilia.scene.provider.FcrUIInterpretationProvider

import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.bean.FcrApplication
import io.agora.agoracore.core2.bean.FcrApplicationCancelledReason
import io.agora.agoracore.core2.bean.FcrApplicationResponse
import io.agora.agoracore.core2.bean.FcrExDataSyncType
import io.agora.agoracore.core2.bean.FcrInterpreterRoomInfo
import io.agora.agoracore.core2.bean.FcrInterpreterState
import io.agora.agoracore.core2.bean.FcrInterpreterUserInfo
import io.agora.agoracore.core2.bean.FcrRecordingState
import io.agora.agoracore.core2.bean.FcrRemotePermissionType
import io.agora.agoracore.core2.bean.FcrUserJoinedEvent
import io.agora.agoracore.core2.bean.FcrUserLeftEvent
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.api.FcrInterpreterControl
import io.agora.agoracore.core2.control.board.FcrWhiteboardObserver
import io.agora.agoracore.core2.control.board.bean.FcrBoardInactiveReason
import io.agora.agoracore.core2.control.observer.FcrApplicationObserver
import io.agora.agoracore.core2.control.observer.FcrBaseRoomObserver
import io.agora.agoracore.core2.control.observer.FcrInterpreterObserver
import io.agora.agoracore.core2.control.observer.FcrMobileMediaObserver
import io.agora.agoracore.core2.control.observer.FcrStreamObserver
import io.agora.agoracore.core2.control.observer.FcrUserObserver
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoAddedEvent
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoDeletedEvent
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeObserver
import io.agora.agoracore.core2.control.privilege.FcrSecurityInfoUpdatedEvent
import io.agora.agoracore.rte2.cmd.bean.AgoraUserUpdatedEvent
import io.agora.agoracore.rte2.internal.bean.AgoraRteUserBaseSyncedEvent
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteScenePropertiesDeletedEvent
import io.agora.agoracore.rte2.pub.bean.AgoraRteScenePropertiesUpdatedEvent
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamEvent

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 房间事件分发中心
 *
 * 对房间内的用户、流、申请、白板、权限、房间属性、媒体及同传回调进行集中监听，并分发到注册的 [listeners]。
 *
 * 使用方式：
 * 1. 调 [init] 绑定房间
 * 2. 调 [addListener] / [removeListener] 注册或反注册 listener
 * 3. 调 [destroy] 解除绑定
 */
class FcrRoomEventManager private constructor(private val coreEngine: FcrCoreEngine) {

    /**
     * The registry and lifecycle entry points live here, so callers never hold a manager directly
     * and work only through the room id.
     */
    companion object {
        private const val TAG = "FcrRoomEventManager"

        /**
         * Holds at most one manager per room id; a second init for the same id replaces the entry
         * rather than adding another.
         */
        private val instances = ConcurrentHashMap<String, FcrRoomEventManager>()

        /**
         * Any manager already stored for this room is torn down first, which detaches its
         * observers and clears its listeners. Calling init("r1") twice therefore leaves none of
         * the listeners added after the first call, and they must be added again. Tearing down
         * first also means the old and new observers are never attached to the same controls
         * together, so each event is delivered once.
         */
        fun init(roomId: String, coreEngine: FcrCoreEngine, roomControl: FcrBaseRoomControl<*>) {
            instances[roomId]?.destroyInternal()
            val manager = FcrRoomEventManager(coreEngine)
            // The new manager goes into the map only after its observers are attached, so
            // addListener can never reach a manager that has not been wired.
            manager.initInternal(roomControl)
            instances[roomId] = manager
            LogX.i(TAG, "init roomId=$roomId")
        }

        /**
         * The entry is removed before teardown, so a concurrent addListener cannot reach the dying
         * manager. An unknown room id removes nothing and only logs.
         */
        fun destroy(roomId: String) {
            instances.remove(roomId)?.destroyInternal()
            LogX.i(TAG, "destroy roomId=$roomId")
        }

        /**
         * If init has not run for this room, the listener is silently dropped and the log shows a
         * null size. The list allows duplicates, so adding the same listener twice makes it
         * receive every event twice.
         */
        fun addListener(roomId: String, listener: FcrRoomEventListener) {
            instances[roomId]?.listeners?.add(listener)
            LogX.i(TAG, "addListener roomId=$roomId listener=$listener listeners Size: ${instances[roomId]?.listeners?.size}")
        }

        /**
         * CopyOnWriteArrayList.remove drops only the first matching entry, so a listener added
         * twice still receives events after one removal.
         */
        fun removeListener(roomId: String, listener: FcrRoomEventListener) {
            instances[roomId]?.listeners?.remove(listener)
            LogX.i(TAG, "removeListener roomId=$roomId listener=$listener listeners Size: ${instances[roomId]?.listeners?.size}")
        }
    }

    /**
     * This is null before initInternal and after destroyInternal. destroyInternal uses it as the
     * guard that makes a second teardown do nothing.
     */
    private var roomControl: FcrBaseRoomControl<*>? = null
    /**
     * Copy-on-write iteration walks a snapshot. A listener may add or remove listeners from inside
     * a callback without a ConcurrentModificationException, but the change only takes effect from
     * the next dispatch.
     */
    private val listeners = CopyOnWriteArrayList<FcrRoomEventListener>()

    // --- 内部 Observer 实例 ---

    // region FcrUserObserver
    private val internalUserObserver = object : FcrUserObserver {
        // Each join event is reduced to its userInfo, so listeners get the user list but not the
        // rest of the event.
        override fun onRemoteUsersJoined(roomId: String, events: List<FcrUserJoinedEvent>) {
            LogX.d(TAG, "onRemoteUsersJoined count=${events.size} users=${events.map { it.userInfo.userId }}")
            dispatch { it.onUserListUpdated(FcrRoomEventListener.UserAction.JOINED, FcrRoomEventListener.UserEventData(users = events.map { e -> e.userInfo })) }
        }

        override fun onRemoteUsersLeft(roomId: String, events: List<FcrUserLeftEvent>) {
            LogX.d(TAG, "onRemoteUsersLeft count=${events.size} users=${events.map { it.userInfo.userId }}")
            dispatch { it.onUserListUpdated(FcrRoomEventListener.UserAction.LEFT, FcrRoomEventListener.UserEventData(users = events.map { e -> e.userInfo })) }
        }

        // Synced and desynced callbacks forward no payload; the event list is only counted for the
        // log. Listeners must read the user state themselves.
        override fun onRemoteUsersSynced(roomId: String, events: List<AgoraRteUserBaseSyncedEvent>) {
            LogX.d(TAG, "onRemoteUsersSynced count=${events.size}")
            dispatch { it.onUserListUpdated(FcrRoomEventListener.UserAction.SYNCED) }
        }

        override fun onRemoteUsersDesynced(roomId: String, events: List<AgoraRteUserBaseSyncedEvent>) {
            LogX.d(TAG, "onRemoteUsersDesynced count=${events.size}")
            dispatch { it.onUserListUpdated(FcrRoomEventListener.UserAction.DESYNCED) }
        }

        // This total-count callback and the per-role one below share COUNT_UPDATED. A listener can
        // only tell them apart by whether a role is present in the event data.
        override fun onAllUserCountUpdated(sceneId: String, count: Int) {
            LogX.d(TAG, "onAllUserCountUpdated count=$count")
            dispatch { it.onUserListUpdated(FcrRoomEventListener.UserAction.COUNT_UPDATED, FcrRoomEventListener.UserEventData(count = count)) }
        }

        override fun onUserCountUpdatedByRole(roomId: String, userRole: AgoraRteRole, count: Int) {
            LogX.d(TAG, "onUserCountUpdatedByRole role=$userRole count=$count")
            dispatch { it.onUserListUpdated(FcrRoomEventListener.UserAction.COUNT_UPDATED, FcrRoomEventListener.UserEventData(count = count, role = userRole)) }
        }

        // Both the modified users and the update reason are forwarded, unlike the join and leave
        // paths.
        override fun onUserInfoUpdated(roomId: String, event: AgoraUserUpdatedEvent) {
            LogX.d(TAG, "onUserInfoUpdated reason=${event.reason} users=${event.modifiedUser.map { it.userId }}")
            dispatch { it.onUserListUpdated(FcrRoomEventListener.UserAction.INFO_UPDATED, FcrRoomEventListener.UserEventData(users = event.modifiedUser, reason = event.reason)) }
        }

        override fun onUserClientRecordingStateUpdated(userId: String, enable: Boolean) {
            LogX.d(TAG, "onUserClientRecordingStateUpdated userId=$userId enable=$enable")
            // The boolean becomes a recording state. For example, enable = false is delivered as
            // STOPPED under STATE_UPDATED.
            val state = if (enable) FcrRecordingState.STARTED else FcrRecordingState.STOPPED
            dispatch { it.onClientRecordingChanged(FcrRoomEventListener.ClientRecordingAction.STATE_UPDATED, FcrRoomEventListener.ClientRecordingEventData(userId = userId, state = state)) }
        }

        override fun onUserClientRecordingPermissionUpdated(userId: String, enable: Boolean) {
            LogX.d(TAG, "onUserClientRecordingPermissionUpdated userId=$userId enable=$enable")
            // Unlike the state callback above, the permission flag is forwarded as the raw
            // boolean.
            dispatch { it.onClientRecordingChanged(FcrRoomEventListener.ClientRecordingAction.PERMISSION_UPDATED, FcrRoomEventListener.ClientRecordingEventData(userId = userId, permissionEnabled = enable)) }
        }
    }
    // endregion

    // region FcrStreamObserver
    private val internalStreamObserver = object : FcrStreamObserver {
        override fun onStreamsAdded(roomId: String, event: List<AgoraRteStreamEvent>) {
            // Only modifiedStream is kept from each event. Three events yield a list of three
            // streams in the same order.
            val streams = event.map { it.modifiedStream }
            LogX.d(TAG, "onStreamsAdded count=${streams.size} streamIds=${streams.map { it.streamId }}")
            dispatch { it.onStreamsChanged(FcrRoomEventListener.StreamAction.ADDED, FcrRoomEventListener.StreamEventData(streams = streams)) }
        }

        override fun onStreamsRemoved(roomId: String, event: List<AgoraRteStreamEvent>) {
            val streams = event.map { it.modifiedStream }
            LogX.d(TAG, "onStreamsRemoved count=${streams.size} streamIds=${streams.map { it.streamId }}")
            dispatch { it.onStreamsChanged(FcrRoomEventListener.StreamAction.REMOVED, FcrRoomEventListener.StreamEventData(streams = streams)) }
        }

        override fun onStreamsUpdated(roomId: String, event: List<AgoraRteStreamEvent>) {
            val streams = event.map { it.modifiedStream }
            LogX.d(TAG, "onStreamsUpdated count=${streams.size} streamIds=${streams.map { it.streamId }}")
            dispatch { it.onStreamsChanged(FcrRoomEventListener.StreamAction.UPDATED, FcrRoomEventListener.StreamEventData(streams = streams)) }
        }

        // This is the only stream callback that does no logging. It carries a single stream id and
        // volume instead of a stream list.
        override fun onStreamVolumeIndicationUpdated(roomId: String, streamId: String, volume: Int) {
            dispatch { it.onStreamsChanged(FcrRoomEventListener.StreamAction.VOLUME_UPDATED, FcrRoomEventListener.StreamEventData(streamId = streamId, volume = volume)) }
        }
    }
    // endregion

    // region FcrApplicationObserver
    private val internalApplicationObserver = object : FcrApplicationObserver {
        override fun onApplicationReceived(roomId: String, application: FcrApplication) {
            LogX.d(TAG, "onApplicationReceived key=${application.applicationKey}")
            // Application events reach listeners as the application key plus an action, so
            // listeners filter by key.
            dispatch { it.onApplicationChanged(application.applicationKey, FcrRoomEventListener.ApplicationAction.RECEIVED) }
        }

        override fun onApplicationAccepted(roomId: String, response: FcrApplicationResponse) {
            LogX.d(TAG, "onApplicationAccepted key=${response.applicationKey}")
            dispatch { it.onApplicationChanged(response.applicationKey, FcrRoomEventListener.ApplicationAction.ACCEPTED) }
        }

        override fun onApplicationCancelled(roomId: String, response: FcrApplicationResponse, reason: FcrApplicationCancelledReason) {
            LogX.d(TAG, "onApplicationCancelled key=${response.applicationKey} reason=$reason")
            // The cancellation reason is written to the log only; listeners see CANCELLED with no
            // reason attached.
            dispatch { it.onApplicationChanged(response.applicationKey, FcrRoomEventListener.ApplicationAction.CANCELLED) }
        }

        override fun onApplicationRejected(roomId: String, response: FcrApplicationResponse) {
            LogX.d(TAG, "onApplicationRejected key=${response.applicationKey}")
            dispatch { it.onApplicationChanged(response.applicationKey, FcrRoomEventListener.ApplicationAction.REJECTED) }
        }

        override fun onApplicationUserListAdded(roomId: String, applicationKey: String, userIds: List<String>) {
            LogX.d(TAG, "onApplicationUserListAdded key=$applicationKey users=$userIds")
            // Only the list-change callbacks carry user ids, wrapped in ApplicationEventData. The
            // other application actions pass no data.
            dispatch { it.onApplicationChanged(applicationKey, FcrRoomEventListener.ApplicationAction.LIST_ADDED, FcrRoomEventListener.ApplicationEventData(userIds = userIds)) }
        }

        override fun onApplicationUserListRemoved(roomId: String, applicationKey: String, userIds: List<String>) {
            LogX.d(TAG, "onApplicationUserListRemoved key=$applicationKey users=$userIds")
            dispatch { it.onApplicationChanged(applicationKey, FcrRoomEventListener.ApplicationAction.LIST_REMOVED, FcrRoomEventListener.ApplicationEventData(userIds = userIds)) }
        }
    }
    // endregion

    // region FcrWhiteboardObserver
    private val internalBoardObserver = object : FcrWhiteboardObserver {
        override fun onActive(ownerId: String, operatorUser: AgoraBaseUserInfo?) {
            // The interface's default handler runs before forwarding, so whatever it does happens
            // before listeners are called.
            super.onActive(ownerId, operatorUser)
            LogX.d(TAG, "onBoardActive ownerId=$ownerId")
            // Only the owner id is forwarded; the operator user is dropped.
            dispatch { it.onBoardStateChanged(FcrRoomEventListener.BoardAction.ACTIVE, FcrRoomEventListener.BoardEventData(ownerId = ownerId)) }
        }

        override fun onInactive(reason: FcrBoardInactiveReason, operatorUser: AgoraBaseUserInfo?) {
            super.onInactive(reason, operatorUser)
            LogX.d(TAG, "onBoardInactive reason=$reason")
            // The inactive reason and operator are logged but not forwarded, so listeners see a
            // bare INACTIVE.
            dispatch { it.onBoardStateChanged(FcrRoomEventListener.BoardAction.INACTIVE) }
        }
    }
    // endregion

    // region FcrPrivilegeObserver
    private val internalPrivilegeObserver = object : FcrPrivilegeObserver {
        override fun onSecurityInfoUpdated(roomId: String, event: FcrSecurityInfoUpdatedEvent) {
            LogX.d(TAG, "onSecurityInfoUpdated securityInfo=${event.securityInfo} operatorUser=${event.operatorUser} cause=${event.cause}")
            // Security updates forward the whole event, so listeners also get the operator and
            // cause. Permission changes below forward only permissionInfo.
            dispatch { it.onPrivilegeChanged(FcrRoomEventListener.PrivilegeAction.SECURITY_UPDATED, FcrRoomEventListener.PrivilegeEventData(securityEvent = event)) }
        }

        override fun onLocalUserPermissionInfoAdded(roomId: String, event: FcrPermissionInfoAddedEvent) {
            LogX.d(TAG, "onLocalUserPermissionInfoAdded permissionInfo=${event.permissionInfo} operatorUser=${event.operatorUser} cause=${event.cause}")
            // The operator user and cause appear in the log but are not part of the delivered
            // data.
            dispatch { it.onPrivilegeChanged(FcrRoomEventListener.PrivilegeAction.PERMISSION_ADDED, FcrRoomEventListener.PrivilegeEventData(permissionInfoList = event.permissionInfo)) }
        }

        override fun onLocalUserPermissionInfoDeleted(roomId: String, event: FcrPermissionInfoDeletedEvent) {
            LogX.d(TAG, "onLocalUserPermissionInfoDeleted permissionInfo=${event.permissionInfo} operatorUser=${event.operatorUser} cause=${event.cause}")
            dispatch { it.onPrivilegeChanged(FcrRoomEventListener.PrivilegeAction.PERMISSION_DELETED, FcrRoomEventListener.PrivilegeEventData(permissionInfoList = event.permissionInfo)) }
        }

        override fun onRemoteUserPermissionAdded(roomId: String, userId: String, type: FcrRemotePermissionType) {
            LogX.d(TAG, "onRemoteUserPermissionAdded userId=$userId type=$type")
            // Remote permission changes identify the user and permission type, not a permission
            // info object.
            dispatch { it.onPrivilegeChanged(FcrRoomEventListener.PrivilegeAction.REMOTE_PERMISSION_ADDED, FcrRoomEventListener.PrivilegeEventData(remoteUserId = userId, remotePermissionType = type)) }
        }

        override fun onRemoteUserPermissionDeleted(roomId: String, userId: String, type: FcrRemotePermissionType) {
            LogX.d(TAG, "onRemoteUserPermissionDeleted userId=$userId type=$type")
            dispatch { it.onPrivilegeChanged(FcrRoomEventListener.PrivilegeAction.REMOTE_PERMISSION_DELETED, FcrRoomEventListener.PrivilegeEventData(remoteUserId = userId, remotePermissionType = type)) }
        }
    }
    // endregion

    // region FcrBaseRoomObserver
    private val internalRoomObserver = object : FcrBaseRoomObserver {
        override fun onLocalExDataSyncTypeAdded(sceneId: String, info: FcrExDataSyncType) {
            LogX.d(TAG, "onLocalExDataSyncTypeAdded type=$info")
            // Added and removed sync types share one listener method and differ only in the
            // action.
            dispatch { it.onExDataSyncTypeChanged(FcrRoomEventListener.ExDataSyncAction.ADDED, FcrRoomEventListener.ExDataSyncEventData(type = info)) }
        }

        override fun onLocalExDataSyncTypeRemoved(sceneId: String, info: FcrExDataSyncType) {
            LogX.d(TAG, "onLocalExDataSyncTypeRemoved type=$info")
            dispatch { it.onExDataSyncTypeChanged(FcrRoomEventListener.ExDataSyncAction.REMOVED, FcrRoomEventListener.ExDataSyncEventData(type = info)) }
        }

        override fun onCloudRecordingStateUpdated(roomId: String, recordingState: FcrRecordingState) {
            LogX.d(TAG, "onCloudRecordingStateUpdated state=$recordingState")
            // The new recording state is logged but not forwarded. Listeners receive only
            // STATE_UPDATED and must query the state if they need it.
            dispatch { it.onCloudRecordingChanged(FcrRoomEventListener.CloudRecordingAction.STATE_UPDATED) }
        }

        override fun onRoomPropertiesUpdated(roomId: String, event: AgoraRteScenePropertiesUpdatedEvent) {
            // The base observer's handler runs first, then listeners get the full updated event.
            super.onRoomPropertiesUpdated(roomId, event)
            LogX.d(TAG, "onRoomPropertiesUpdated event=$event")
            dispatch { it.onRoomPropertiesChanged(FcrRoomEventListener.RoomPropertiesAction.UPDATED, FcrRoomEventListener.RoomPropertiesEventData(updated = event)) }
        }

        override fun onRoomPropertiesDeleted(roomId: String, event: AgoraRteScenePropertiesDeletedEvent) {
            // Deleted properties are sent in deletedEvent, leaving updatedEvent empty, so
            // listeners branch on the action to pick the right field.
            super.onRoomPropertiesDeleted(roomId, event)
            LogX.d(TAG, "onRoomPropertiesDeleted event=$event")
            dispatch { it.onRoomPropertiesChanged(FcrRoomEventListener.RoomPropertiesAction.DELETED, FcrRoomEventListener.RoomPropertiesEventData(deleted = event)) }
        }
    }
    // endregion

    // region FcrMobileMediaObserver
    private val internalMediaObserver = object : FcrMobileMediaObserver() {
        // This observer extends a class rather than an interface, hence the constructor call. Its
        // callback forwards the volume without logging.
        override fun onMicrophoneVolumeIndicationUpdated(volume: Int) {
            super.onMicrophoneVolumeIndicationUpdated(volume)
            // The volume is passed positionally into MediaEventData.
            dispatch { it.onMicVolumeUpdated(FcrRoomEventListener.MediaAction.MIC_VOLUME_UPDATED, FcrRoomEventListener.MediaEventData(volume)) }
        }
    }
    // endregion

    // region FcrInterpreterObserver
    private val internalInterpreterObserver = object : FcrInterpreterObserver {
        override fun onInterpreterStateUpdated(roomId: String, state: FcrInterpreterState, operatorUser: AgoraBaseUserInfo?) {
            LogX.d(TAG, "onInterpreterStateUpdated state=$state")
            // None of the interpreter callbacks forward their payload, whether state, users or
            // room list. Listeners learn only which kind of change happened.
            dispatch { it.onInterpreterChanged(FcrRoomEventListener.InterpreterAction.STATE_UPDATED) }
        }

        override fun onInterpreterUsersUpdated(roomId: String, users: ArrayList<FcrInterpreterUserInfo>, operatorUser: AgoraBaseUserInfo?) {
            LogX.d(TAG, "onInterpreterUsersUpdated count=${users.size}")
            dispatch { it.onInterpreterChanged(FcrRoomEventListener.InterpreterAction.USERS_UPDATED) }
        }

        override fun onInterpreterRoomListUpdated(roomId: String, rooms: ArrayList<FcrInterpreterRoomInfo>, operatorUser: AgoraBaseUserInfo?) {
            LogX.d(TAG, "onInterpreterRoomListUpdated count=${rooms.size}")
            dispatch { it.onInterpreterChanged(FcrRoomEventListener.InterpreterAction.ROOM_LIST_UPDATED) }
        }
    }
    // endregion

    // --- 内部初始化/销毁 ---

    private fun initInternal(roomControl: FcrBaseRoomControl<*>) {
        // The room control is stored first so destroyInternal can later find the same controls to
        // detach from.
        this.roomControl = roomControl
        // Each sub-control is nullable. A control that is absent at init time is skipped silently,
        // and its events never reach this manager, even if the control appears later.
        roomControl.userControl?.addObserver(internalUserObserver)
        roomControl.streamControl?.addObserver(internalStreamObserver)
        roomControl.applicationControl?.addObserver(internalApplicationObserver)
        roomControl.sharingControl?.boardControl?.addObserver(internalBoardObserver)
        roomControl.privilegeControl?.addObserver(internalPrivilegeObserver)
        (roomControl as FcrBaseRoomControl<FcrBaseRoomObserver>).addObserver(internalRoomObserver)
        // Microphone volume comes from the engine's media control rather than the room. The
        // observer is attached to whichever engine was passed to init.
        coreEngine.mobileMediaControl.addObserver(internalMediaObserver)
        // The interpreter control is not read from the room control; it is looked up through the
        // provider by room id. If the provider has none at this moment, interpreter events are
        // never observed.
        getInterpreterControl(roomControl)?.addObserver(internalInterpreterObserver)
    }

    private fun destroyInternal() {
        // If there is no stored room control, init never ran or teardown already happened, so
        // repeated calls return here without touching the controls.
        val rc = roomControl ?: return
        // Detachment mirrors initInternal control for control, so every observer attached there is
        // removed here.
        rc.userControl?.removeObserver(internalUserObserver)
        rc.streamControl?.removeObserver(internalStreamObserver)
        rc.applicationControl?.removeObserver(internalApplicationObserver)
        rc.sharingControl?.boardControl?.removeObserver(internalBoardObserver)
        rc.privilegeControl?.removeObserver(internalPrivilegeObserver)
        (rc as FcrBaseRoomControl<FcrBaseRoomObserver>).removeObserver(internalRoomObserver)
        coreEngine.mobileMediaControl.removeObserver(internalMediaObserver)
        // The interpreter control is looked up again through the provider rather than cached from
        // init.
        getInterpreterControl(rc)?.removeObserver(internalInterpreterObserver)
        // Clearing the reference makes any later destroyInternal call on this instance return
        // early.
        roomControl = null
        // Clearing listeners means a callback that arrives late, after teardown, reaches no one.
        listeners.clear()
    }

    private fun getInterpreterControl(roomControl: FcrBaseRoomControl<*>): FcrInterpreterControl? {
        // The room id comes from the control's roomInfo; when that or its roomId is null, an empty
        // string is passed to the provider.
        return FcrUIInterpretationProvider.getInterpreterControl(roomControl.roomInfo?.roomId ?: "")
    }

    // --- 分发 ---

    private inline fun dispatch(block: (FcrRoomEventListener) -> Unit) {
        // Listeners are called in registration order on the thread that delivered the observer
        // callback; nothing here switches threads. A listener that throws ends the loop, so later
        // listeners miss that event, and the exception propagates back into the observer callback.
        for (listener in listeners) {
            block(listener)
        }
    }
}

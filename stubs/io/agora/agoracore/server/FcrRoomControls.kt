/*
 * Stand-in for the real-time SDK's room controls, as clients of the in-process server: one
 * control is one user's view of one room (main room, waiting room, join-before-host waiting room,
 * breakout sub-room, interpreter room, webinar room). Joining, leaving, ending the room, room
 * properties and messages, recording and live streaming go through the room's ServerRoom, which
 * tells every client in the room.
 */
package io.agora.agoracore.server

import io.agora.agoracore.core2.bean.FcrCloudRecordingConfig
import io.agora.agoracore.core2.bean.FcrLiveStreamingLayoutType
import io.agora.agoracore.core2.bean.FcrLiveStreamingState
import io.agora.agoracore.core2.bean.FcrLiveStreamingStateUpdatedReason
import io.agora.agoracore.core2.bean.FcrRecordingState
import io.agora.agoracore.core2.bean.FcrRoomInfo
import io.agora.agoracore.core2.bean.FcrRoomJoinOptions
import io.agora.agoracore.core2.bean.FcrRoomRouteSwitchEvent
import io.agora.agoracore.core2.bean.FcrRoomSchedule
import io.agora.agoracore.core2.bean.FcrRoomState
import io.agora.agoracore.core2.bean.FcrRoomType
import io.agora.agoracore.core2.bean.FcrTargetUserType
import io.agora.agoracore.core2.bean.FcrUserLeftReason
import io.agora.agoracore.core2.control.FcrInfinityRoomControl
import io.agora.agoracore.core2.control.api.FcrAbilityControl
import io.agora.agoracore.core2.control.api.FcrApplicationControl
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.api.FcrGroupControl
import io.agora.agoracore.core2.control.api.FcrInterpreterControl
import io.agora.agoracore.core2.control.api.FcrInterpreterRoomControl
import io.agora.agoracore.core2.control.api.FcrJoinBeforeHostWaitingRoomControl
import io.agora.agoracore.core2.control.api.FcrLiveStreamingConfig
import io.agora.agoracore.core2.control.api.FcrMainRoomControl
import io.agora.agoracore.core2.control.api.FcrRoomRouter
import io.agora.agoracore.core2.control.api.FcrRoomSessionControl
import io.agora.agoracore.core2.control.api.FcrSharingControl
import io.agora.agoracore.core2.control.api.FcrStreamControl
import io.agora.agoracore.core2.control.api.FcrSttControl
import io.agora.agoracore.core2.control.api.FcrSubRoomControl
import io.agora.agoracore.core2.control.api.FcrUserControl
import io.agora.agoracore.core2.control.api.FcrWaitingRoomControl
import io.agora.agoracore.core2.control.api.FcrWidgetControl
import io.agora.agoracore.core2.control.chat.FcrChatRoomControl
import io.agora.agoracore.core2.control.observer.FcrBaseRoomObserver
import io.agora.agoracore.core2.control.observer.FcrMainRoomObserver
import io.agora.agoracore.core2.control.observer.FcrRoomRouterObserver
import io.agora.agoracore.core2.control.observer.FcrWaitingRoomObserver
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeControl
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.rte2.internal.bean.AgoraRteMessage
import io.agora.agoracore.rte2.pub.bean.AgoraRteAudioSourceType
import io.agora.agoracore.rte2.pub.bean.AgoraRteMediaSourceState
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteScenePropertiesUpdatedEvent
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamType
import io.agora.agoracore.rte2.pub.bean.AgoraRteVideoSourceType
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback
import java.util.concurrent.CopyOnWriteArrayList

/** Observers of one control; delivery happens on the main thread through ServerRoom.deliver. */
internal class Observers<T> {
    private val list = CopyOnWriteArrayList<T>()
    fun add(o: T) { if (!list.contains(o)) list.add(o) }
    fun remove(o: T) { list.remove(o) }
    fun each(block: (T) -> Unit) = list.forEach(block)
}

internal abstract class BaseRoomControlImpl<T : FcrBaseRoomObserver>(
    val client: FcrServerClient,
    val room: ServerRoom,
) : FcrBaseRoomControl<T> {
    val roomId: String get() = room.roomId
    val localUserId: String get() = client.userId
    var joined = false
        private set
    var released = false
        private set

    val roomObservers = Observers<FcrBaseRoomObserver>()
    val userImpl = UserControlImpl(this)
    val streamImpl = StreamControlImpl(this)
    val privilegeImpl = PrivilegeControlImpl(this)
    val sharingImpl = SharingControlImpl(this)
    val chatImpl = ChatRoomControlImpl(this)
    val applicationImpl = ApplicationControlImpl(this)
    val sttImpl = SttControlImpl(this)
    val roomSessionImpl = RoomSessionControlImpl(this)
    val widgetImpl = WidgetControlImpl(this)
    private val abilityImpl = AbilityControlImpl(this)

    fun me(): SUser? = room.users[localUserId]
    fun meBean() = me()?.bean()
    fun can(action: FcrPermissionAction) = room.hasPermission(localUserId, action)

    fun eachRoomObserver(block: (FcrBaseRoomObserver) -> Unit) = roomObservers.each(block)

    override fun getRoomInfo(): FcrRoomInfo = room.info()
    override fun getRoomSchedule() = FcrRoomSchedule(room.booking.startTime / 1000, room.booking.durationSeconds)
    override fun getRoomState(): FcrRoomState = room.state

    /** Why this user may not enter; null when the join may go ahead. */
    open fun checkJoin(options: FcrRoomJoinOptions): AgoraRteError? {
        val rules = room.rules
        if (rules.state == FcrRoomState.CLOSED || room.state == FcrRoomState.CLOSED) {
            return AgoraRteError(FcrServerError.CLOSED, "The meeting has ended")
        }
        if (localUserId in rules.banned) return AgoraRteError(FcrServerError.KICKED, "You were removed from this meeting")
        val password = room.booking.password
        // Rooms under a meeting (sub-rooms, interpreter rooms) are entered from inside it: one who
        // is already in the meeting needs no password there (interpreter joins send none).
        val inside = room.parent != null && localUserId in room.rules.admitted
        if (password != null && !inside && options.password != password) {
            return AgoraRteError(FcrServerError.WRONG_PASSWORD, "Wrong password")
        }
        return null
    }

    override fun join(options: FcrRoomJoinOptions, callback: FcrCallback<*>?) {
        val error = synchronized(FcrServer) {
            checkJoin(options)?.also { return@synchronized it }
            val user = SUser(localUserId, options.userName, options.userRole, options.avatar,
                options.userProperties?.toMutableMap() ?: mutableMapOf())
            // Joining again replaces the user's earlier connection and its streams.
            room.members[localUserId]?.takeIf { it !== this }?.dropped()
            room.dropStreamsOf(localUserId)
            room.addMember(this, user)
            joined = true
            client.joined(this)
            if (options.userRole != AgoraRteRole.AUDIENCE) createJoinStreams(options)
            onJoined(user)
            null
        }
        if (error != null) {
            callback.fail(error.code, error.message ?: "")
            FcrServer.post { eachRoomObserver { it.onJoinRoomFailure(roomId, error) } }
            return
        }
        callback.ok(null)
        FcrServer.post { eachRoomObserver { it.onJoinRoomSuccess(roomId) } }
        reportNetworkQuality()
    }

    /**
     * As the SDK's link probe does, the quality is reported every 2 s while the user is in the room,
     * so observers added after the join hear it too. The link to the in-process server is loss-free.
     */
    private fun reportNetworkQuality() {
        val quality = io.agora.agoracore.core2.bean.FcrNetworkQualityEvent(localUserId,
            io.agora.agoracore.core2.bean.FcrNetworkQuality.EXCELLENT, io.agora.agoracore.core2.bean.FcrNetworkQuality.EXCELLENT)
        FcrServer.post {
            if (!joined || released) return@post
            eachRoomObserver { it.onNetworkQualityUpdated(roomId, quality) }
            FcrServer.postDelayed(2000) { reportNetworkQuality() }
        }
    }

    private fun createJoinStreams(options: FcrRoomJoinOptions) {
        val configs = options.streamJoinConfigs ?: return
        val media = client.media
        val created = configs.mapIndexed { index, c ->
            val type = c.streamType
            val videoType = if (type == AgoraRteStreamType.AUDIO || type == AgoraRteStreamType.NONE) AgoraRteVideoSourceType.NONE else c.videoSourceType
            val audioType = if (type == AgoraRteStreamType.VIDEO || type == AgoraRteStreamType.NONE) AgoraRteAudioSourceType.NONE else c.audioSourceType
            SStream(
                FcrServer.newId(""), c.streamName, localUserId, type, videoType, audioType,
                c.videoSourceId ?: media.cameraInfo.deviceId, c.audioSourceId ?: media.micInfo.deviceId,
                if (videoType == AgoraRteVideoSourceType.CAMERA) media.cameraState else sourceState(c.videoSourceState),
                if (audioType == AgoraRteAudioSourceType.MIC) media.micState else sourceState(c.audioSourceState),
                index == 0
            )
        }
        created.forEach { room.streams[it.streamId] = it }
        room.streamsChanged(created, meBean(), added = true)
    }

    private fun sourceState(value: Int) =
        AgoraRteMediaSourceState.values().firstOrNull { it.value == value } ?: AgoraRteMediaSourceState.CLOSE

    /** What joining does beyond entering the room. */
    open fun onJoined(user: SUser) {}

    override fun leave() {
        synchronized(FcrServer) {
            if (!joined) return
            joined = false
            if (room.members[localUserId] === this) room.removeMember(localUserId, FcrUserLeftReason.NORMAL, null)
            client.left(this)
        }
    }

    override fun leave(callback: FcrCallback<*>?) {
        leave()
        callback.ok(null)
    }

    /** Called by the server when the user is no longer in the room (kicked out, room ended). */
    fun dropped() {
        joined = false
        client.left(this)
    }

    override fun close(callback: FcrCallback<*>?) {
        synchronized(FcrServer) {
            if (!can(FcrPermissionAction.ROOM_END)) return callback.fail(FcrServerError.FORBIDDEN, "Only the host can end the meeting")
            val main = room.rules
            val all = listOf(main) + FcrServer.rooms.values.filter { it.parent === main }
            all.forEach { r ->
                r.state = FcrRoomState.CLOSED
                r.deliver { it.eachRoomObserver { o -> o.onRoomStateUpdated(r.roomId, FcrRoomState.CLOSED) } }
                r.members.values.toList().forEach { it.dropped() }
                r.members.clear()
                r.users.clear()
                r.streams.clear()
            }
        }
        callback.ok(null)
    }

    override fun release() {
        leave()
        released = true
    }

    override fun addObserver(observer: FcrBaseRoomObserver) = roomObservers.add(observer)
    override fun removeObserver(observer: FcrBaseRoomObserver) = roomObservers.remove(observer)

    override fun getUserControl(): FcrUserControl = userImpl
    override fun getStreamControl(): FcrStreamControl = streamImpl
    override fun getPrivilegeControl(): FcrPrivilegeControl = privilegeImpl
    override fun getSharingControl(): FcrSharingControl = sharingImpl
    override fun getChatRoomControl(): FcrChatRoomControl = chatImpl
    override fun getApplicationControl(): FcrApplicationControl = applicationImpl
    override fun getAbilityControl(): FcrAbilityControl = abilityImpl
    override fun getSttControl(): FcrSttControl = sttImpl
    override fun getRoomSessionControl(): FcrRoomSessionControl = roomSessionImpl
    override fun getWidgetControl(): FcrWidgetControl = widgetImpl

    // ---- properties and messages ---------------------------------------------------------

    override fun getRoomProperties(): Map<String, Any> = synchronized(FcrServer) { deepCopy(room.properties) }

    override fun getRoomPropertiesByKeyPath(keyPath: String): Any? = synchronized(FcrServer) { byKeyPath(room.properties, keyPath) }

    override fun updateRoomProperties(properties: Map<String, Any>) = updateRoomProperties(properties, null, null)

    override fun updateRoomProperties(properties: Map<String, Any>, cause: Map<String, Any>?, callback: FcrCallback<*>?) {
        synchronized(FcrServer) {
            mergeInto(room.properties, properties)
            val event = AgoraRteScenePropertiesUpdatedEvent(deepCopy(properties), cause ?: emptyMap(), meBean())
            room.deliver { it.eachRoomObserver { o -> o.onRoomPropertiesUpdated(roomId, event) } }
        }
        callback.ok(null)
    }

    override fun sendRoomMessage(payload: Map<String, Any>, guaranteedDelivery: Boolean, callback: FcrCallback<*>?) {
        synchronized(FcrServer) {
            if (!joined) return callback.fail(FcrServerError.BAD_REQUEST, "Not in the room")
            val message = AgoraRteMessage(localUserId, HashMap(payload))
            room.deliver(localUserId) { it.eachRoomObserver { o -> o.onRoomMessageReceived(roomId, message) } }
        }
        callback.ok(null)
    }

    // ---- recording and live streaming ----------------------------------------------------

    override fun getCloudRecordingState(): FcrRecordingState = room.rules.cloudRecording

    private fun setRecording(allowedFrom: Set<FcrRecordingState>, to: FcrRecordingState, callback: FcrCallback<*>?) {
        synchronized(FcrServer) {
            if (!can(FcrPermissionAction.RECORD_START_CLOUD_RECORDING)) {
                return callback.fail(FcrServerError.FORBIDDEN, "No permission to record")
            }
            val main = room.rules
            if (main.cloudRecording !in allowedFrom) return callback.fail(FcrServerError.BAD_REQUEST, "Recording is ${main.cloudRecording}")
            main.cloudRecording = to
            (listOf(main) + FcrServer.rooms.values.filter { it.parent === main }).forEach { r ->
                r.deliver { it.eachRoomObserver { o -> o.onCloudRecordingStateUpdated(r.roomId, to) } }
            }
        }
        callback.ok(null)
    }

    /** As a recording service does, the room hears STARTING first and STARTED a moment later. */
    override fun startCloudRecording(config: FcrCloudRecordingConfig?, callback: FcrCallback<*>?) {
        setRecording(setOf(FcrRecordingState.STOPPED), FcrRecordingState.STARTING, callback)
        FcrServer.postDelayed(1000) {
            if (room.rules.cloudRecording == FcrRecordingState.STARTING) setRecording(setOf(FcrRecordingState.STARTING), FcrRecordingState.STARTED, null)
        }
    }

    override fun pauseCloudRecording() = pauseCloudRecording(null)
    override fun pauseCloudRecording(callback: FcrCallback<*>?) =
        setRecording(setOf(FcrRecordingState.STARTED), FcrRecordingState.PAUSED, callback)

    override fun resumeCloudRecording() = resumeCloudRecording(null)
    override fun resumeCloudRecording(callback: FcrCallback<*>?) =
        setRecording(setOf(FcrRecordingState.PAUSED), FcrRecordingState.STARTED, callback)

    override fun stopCloudRecording() = stopCloudRecording(null)
    override fun stopCloudRecording(callback: FcrCallback<*>?) =
        setRecording(setOf(FcrRecordingState.STARTED, FcrRecordingState.PAUSED, FcrRecordingState.STARTING), FcrRecordingState.STOPPED, callback)

    override fun isClientRecordingInUse(): Boolean = synchronized(FcrServer) { room.users.values.any { it.clientRecording } }

    override fun getLiveStreamingState(): FcrLiveStreamingState = room.rules.liveStreaming

    override fun getLiveStreamingConfig(): FcrLiveStreamingConfig =
        FcrLiveStreamingConfig("rtmp://live.local/push/${room.rules.roomId}", "https://live.local/play/${room.rules.roomId}")

    private fun setLive(state: FcrLiveStreamingState, reason: FcrLiveStreamingStateUpdatedReason?, callback: FcrCallback<*>?) {
        synchronized(FcrServer) {
            val action = if (state == FcrLiveStreamingState.STARTED) FcrPermissionAction.LIVE_START else FcrPermissionAction.LIVE_STOP
            if (!can(action)) return callback.fail(FcrServerError.FORBIDDEN, "No permission to live stream")
            val main = room.rules
            main.liveStreaming = state
            val url = liveStreamingConfig.pullStreamingUrl
            main.deliver { it.eachRoomObserver { o -> o.onLiveStreamingStateUpdated(main.roomId, state, url, reason) } }
        }
        callback.ok(null)
    }

    override fun startLiveStreaming(config: FcrLiveStreamingConfig?, callback: FcrCallback<*>?) =
        setLive(FcrLiveStreamingState.STARTED, null, callback)

    override fun stopLiveStreaming(callback: FcrCallback<*>?) = setLive(FcrLiveStreamingState.STOPPED, null, callback)

    override fun updateLiveStreamingLayout(type: FcrLiveStreamingLayoutType) {
        synchronized(FcrServer) { room.rules.liveLayout = type }
        if (room.rules.liveStreaming == FcrLiveStreamingState.STARTED) {
            setLive(FcrLiveStreamingState.STARTED, FcrLiveStreamingStateUpdatedReason.LAYOUT_UPDATED, null)
        }
    }

    override fun isHostKeyEnabled(): Boolean = room.booking.hostKey != null

    override fun getLocalExDataSyncTypeList(): List<io.agora.agoracore.core2.bean.FcrExDataSyncType> =
        if (room.kind == FcrRoomType.INFINITY) listOf(io.agora.agoracore.core2.bean.FcrExDataSyncType.userInfoAudience) else emptyList()

    /** Tells this client that the server moves it to another room; its router rejoins there. */
    fun routeSwitched(target: ServerRoom) {
        val event = FcrRoomRouteSwitchEvent(target.info())
        FcrServer.post {
            eachRoomObserver { it.onRoomRouteSwitched(event) }
            client.routeSwitched(event)
        }
    }
}

internal class MainRoomControlImpl(client: FcrServerClient, room: ServerRoom) :
    BaseRoomControlImpl<FcrMainRoomObserver>(client, room), FcrMainRoomControl {
    val groupImpl = GroupControlImpl(this)
    val interpreterImpl = InterpreterControlImpl(this)

    override fun getGroupControl(): FcrGroupControl = groupImpl
    override fun getInterpreterControl(): FcrInterpreterControl = interpreterImpl

    override fun checkJoin(options: FcrRoomJoinOptions): AgoraRteError? {
        super.checkJoin(options)?.let { return it }
        val locked = room.security[FcrSecurityAction.LOCKED_ROOM]?.enable == true
        if (locked && !options.userRole.isManager() && localUserId !in room.admitted) {
            return AgoraRteError(FcrServerError.LOCKED, "The meeting is locked")
        }
        return null
    }

    override fun onJoined(user: SUser) {
        room.admitted += user.userId
        room.sentToWaiting -= user.userId
        if (user.role == AgoraRteRole.HOST) {
            // The host has arrived: those waiting for the host are let into the meeting.
            FcrServer.rooms[room.jbhRoomId]?.let { jbh ->
                jbh.members.values.toList().forEach { it.routeSwitched(room) }
            }
        }
    }

    override fun moveToWaitingRoomByUserIds(userIds: List<String>, callback: FcrCallback<*>?) {
        synchronized(FcrServer) {
            if (!can(FcrPermissionAction.WAITING_ROOM_ENABLE)) return callback.fail(FcrServerError.FORBIDDEN, "No permission")
            val waiting = FcrServer.childRoom(room, room.waitingRoomId, room.roomName, FcrRoomType.WAITING_ROOM)
            userIds.forEach { id ->
                room.admitted -= id
                room.sentToWaiting += id
                room.members[id]?.routeSwitched(waiting)
            }
        }
        callback.ok(null)
    }

    override fun enableWaitingRoom(enable: Boolean, targetRoles: List<FcrTargetUserType>, callback: FcrCallback<*>?) {
        synchronized(FcrServer) {
            if (!can(FcrPermissionAction.WAITING_ROOM_ENABLE)) return callback.fail(FcrServerError.FORBIDDEN, "No permission")
            // Those already in the meeting stay in it.
            room.admitted += room.users.keys
            room.updateSecurity(FcrSecurityAction.WAITING_ROOM, enable, room.rolesOf(targetRoles),
                mapOf("roomUuid" to room.waitingRoomId), meBean())
        }
        callback.ok(null)
    }
}

internal class WaitingRoomControlImpl(client: FcrServerClient, room: ServerRoom) :
    BaseRoomControlImpl<FcrWaitingRoomObserver>(client, room), FcrWaitingRoomControl {

    override fun moveToMainRoomByUserIds(userIds: List<String>, callback: FcrCallback<*>?) {
        synchronized(FcrServer) {
            if (!can(FcrPermissionAction.WAITING_ROOM_ADD_USER)) return callback.fail(FcrServerError.FORBIDDEN, "No permission")
            val main = room.rules
            userIds.forEach { id ->
                main.admitted += id
                main.sentToWaiting -= id
                room.members[id]?.routeSwitched(main)
            }
        }
        callback.ok(null)
    }

    override fun moveToMainRoomByUserRoles(userRoles: List<AgoraRteRole>, callback: FcrCallback<*>?) {
        val ids = synchronized(FcrServer) {
            room.users.values.filter { it.role in userRoles && it.userId != localUserId && !it.role.isManager() }.map { it.userId }
        }
        moveToMainRoomByUserIds(ids, callback)
    }
}

internal class JoinBeforeHostRoomControlImpl(client: FcrServerClient, room: ServerRoom) :
    BaseRoomControlImpl<FcrBaseRoomObserver>(client, room), FcrJoinBeforeHostWaitingRoomControl

internal class SubRoomControlImpl(client: FcrServerClient, room: ServerRoom) :
    BaseRoomControlImpl<FcrBaseRoomObserver>(client, room), FcrSubRoomControl {
    override fun onJoined(user: SUser) {
        room.parent?.let { it.groups.userJoinedSubRoom(it, room.roomId, user.userId) }
    }
}

internal class InterpreterRoomControlImpl(client: FcrServerClient, room: ServerRoom) :
    BaseRoomControlImpl<FcrBaseRoomObserver>(client, room), FcrInterpreterRoomControl

internal class InfinityRoomControlImpl(client: FcrServerClient, room: ServerRoom) :
    BaseRoomControlImpl<FcrBaseRoomObserver>(client, room), FcrInfinityRoomControl {
    override fun getAnnouncement(): FcrInfinityRoomControl.Announcement? {
        val b = room.booking
        return if (b.announcementTitle == null && b.announcementContent == null) null
        else FcrInfinityRoomControl.Announcement(b.announcementTitle ?: "", b.announcementContent ?: "")
    }
}

/** Decides where a join lands and reports later moves of this user between rooms. */
internal class RoomRouterImpl(private val client: FcrServerClient, private val roomId: String) : FcrRoomRouter {
    val observers = Observers<FcrRoomRouterObserver>()
    var released = false
        private set

    override fun joinRoom(options: FcrRoomJoinOptions) = joinRoom(options, null)

    override fun joinRoom(options: FcrRoomJoinOptions, callback: FcrCallback<FcrBaseRoomControl<*>>?) {
        val control: BaseRoomControlImpl<*>? = synchronized(FcrServer) {
            val main = FcrServer.mainRoom(roomId) ?: return@synchronized null
            val userId = client.userId
            val waitingOn = main.security[FcrSecurityAction.WAITING_ROOM]?.enable == true
            when {
                main.kind == FcrRoomType.INFINITY -> InfinityRoomControlImpl(client, main)
                options.userRole.isManager() -> MainRoomControlImpl(client, main)
                userId in main.sentToWaiting || (waitingOn && userId !in main.admitted) -> WaitingRoomControlImpl(
                    client, FcrServer.childRoom(main, main.waitingRoomId, main.roomName, FcrRoomType.WAITING_ROOM)
                )
                !main.booking.joinBeforeHost && !main.hostPresent() && userId !in main.admitted -> JoinBeforeHostRoomControlImpl(
                    client, FcrServer.childRoom(main, main.jbhRoomId, main.roomName, FcrRoomType.JOIN_BEFORE_HOST_WAITING_ROOM)
                )
                else -> MainRoomControlImpl(client, main)
            }
        }
        if (control == null) {
            val error = AgoraRteError(FcrServerError.NOT_FOUND, "Room $roomId is not booked")
            FcrServer.post {
                observers.each { it.onErrorOccurred(error) }
                callback?.onFailure(error)
            }
            return
        }
        control.join(options, object : FcrCallback<Any> {
            override fun onSuccess(res: Any?) {
                observers.each { it.onRoomJoined(control) }
                callback?.onSuccess(control)
            }

            override fun onFailure(error: AgoraRteError) {
                observers.each { it.onErrorOccurred(error) }
                callback?.onFailure(error)
            }
        })
    }

    override fun addObserver(observer: FcrRoomRouterObserver) = observers.add(observer)
    override fun removeObserver(observer: FcrRoomRouterObserver) = observers.remove(observer)

    override fun release() {
        released = true
        client.routers.remove(this)
    }
}

// ---- property maps ----------------------------------------------------------------------

internal fun deepCopy(map: Map<String, Any>): Map<String, Any> = map.mapValues { (_, v) ->
    @Suppress("UNCHECKED_CAST")
    if (v is Map<*, *>) deepCopy(v as Map<String, Any>) else v
}

/** Merges nested maps; a key with dots ("a.b") addresses a nested value. */
internal fun mergeInto(target: MutableMap<String, Any>, changes: Map<String, Any>) {
    changes.forEach { (key, value) ->
        val path = key.split('.')
        var node = target
        path.dropLast(1).forEach { part ->
            @Suppress("UNCHECKED_CAST")
            node = (node[part] as? MutableMap<String, Any>) ?: LinkedHashMap<String, Any>().also { node[part] = it }
        }
        val last = path.last()
        val old = node[last]
        if (value is Map<*, *> && old is MutableMap<*, *>) {
            @Suppress("UNCHECKED_CAST")
            mergeInto(old as MutableMap<String, Any>, value as Map<String, Any>)
        } else if (value is Map<*, *>) {
            val copy = LinkedHashMap<String, Any>()
            @Suppress("UNCHECKED_CAST")
            mergeInto(copy, value as Map<String, Any>)
            node[last] = copy
        } else {
            node[last] = value
        }
    }
}

internal fun byKeyPath(map: Map<String, Any>, keyPath: String): Any? {
    var node: Any? = map
    keyPath.split('.').forEach { part -> node = (node as? Map<*, *>)?.get(part) ?: return null }
    return node
}

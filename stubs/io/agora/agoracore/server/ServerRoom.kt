/*
 * Stand-in for the meeting back end: the state of one room held by the in-process server
 * (FcrServer) and the rules it enforces: who is in it, their streams and properties, the security
 * settings and the permissions they give each role, and the delivery of every change to the
 * clients in the room.
 */
package io.agora.agoracore.server

import io.agora.agoracore.core2.bean.FcrRecordingState
import io.agora.agoracore.core2.bean.FcrLiveStreamingState
import io.agora.agoracore.core2.bean.FcrRoomInfo
import io.agora.agoracore.core2.bean.FcrRoomState
import io.agora.agoracore.core2.bean.FcrRoomType
import io.agora.agoracore.core2.bean.FcrSttSate
import io.agora.agoracore.core2.bean.FcrTargetUserType
import io.agora.agoracore.core2.bean.FcrUserJoinedEvent
import io.agora.agoracore.core2.bean.FcrUserLeftEvent
import io.agora.agoracore.core2.bean.FcrUserLeftReason
import io.agora.agoracore.core2.control.privilege.FcrPermission
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction.*
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfo
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoAddedEvent
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoDeletedEvent
import io.agora.agoracore.core2.control.privilege.FcrSecurity
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.core2.control.privilege.FcrSecurityInfo
import io.agora.agoracore.core2.control.privilege.FcrSecurityInfoUpdatedEvent
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraMediaState
import io.agora.agoracore.rte2.pub.bean.AgoraRteAudioSourceType
import io.agora.agoracore.rte2.pub.bean.AgoraRteMediaSourceState
import io.agora.agoracore.rte2.pub.bean.AgoraRtePlatform
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteRoomConnectorType
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamEvent
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamType
import io.agora.agoracore.rte2.pub.bean.AgoraRteUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteVideoSourceType

/** A user as the server knows them. */
internal class SUser(
    val userId: String,
    var userName: String,
    var role: AgoraRteRole,
    var avatar: String?,
    val properties: MutableMap<String, Any> = mutableMapOf(),
) {
    var clientRecording = false
    fun bean(): AgoraBaseUserInfo =
        AgoraRteUserInfo(userId, userName, role, avatar ?: "", AgoraRteRoomConnectorType.NONE, AgoraRtePlatform.android)
}

/** A published stream; its media states follow the device state and the publish privilege. */
internal class SStream(
    val streamId: String,
    val streamName: String,
    val ownerId: String,
    val streamType: AgoraRteStreamType,
    val videoSourceType: AgoraRteVideoSourceType,
    val audioSourceType: AgoraRteAudioSourceType,
    val videoSourceId: String,
    val audioSourceId: String,
    var videoSourceState: AgoraRteMediaSourceState,
    var audioSourceState: AgoraRteMediaSourceState,
    val isMain: Boolean,
) {
    var videoPrivilege = true
    var audioPrivilege = true
    /** Whether the local devices feed this stream (unbound while the user is in a sub-room). */
    var videoBound = true
    var audioBound = true

    fun bean(owner: AgoraBaseUserInfo): AgoraRteStreamInfo {
        val hasVideo = videoSourceType != AgoraRteVideoSourceType.NONE
        val hasAudio = audioSourceType != AgoraRteAudioSourceType.NONE
        val video = hasVideo && videoPrivilege && videoSourceState == AgoraRteMediaSourceState.OPEN
        val audio = hasAudio && audioPrivilege && audioSourceState == AgoraRteMediaSourceState.OPEN
        return AgoraRteStreamInfo(
            streamId, streamName, owner, streamType, videoSourceType, audioSourceType, videoSourceId, audioSourceId,
            videoSourceState, audioSourceState,
            if (video) AgoraMediaState.Open else AgoraMediaState.Closed,
            if (audio) AgoraMediaState.Open else AgoraMediaState.Closed,
            AgoraRteRoomConnectorType.NONE, isMain
        )
    }
}

/** A security setting: whether it is on, for which roles, with its extra values. */
internal class SSecurity(var enable: Boolean, var targetRoles: List<AgoraRteRole>, val payload: MutableMap<String, Any>)

internal class ServerRoom(
    val roomId: String,
    val roomName: String,
    val kind: FcrRoomType,
    val booking: FcrRoomBooking,
    /** The main room of a waiting room, sub-room or interpreter room. */
    val parent: ServerRoom?,
) {
    val users = LinkedHashMap<String, SUser>()
    /** The connected client of each user in the room. */
    val members = LinkedHashMap<String, BaseRoomControlImpl<*>>()
    val streams = LinkedHashMap<String, SStream>()
    val properties = LinkedHashMap<String, Any>()
    var state = FcrRoomState.STARTED
    val security = LinkedHashMap<FcrSecurityAction, SSecurity>()
    /** Board writing is a setting without a security action of its own. */
    var boardWritable: Boolean = false
    /** Users given client recording explicitly. */
    val clientRecordingAllowed = HashSet<String>()
    var clientRecordingType: Int = 1
    /** Users let in from the waiting room, or present before it was turned on. */
    val admitted = HashSet<String>()
    /** Users sent back to the waiting room by a host. */
    val sentToWaiting = HashSet<String>()
    /** Users kicked out for good. */
    val banned = HashSet<String>()
    val applications = LinkedHashMap<String, LinkedHashSet<String>>()
    val widgets = LinkedHashSet<String>()
    var cloudRecording = FcrRecordingState.STOPPED
    var liveStreaming = FcrLiveStreamingState.STOPPED
    var liveLayout: Any? = null
    var transcribing = FcrSttSate.STOPPED
    var boardOwner: String? = null
    var boardBackground = "#FFFFFF"
    var freezeOwner: String? = null
    var screenOwner: String? = null
    var screenAnnotation = false
    var freezeStreamId: String? = null
    val groups = GroupState()
    val interpretation = InterpreterState()
    val permissions = HashMap<String, Map<FcrPermissionAction, List<FcrTargetUserType>>>()

    val waitingRoomId get() = "$roomId-waiting"
    val jbhRoomId get() = "$roomId-jbh"

    fun info(): FcrRoomInfo = FcrRoomInfo(
        roomId, roomName, kind, booking.password ?: "", "https://meeting.local/j/${booking.roomId}",
        booking.roomId, null
    )

    fun hostPresent() = users.values.any { it.role == AgoraRteRole.HOST }

    fun userBean(userId: String?): AgoraBaseUserInfo? = userId?.let { users[it]?.bean() }

    fun streamBeans(list: Collection<SStream> = streams.values): List<AgoraRteStreamInfo> =
        list.mapNotNull { s -> users[s.ownerId]?.let { s.bean(it.bean()) } }

    // ---- delivery -------------------------------------------------------------------------

    /** Sends an event to the controls of the clients in the room, on the main thread. */
    fun deliver(except: String? = null, block: (BaseRoomControlImpl<*>) -> Unit) {
        val targets = members.filterKeys { it != except }.values.toList()
        FcrServer.post { targets.forEach { if (!it.released) block(it) } }
    }

    fun deliverTo(userId: String, block: (BaseRoomControlImpl<*>) -> Unit) {
        val target = members[userId] ?: return
        FcrServer.post { if (!target.released) block(target) }
    }

    // ---- membership -----------------------------------------------------------------------

    fun addMember(control: BaseRoomControlImpl<*>, user: SUser) {
        val rejoin = users.containsKey(user.userId)
        users[user.userId] = user
        members[user.userId] = control
        permissions[user.userId] = computePermissions(user)
        if (!rejoin) {
            val joined = arrayListOf(FcrUserJoinedEvent(user.bean()))
            deliver(user.userId) { it.userImpl.each { o -> o.onRemoteUsersJoined(roomId, joined) } }
        }
        userCountChanged()
    }

    fun removeMember(userId: String, reason: FcrUserLeftReason, operator: AgoraBaseUserInfo?) {
        val user = users.remove(userId) ?: return
        members.remove(userId)
        permissions.remove(userId)
        applications.values.forEach { it.remove(userId) }
        val removed = streams.values.filter { it.ownerId == userId }
        removed.forEach { streams.remove(it.streamId) }
        val bean = user.bean()
        if (removed.isNotEmpty()) {
            val events = removed.map { AgoraRteStreamEvent(it.bean(bean), operator) }
            deliver { it.streamImpl.each { o -> o.onStreamsRemoved(roomId, events) } }
            if (removed.any { it.videoSourceType == AgoraRteVideoSourceType.SCREEN }) screenOwner = null
        }
        if (boardOwner == userId) boardOwner = null
        if (freezeOwner == userId) freezeOwner = null
        val left = arrayListOf(FcrUserLeftEvent(bean, reason, operator, HashMap(user.properties)))
        deliver { it.userImpl.each { o -> o.onRemoteUsersLeft(roomId, left) } }
        userCountChanged()
        parent?.takeIf { kind == FcrRoomType.SUB_ROOM }?.groups?.userLeftSubRoom(parent, roomId, userId)
    }

    /** Removes a user's streams and tells the room. */
    fun dropStreamsOf(userId: String) {
        val owner = users[userId]?.bean() ?: return
        val removed = streams.values.filter { it.ownerId == userId }
        if (removed.isEmpty()) return
        removed.forEach { streams.remove(it.streamId) }
        val events = removed.map { AgoraRteStreamEvent(it.bean(owner), owner) }
        deliver { it.streamImpl.each { o -> o.onStreamsRemoved(roomId, events) } }
    }

    private fun userCountChanged() {
        val count = users.size
        val byRole = AgoraRteRole.values().associateWith { r -> users.values.count { it.role == r } }
        deliver {
            it.userImpl.each { o ->
                o.onAllUserCountUpdated(roomId, count)
                byRole.forEach { (role, n) -> if (role != AgoraRteRole.UNKONW) o.onUserCountUpdatedByRole(roomId, role, n) }
            }
        }
    }

    fun streamsChanged(changed: List<SStream>, operator: AgoraBaseUserInfo?, added: Boolean = false) {
        val events = changed.mapNotNull { s -> users[s.ownerId]?.let { AgoraRteStreamEvent(s.bean(it.bean()), operator) } }
        if (events.isEmpty()) return
        deliver { it.streamImpl.each { o -> if (added) o.onStreamsAdded(roomId, events) else o.onStreamsUpdated(roomId, events) } }
    }

    // ---- security and permissions --------------------------------------------------------

    fun initSecurity() {
        val participants = listOf(AgoraRteRole.PARTICIPANT)
        val everyone = listOf(AgoraRteRole.COHOST, AgoraRteRole.PARTICIPANT)
        fun put(action: FcrSecurityAction, enable: Boolean, roles: List<AgoraRteRole> = participants, payload: Map<String, Any> = emptyMap()) {
            security[action] = SSecurity(enable, roles, payload.toMutableMap())
        }
        fun chat(public: Int, host: Int, cohost: Int, participant: Int): Map<String, Any> =
            mapOf("public" to public, "private" to mapOf("host" to host, "cohost" to cohost, "participant" to participant))
        put(FcrSecurityAction.START_AUDIO, true)
        put(FcrSecurityAction.START_VIDEO, true)
        put(FcrSecurityAction.JOIN_WITH_MUTE_AUDIO, false, everyone)
        put(FcrSecurityAction.JOIN_WITH_CLOSE_VIDEO, false, everyone)
        put(FcrSecurityAction.JOIN_WITH_PROMPT_SOUND, false, everyone)
        put(FcrSecurityAction.SHARING, true, payload = sharingPayload(true, false))
        put(FcrSecurityAction.ANNOTATION, true)
        put(FcrSecurityAction.FRAME_ANNOTATION, false)
        put(FcrSecurityAction.CHANGE_NAME, true)
        put(FcrSecurityAction.HANDS_UP, true, listOf(AgoraRteRole.PARTICIPANT, AgoraRteRole.AUDIENCE))
        put(FcrSecurityAction.SEND_CHAT, true, everyone, chat(1, 1, 1, 1))
        put(FcrSecurityAction.SEND_CHAT_AUDIENCE, true, listOf(AgoraRteRole.AUDIENCE), chat(1, 1, 1, 0))
        put(FcrSecurityAction.LOCKED_ROOM, false)
        put(FcrSecurityAction.CAPTION, true)
        put(FcrSecurityAction.TRANSCRIBE, false)
        put(FcrSecurityAction.STT, true, participants, mapOf("modify" to 1))
        put(FcrSecurityAction.VIEW_USER_COUNT, true, listOf(AgoraRteRole.AUDIENCE))
        put(FcrSecurityAction.WATERMARK, false, everyone, mapOf("lineType" to 1))
        put(FcrSecurityAction.CLIENT_RECORDING, false, everyone, mapOf("type" to 1))
        val waitingOn = kind == FcrRoomType.MAIN_ROOM && booking.waitingRoom
        put(FcrSecurityAction.WAITING_ROOM, waitingOn, participants, mapOf("roomUuid" to waitingRoomId))
    }

    fun securityInfo(action: FcrSecurityAction): FcrSecurityInfo? {
        val s = (if (kind == FcrRoomType.MAIN_ROOM || kind == FcrRoomType.INFINITY || parent == null) this else parent)
            .security[action] ?: return null
        return FcrSecurityInfo(s.enable, FcrSecurity(action, s.targetRoles.toList(), HashMap(s.payload)))
    }

    /** The SHARING payload that the share panel reads: may participants share, and write on the board. */
    fun sharingPayload(share: Boolean, write: Boolean): Map<String, Any> =
        mapOf("screen" to (if (share) 1 else 0), "board" to mapOf("start" to (if (share) 1 else 0), "write" to (if (write) 1 else 0)))

    /** The room whose settings apply here: a waiting room or sub-room follows its main room. */
    val rules: ServerRoom get() = parent ?: this

    fun allowedFor(action: FcrSecurityAction, role: AgoraRteRole): Boolean {
        val s = rules.security[action] ?: return false
        return s.enable && (s.targetRoles.isEmpty() || role in s.targetRoles)
    }

    /** Chat rules per user that a host set with allowSendChatByUserId: the same payload shape. */
    val chatOverride = HashMap<String, Map<String, Any>>()

    private fun flag(map: Map<*, *>?, key: String) = (map?.get(key) as? Number)?.toInt() == 1

    /** Public chat, and the roles one may write to privately, from a SEND_CHAT payload. */
    private fun chatRights(user: SUser): Pair<Boolean, List<FcrTargetUserType>> {
        val everyone = listOf(FcrTargetUserType.HOST, FcrTargetUserType.CO_HOST, FcrTargetUserType.PARTICIPANT)
        if (user.role.isManager()) return true to everyone + FcrTargetUserType.AUDIENCE
        val action = if (user.role == AgoraRteRole.AUDIENCE) FcrSecurityAction.SEND_CHAT_AUDIENCE else FcrSecurityAction.SEND_CHAT
        val s = rules.security[action]
        val payload: Map<String, Any> = rules.chatOverride[user.userId] ?: s?.takeIf { it.enable }?.payload ?: return false to emptyList()
        val private = payload["private"] as? Map<*, *>
        val targets = everyone.filter { flag(private, it.value) }
        return flag(payload, "public") to targets
    }

    /** What the user may do, with the roles each action may target. */
    fun computePermissions(user: SUser): Map<FcrPermissionAction, List<FcrTargetUserType>> {
        val role = user.role
        val all = FcrTargetUserType.values().toList()
        if (role == AgoraRteRole.HOST) return FcrPermissionAction.values().associateWith { all }
        if (role == AgoraRteRole.COHOST) {
            return (FcrPermissionAction.values().toSet() - setOf(ROOM_END, USER_SET_ROLE)).associateWith { all }
        }
        val set = LinkedHashMap<FcrPermissionAction, List<FcrTargetUserType>>()
        fun grant(vararg actions: FcrPermissionAction) = actions.forEach { set[it] = emptyList() }
        val (pub, privateTo) = chatRights(user)
        if (pub) grant(CHAT_SEND_PUBLIC)
        if (privateTo.isNotEmpty()) set[CHAT_SEND_PRIVATE] = privateTo
        if (pub && privateTo.size == 3) set[CHAT_SEND_ALL] = privateTo
        if (allowedFor(FcrSecurityAction.HANDS_UP, role)) grant(USER_START_APPLICATION_HANDSUP)
        if (allowedFor(FcrSecurityAction.VIEW_USER_COUNT, role) || role == AgoraRteRole.PARTICIPANT) grant(ROOM_VIEW_USER_COUNT)
        if (role == AgoraRteRole.AUDIENCE) return set
        grant(STREAM_ADD)
        if (allowedFor(FcrSecurityAction.START_AUDIO, role)) grant(STREAM_START_AUDIO)
        if (allowedFor(FcrSecurityAction.START_VIDEO, role)) grant(STREAM_START_VIDEO)
        if (allowedFor(FcrSecurityAction.SHARING, role)) grant(STREAM_START_SCREEN_SHARING, BOARD_START, ANNOTATION_START)
        if (allowedFor(FcrSecurityAction.ANNOTATION, role)) grant(ANNOTATION_WRITE)
        if (rules.boardWritable) grant(BOARD_WRITE)
        if (allowedFor(FcrSecurityAction.FRAME_ANNOTATION, role)) grant(ROOM_FRAME_ANNOTATION)
        if (allowedFor(FcrSecurityAction.CHANGE_NAME, role)) grant(USER_CHANGE_NAME)
        if (allowedFor(FcrSecurityAction.CAPTION, role)) grant(STT_START_CAPTION)
        if (allowedFor(FcrSecurityAction.TRANSCRIBE, role)) grant(STT_START_TRANSCRIBE)
        if (allowedFor(FcrSecurityAction.STT, role)) grant(STT_MODIFY_SPEECH_LANGUAGE)
        return set
    }

    fun permissionInfos(userId: String): List<FcrPermissionInfo> =
        (permissions[userId] ?: emptyMap()).map { (action, targets) -> permissionInfo(action, true, targets) }

    fun permissionInfo(action: FcrPermissionAction, enable: Boolean, targets: List<FcrTargetUserType> = emptyList()) =
        FcrPermissionInfo(enable, FcrPermission(action, targets))

    fun localPermissionInfo(userId: String, action: FcrPermissionAction): FcrPermissionInfo {
        val targets = permissions[userId]?.get(action)
        return permissionInfo(action, targets != null, targets ?: emptyList())
    }

    /** Recomputes every user's permissions and tells each client what it gained or lost. */
    fun permissionsChanged(operator: AgoraBaseUserInfo?) {
        users.values.forEach { user ->
            val old = permissions[user.userId] ?: emptyMap()
            val now = computePermissions(user)
            permissions[user.userId] = now
            val added = now.filter { (k, v) -> old[k] != v }.map { (k, v) -> permissionInfo(k, true, v) }
            val deleted = old.filterKeys { it !in now }.map { (k, v) -> permissionInfo(k, false, v) }
            if (added.isNotEmpty()) deliverTo(user.userId) {
                it.privilegeImpl.each { o -> o.onLocalUserPermissionInfoAdded(roomId, FcrPermissionInfoAddedEvent(added, operator, emptyMap())) }
            }
            if (deleted.isNotEmpty()) deliverTo(user.userId) {
                it.privilegeImpl.each { o -> o.onLocalUserPermissionInfoDeleted(roomId, FcrPermissionInfoDeletedEvent(deleted, operator, emptyMap())) }
            }
        }
    }

    /** Changes a setting of this (main) room and tells every room under it. */
    fun updateSecurity(action: FcrSecurityAction, enable: Boolean, roles: List<AgoraRteRole>?, payload: Map<String, Any>?, operator: AgoraBaseUserInfo?) {
        val target = rules
        val s = target.security.getOrPut(action) { SSecurity(enable, emptyList(), mutableMapOf()) }
        s.enable = enable
        if (roles != null && roles.isNotEmpty()) s.targetRoles = roles
        payload?.let { s.payload.putAll(it) }
        target.securityChanged(action, operator)
    }

    fun securityChanged(action: FcrSecurityAction, operator: AgoraBaseUserInfo?) {
        val affected = listOf(this) + FcrServer.rooms.values.filter { it.parent === this }
        affected.forEach { room ->
            val info = room.securityInfo(action) ?: return@forEach
            val event = FcrSecurityInfoUpdatedEvent(info, operator, emptyMap())
            room.deliver { it.privilegeImpl.each { o -> o.onSecurityInfoUpdated(room.roomId, event) } }
            room.permissionsChanged(operator)
        }
    }

    fun hasPermission(userId: String, action: FcrPermissionAction) = permissions[userId]?.containsKey(action) == true

    fun rolesOf(types: Iterable<FcrTargetUserType>): List<AgoraRteRole> = types.mapNotNull {
        when (it) {
            FcrTargetUserType.HOST -> AgoraRteRole.HOST
            FcrTargetUserType.CO_HOST -> AgoraRteRole.COHOST
            FcrTargetUserType.PARTICIPANT -> AgoraRteRole.PARTICIPANT
            FcrTargetUserType.AUDIENCE -> AgoraRteRole.AUDIENCE
        }
    }

    /** A role matches a bit mask of FcrTargetUserType indexes. */
    fun roleInMask(role: AgoraRteRole, mask: Int): Boolean = FcrTargetUserType.values().any {
        (mask and it.index) != 0 && rolesOf(listOf(it)).contains(role)
    }
}

/*
 * Stand-in for the real-time SDK's per-room controls (users, streams, privileges, chat,
 * applications, abilities, speech to text, room sessions, widgets), as clients of the
 * in-process server. Each belongs to one user's room control; every change goes through the
 * room's ServerRoom, which checks the rules and tells every client in the room.
 */
package io.agora.agoracore.server

import android.view.View
import androidx.collection.ArrayMap
import io.agora.agoracore.core2.bean.FcrAbility
import io.agora.agoracore.core2.bean.FcrApplication
import io.agora.agoracore.core2.bean.FcrApplicationCancelledReason
import io.agora.agoracore.core2.bean.FcrApplicationParams
import io.agora.agoracore.core2.bean.FcrApplicationResponse
import io.agora.agoracore.core2.bean.FcrChatPrivilegeConfig
import io.agora.agoracore.core2.bean.FcrClientRecordingPermissionType
import io.agora.agoracore.core2.bean.FcrConfig
import io.agora.agoracore.core2.bean.FcrLanguage
import io.agora.agoracore.core2.bean.FcrLanguageConfig
import io.agora.agoracore.core2.bean.FcrLineType
import io.agora.agoracore.core2.bean.FcrRemotePermissionType
import io.agora.agoracore.core2.bean.FcrRoleFilter
import io.agora.agoracore.core2.bean.FcrRoomSessionParams
import io.agora.agoracore.core2.bean.FcrSession
import io.agora.agoracore.core2.bean.FcrSessionResponse
import io.agora.agoracore.core2.bean.FcrSttEvent
import io.agora.agoracore.core2.bean.FcrSttInfo
import io.agora.agoracore.core2.bean.FcrSttSate
import io.agora.agoracore.core2.bean.FcrTargetUserType
import io.agora.agoracore.core2.bean.FcrUpdateStreamPrivilegeScope
import io.agora.agoracore.core2.bean.FcrUserKickedOutEvent
import io.agora.agoracore.core2.bean.FcrUserLeftReason
import io.agora.agoracore.core2.bean.FcrUserPageParams
import io.agora.agoracore.core2.bean.FcrUserPageResponse
import io.agora.agoracore.core2.control.api.FcrAbilityControl
import io.agora.agoracore.core2.control.api.FcrApplicationControl
import io.agora.agoracore.core2.control.api.FcrRoomSessionControl
import io.agora.agoracore.core2.control.api.FcrStreamControl
import io.agora.agoracore.core2.control.api.FcrSttControl
import io.agora.agoracore.core2.control.api.FcrUserControl
import io.agora.agoracore.core2.control.api.FcrWidgetControl
import io.agora.agoracore.core2.control.chat.FcrChatRoomConnectionState
import io.agora.agoracore.core2.control.chat.FcrChatRoomControl
import io.agora.agoracore.core2.control.chat.FcrChatRoomControlObserver
import io.agora.agoracore.core2.control.chat.FcrChatRoomReceiveTextMessage
import io.agora.agoracore.core2.control.chat.FcrChatRoomSendTextMessage
import io.agora.agoracore.core2.control.chat.FcrChatRoomUserInfo
import io.agora.agoracore.core2.control.observer.FcrApplicationObserver
import io.agora.agoracore.core2.control.observer.FcrRoomSessionObserver
import io.agora.agoracore.core2.control.observer.FcrStreamObserver
import io.agora.agoracore.core2.control.observer.FcrSttObserver
import io.agora.agoracore.core2.control.observer.FcrUserObserver
import io.agora.agoracore.core2.control.observer.FcrWidgetObserver
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfo
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeControl
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeObserver
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.core2.control.privilege.FcrSecurityInfo
import io.agora.agoracore.rte2.cmd.bean.AgoraUserKickOutType
import io.agora.agoracore.rte2.cmd.bean.AgoraUserUpdatedEvent
import io.agora.agoracore.rte2.cmd.bean.AgoraUserUpdatedReason
import io.agora.agoracore.rte2.internal.api.AgoraRemoteRenderListener
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteAudioSourceType
import io.agora.agoracore.rte2.pub.bean.AgoraRteLocalStreamCreateConfig
import io.agora.agoracore.rte2.pub.bean.AgoraRteMediaSourceState
import io.agora.agoracore.rte2.pub.bean.AgoraRtePlatform
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamBindConfig
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamPrivilegeOperation
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamType
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamUnbindConfig
import io.agora.agoracore.rte2.pub.bean.AgoraRteUpdateStreamPrivilege
import io.agora.agoracore.rte2.pub.bean.AgoraRteUserPropertiesUpdatedEvent
import io.agora.agoracore.rte2.pub.bean.AgoraRteVideoRenderConfig
import io.agora.agoracore.rte2.pub.bean.AgoraRteVideoSourceType
import io.agora.agoracore.rte2.pub.bean.AgoraRteVideoStreamType
import io.agora.core.common.obs.FcrCallback

// ---- users -------------------------------------------------------------------------------

internal class UserControlImpl(private val c: BaseRoomControlImpl<*>) : FcrUserControl {
    val observers = Observers<FcrUserObserver>()
    fun each(block: (FcrUserObserver) -> Unit) = observers.each(block)
    private val room get() = c.room

    override fun getLocalUser(): AgoraBaseUserInfo? = synchronized(FcrServer) { room.userBean(c.localUserId) }
    override fun getUser(userId: String): AgoraBaseUserInfo? = synchronized(FcrServer) { room.userBean(userId) }
    override fun getUserList(): List<AgoraBaseUserInfo> = synchronized(FcrServer) { room.users.values.map { it.bean() } }
    override fun getUsers(): Map<String, AgoraBaseUserInfo> = userList.associateBy { it.userId }
    override fun getUserListByRole(role: AgoraRteRole): List<AgoraBaseUserInfo> =
        synchronized(FcrServer) { room.users.values.filter { it.role == role }.map { it.bean() } }
    override fun getAllUserCount(): Int = synchronized(FcrServer) { room.users.size }
    override fun getUserCountByRole(role: AgoraRteRole): Int = synchronized(FcrServer) { room.users.values.count { it.role == role } }

    override fun fetchUserList(params: FcrUserPageParams, callback: FcrCallback<FcrUserPageResponse>?) {
        val matching = synchronized(FcrServer) {
            room.users.values.filter { u ->
                val name = params.searchName
                (name.isNullOrEmpty() || u.userName.contains(name, ignoreCase = true)) && matches(params.roleFilter, u.role)
            }.sortedBy { it.userName }.map { it.bean() }
        }
        val size = params.pageSize.coerceAtLeast(1)
        val page = matching.drop(((params.pageIndex - 1).coerceAtLeast(0)) * size).take(size)
        callback.ok(FcrUserPageResponse(page, matching.size))
    }

    private fun matches(filter: FcrRoleFilter?, role: AgoraRteRole): Boolean = when (filter?.name) {
        null, "ALL" -> true
        "AUDIENCE" -> role == AgoraRteRole.AUDIENCE
        "GUEST", "NOT_AUDIENCE" -> role != AgoraRteRole.AUDIENCE
        else -> filter.name.equals(role.name, ignoreCase = true) || filter.name.equals(role.value, ignoreCase = true)
    }

    override fun getUserPropertiesByUserId(userId: String): Map<String, Any>? =
        synchronized(FcrServer) { room.users[userId]?.properties?.let { deepCopy(it) } }

    override fun getUserPropertiesByKeyPath(keyPath: String, userId: String): Any? =
        synchronized(FcrServer) { room.users[userId]?.properties?.let { byKeyPath(it, keyPath) } }

    override fun updateUserProperties(properties: Map<String, Any>, userId: String, callback: FcrCallback<*>?) {
        synchronized(FcrServer) {
            val user = room.users[userId] ?: return callback.fail(FcrServerError.NOT_FOUND, "No such user")
            if (userId != c.localUserId && !c.me()?.role.let { it != null && it.isManager() }) {
                return callback.fail(FcrServerError.FORBIDDEN, "No permission")
            }
            mergeInto(user.properties, properties)
            val event = AgoraRteUserPropertiesUpdatedEvent(user.bean(), deepCopy(properties), emptyMap(), c.meBean())
            room.deliver { it.userImpl.each { o -> o.onUserPropertiesUpdated(room.roomId, event) } }
        }
        callback.ok(null)
    }

    private fun userUpdated(users: List<SUser>, reason: AgoraUserUpdatedReason) {
        val event = AgoraUserUpdatedEvent(users.map { it.bean() }, reason, c.meBean())
        room.deliver { it.userImpl.each { o -> o.onUserInfoUpdated(room.roomId, event) } }
    }

    override fun updateUserName(userId: String, userName: String, callback: FcrCallback<*>?) {
        synchronized(FcrServer) {
            val user = room.users[userId] ?: return callback.fail(FcrServerError.NOT_FOUND, "No such user")
            val allowed = if (userId == c.localUserId) c.can(FcrPermissionAction.USER_CHANGE_NAME)
            else c.me()?.role?.isManager() == true
            if (!allowed) return callback.fail(FcrServerError.FORBIDDEN, "No permission to rename")
            user.userName = userName
            userUpdated(listOf(user), AgoraUserUpdatedReason.NAME)
        }
        callback.ok(null)
    }

    /** Gives [user] the role; a new host takes the host role from the previous one. */
    private fun setRole(user: SUser, role: AgoraRteRole) {
        val changed = mutableListOf(user)
        if (role == AgoraRteRole.HOST) {
            room.users.values.filter { it.role == AgoraRteRole.HOST && it !== user }.forEach {
                it.role = AgoraRteRole.PARTICIPANT
                changed += it
            }
        }
        user.role = role
        userUpdated(changed, AgoraUserUpdatedReason.ROLE)
        room.permissionsChanged(c.meBean())
    }

    override fun updateRemoteUserRole(userId: String, role: AgoraRteRole, callback: FcrCallback<*>?) {
        synchronized(FcrServer) {
            val user = room.users[userId] ?: return callback.fail(FcrServerError.NOT_FOUND, "No such user")
            val needed = if (role == AgoraRteRole.HOST) FcrPermissionAction.USER_SET_ROLE else FcrPermissionAction.USER_REVOKE_ROLE
            if (!c.can(needed) && !c.can(FcrPermissionAction.USER_SET_ROLE)) {
                return callback.fail(FcrServerError.FORBIDDEN, "No permission to change roles")
            }
            if (user.role == AgoraRteRole.HOST && c.me()?.role != AgoraRteRole.HOST) {
                return callback.fail(FcrServerError.FORBIDDEN, "Only the host can change the host's role")
            }
            setRole(user, role)
        }
        callback.ok(null)
    }

    override fun claimHost(hostKey: String, callback: FcrCallback<*>?) {
        synchronized(FcrServer) {
            val me = c.me() ?: return callback.fail(FcrServerError.BAD_REQUEST, "Not in the room")
            if (room.booking.hostKey == null || room.booking.hostKey != hostKey) {
                return callback.fail(FcrServerError.WRONG_HOST_KEY, "Wrong host key")
            }
            if (room.users.values.any { it.role == AgoraRteRole.HOST }) {
                return callback.fail(FcrServerError.HOST_PRESENT, "The room already has a host")
            }
            setRole(me, AgoraRteRole.HOST)
        }
        callback.ok(null)
    }

    override fun revokeHost(callback: FcrCallback<*>?) {
        synchronized(FcrServer) {
            val me = c.me() ?: return callback.fail(FcrServerError.BAD_REQUEST, "Not in the room")
            if (me.role != AgoraRteRole.HOST) return callback.fail(FcrServerError.FORBIDDEN, "Not the host")
            setRole(me, AgoraRteRole.PARTICIPANT)
        }
        callback.ok(null)
    }

    override fun kickOut(userId: String, type: AgoraUserKickOutType, callback: FcrCallback<*>?) {
        synchronized(FcrServer) {
            if (!c.can(FcrPermissionAction.USER_KICK_OUT)) return callback.fail(FcrServerError.FORBIDDEN, "No permission")
            val target = room.users[userId] ?: return callback.fail(FcrServerError.NOT_FOUND, "No such user")
            if (target.role == AgoraRteRole.HOST && c.me()?.role != AgoraRteRole.HOST) {
                return callback.fail(FcrServerError.FORBIDDEN, "The host cannot be removed")
            }
            kick(userId, type)
        }
        callback.ok(null)
    }

    private fun kick(userId: String, type: AgoraUserKickOutType) {
        val operator = c.meBean()
        val event = FcrUserKickedOutEvent(type, operator)
        room.deliverTo(userId) { it.userImpl.each { o -> o.onLocalUserKickedOut(room.roomId, event) } }
        if (type == AgoraUserKickOutType.FOREVER) room.rules.banned += userId
        room.members[userId]?.dropped()
        room.removeMember(userId, FcrUserLeftReason.KICKED_OUT, operator)
    }

    override fun kickOutByUserRoles(roles: List<AgoraRteRole>, type: AgoraUserKickOutType, callback: FcrCallback<*>?) {
        synchronized(FcrServer) {
            if (!c.can(FcrPermissionAction.USER_KICK_OUT)) return callback.fail(FcrServerError.FORBIDDEN, "No permission")
            room.users.values.filter { it.role in roles && it.userId != c.localUserId && it.role != AgoraRteRole.HOST }
                .map { it.userId }.forEach { kick(it, type) }
        }
        callback.ok(null)
    }

    override fun getRemoteUserPermissionEnable(userId: String, type: FcrRemotePermissionType): Boolean =
        c.privilegeImpl.getRemoteUserPermissionEnable(userId, type)

    override fun getUserClientRecordingState(userId: String): Boolean = synchronized(FcrServer) { room.users[userId]?.clientRecording == true }

    override fun getUserClientRecordingPermission(userId: String): Boolean = synchronized(FcrServer) {
        val user = room.users[userId] ?: return false
        when (FcrClientRecordingPermissionType.values().firstOrNull { it.value == room.rules.clientRecordingType }) {
            FcrClientRecordingPermissionType.ALL_MEMBERS -> true
            FcrClientRecordingPermissionType.HOST_ONLY -> user.role == AgoraRteRole.HOST
            FcrClientRecordingPermissionType.SPECIFIED_MEMBERS -> user.role == AgoraRteRole.HOST || userId in room.rules.clientRecordingAllowed
            else -> false
        }
    }

    override fun addObserver(observer: FcrUserObserver) = observers.add(observer)
    override fun removeObserver(observer: FcrUserObserver) = observers.remove(observer)
}

// ---- streams -----------------------------------------------------------------------------

internal class StreamControlImpl(private val c: BaseRoomControlImpl<*>) : FcrStreamControl {
    val observers = Observers<FcrStreamObserver>()
    fun each(block: (FcrStreamObserver) -> Unit) = observers.each(block)
    private val room get() = c.room
    /** Remote audio streams this client does not play, and the volume of those it does. */
    val mutedRemoteAudio = HashSet<String>()
    val remoteVolumes = HashMap<String, Int>()
    val renders = HashMap<String, MutableSet<View>>()

    override fun getStreamList(): List<AgoraRteStreamInfo> = synchronized(FcrServer) { room.streamBeans() }
    override fun getStreams(): Map<String, List<AgoraRteStreamInfo>> = streamList.groupBy { it.owner.userId }
    override fun getStreamsByUserId(userId: String): List<AgoraRteStreamInfo> =
        synchronized(FcrServer) { room.streamBeans(room.streams.values.filter { it.ownerId == userId }) }
    override fun getStreamByStreamId(streamId: String): AgoraRteStreamInfo? =
        synchronized(FcrServer) { room.streams[streamId]?.let { room.streamBeans(listOf(it)).firstOrNull() } }

    override fun addLocalStreams(configs: List<AgoraRteLocalStreamCreateConfig>, callback: FcrCallback<*>?) {
        synchronized(FcrServer) {
            if (!c.joined) return callback.fail(FcrServerError.BAD_REQUEST, "Not in the room")
            val media = c.client.media
            val created = configs.map { cfg ->
                val video = cfg.streamType == AgoraRteStreamType.VIDEO || cfg.streamType == AgoraRteStreamType.BOTH
                val audio = cfg.streamType == AgoraRteStreamType.AUDIO || cfg.streamType == AgoraRteStreamType.BOTH
                SStream(
                    FcrServer.newId(""), cfg.streamName, c.localUserId, cfg.streamType,
                    if (video) AgoraRteVideoSourceType.CAMERA else AgoraRteVideoSourceType.NONE,
                    if (audio) AgoraRteAudioSourceType.MIC else AgoraRteAudioSourceType.NONE,
                    cfg.videoSourceId ?: media.cameraInfo.deviceId, cfg.audioSourceId ?: media.micInfo.deviceId,
                    if (video) media.cameraState else AgoraRteMediaSourceState.CLOSE,
                    if (audio) media.micState else AgoraRteMediaSourceState.CLOSE,
                    room.streams.values.none { it.ownerId == c.localUserId }
                )
            }
            created.forEach { room.streams[it.streamId] = it }
            room.streamsChanged(created, c.meBean(), added = true)
        }
        callback.ok(null)
    }

    override fun bindLocalStreams(configs: List<AgoraRteStreamBindConfig>, callback: FcrCallback<*>?) {
        synchronized(FcrServer) {
            val media = c.client.media
            val changed = configs.mapNotNull { cfg ->
                val s = room.streams[cfg.streamId]?.takeIf { it.ownerId == c.localUserId } ?: return@mapNotNull null
                if (cfg.videoSourceId != null && s.videoSourceType == AgoraRteVideoSourceType.CAMERA) {
                    s.videoBound = true
                    s.videoSourceState = media.cameraState
                }
                if (cfg.audioSourceId != null && s.audioSourceType == AgoraRteAudioSourceType.MIC) {
                    s.audioBound = true
                    s.audioSourceState = media.micState
                }
                s
            }
            room.streamsChanged(changed, c.meBean())
        }
        callback.ok(null)
    }

    override fun unbindLocalStream(config: AgoraRteStreamUnbindConfig, callback: FcrCallback<*>?) {
        synchronized(FcrServer) {
            val s = room.streams[config.streamId]?.takeIf { it.ownerId == c.localUserId }
                ?: return callback.fail(FcrServerError.NOT_FOUND, "No such local stream")
            if (config.unbindVideo) {
                s.videoBound = false
                s.videoSourceState = AgoraRteMediaSourceState.CLOSE
            }
            if (config.unbindAudio) {
                s.audioBound = false
                s.audioSourceState = AgoraRteMediaSourceState.CLOSE
            }
            room.streamsChanged(listOf(s), c.meBean())
        }
        callback.ok(null)
    }

    private fun apply(s: SStream, p: AgoraRteUpdateStreamPrivilege) {
        when (p.videoPrivilege) {
            AgoraRteStreamPrivilegeOperation.HAS_PRIVILEGE -> s.videoPrivilege = true
            AgoraRteStreamPrivilegeOperation.NO_PRIVILEGE -> s.videoPrivilege = false
            else -> {}
        }
        when (p.audioPrivilege) {
            AgoraRteStreamPrivilegeOperation.HAS_PRIVILEGE -> s.audioPrivilege = true
            AgoraRteStreamPrivilegeOperation.NO_PRIVILEGE -> s.audioPrivilege = false
            else -> {}
        }
    }

    private fun mayChange(s: SStream) = s.ownerId == c.localUserId || c.me()?.role?.isManager() == true

    override fun updatePublishPrivilegeOfStreams(privileges: Map<String, AgoraRteUpdateStreamPrivilege>, callback: FcrCallback<*>?) {
        synchronized(FcrServer) {
            val targets = privileges.mapNotNull { (id, p) -> room.streams[id]?.let { it to p } }
            if (targets.any { !mayChange(it.first) }) return callback.fail(FcrServerError.FORBIDDEN, "No permission")
            targets.forEach { (s, p) -> apply(s, p) }
            room.streamsChanged(targets.map { it.first }, c.meBean())
        }
        callback.ok(null)
    }

    /** Applies to every stream except those of the roles in scope.targetUserType (a bit mask). */
    override fun updatePublishPrivilegeOfStreamsByScope(
        privilege: AgoraRteUpdateStreamPrivilege, scope: FcrUpdateStreamPrivilegeScope, callback: FcrCallback<*>?,
    ) {
        synchronized(FcrServer) {
            if (c.me()?.role?.isManager() != true) return callback.fail(FcrServerError.FORBIDDEN, "No permission")
            val targets = room.streams.values.filter { s ->
                val role = room.users[s.ownerId]?.role ?: return@filter false
                !room.roleInMask(role, scope.targetUserType) && (scope.includeSelf || s.ownerId != c.localUserId)
            }
            targets.forEach { apply(it, privilege) }
            room.streamsChanged(targets, c.meBean())
        }
        callback.ok(null)
    }

    override fun startPlayRemoteAudioStream(streamId: String) {
        // In this stub, playing or stopping remote audio only edits the set of muted stream ids,
        // and no sound is played. The SDK starts or stops actual playback of the remote stream.
        mutedRemoteAudio.remove(streamId)
    }

    override fun stopPlayRemoteAudioStream(streamId: String) {
        mutedRemoteAudio.add(streamId)
    }

    override fun adjustRemoteAudioStreamVolume(streamId: String, volume: Int) {
        // The volume is only stored in this stub, with no range check, and no playback level
        // changes. The SDK applies it to the remote stream's audio output.
        remoteVolumes[streamId] = volume
    }

    override fun startRenderRemoteVideoStream(
        streamId: String, view: View, config: AgoraRteVideoRenderConfig?, type: AgoraRteVideoStreamType?, listener: AgoraRemoteRenderListener?,
    ) {
        // In this stub, the view is only recorded under the stream id; config, type and listener
        // are ignored, and no video is drawn into the view. The SDK renders the remote stream's
        // video into it.
        renders.getOrPut(streamId) { HashSet() }.add(view)
    }

    override fun stopRenderRemoteVideoStream(streamId: String, view: View) {
        renders[streamId]?.remove(view)
    }

    override fun stopRenderRemoteVideoStreamOnAllCanvas(streamId: String) {
        renders.remove(streamId)
    }

    override fun addObserver(observer: FcrStreamObserver) = observers.add(observer)
    override fun removeObserver(observer: FcrStreamObserver) = observers.remove(observer)
}

// ---- privileges --------------------------------------------------------------------------

internal class PrivilegeControlImpl(private val c: BaseRoomControlImpl<*>) : FcrPrivilegeControl {
    val observers = Observers<FcrPrivilegeObserver>()
    fun each(block: (FcrPrivilegeObserver) -> Unit) = observers.each(block)
    private val room get() = c.room

    override val allLocalUserPermissionInfo: List<FcrPermissionInfo>
        get() = synchronized(FcrServer) { room.permissionInfos(c.localUserId) }

    override fun getLocalUserPermissionInfo(action: FcrPermissionAction): FcrPermissionInfo = synchronized(FcrServer) {
        room.localPermissionInfo(c.localUserId, action)
    }

    override fun getSecurityInfo(action: FcrSecurityAction): FcrSecurityInfo? = synchronized(FcrServer) { room.securityInfo(action) }

    override fun getRemoteUserPermissionEnable(userId: String, type: FcrRemotePermissionType): Boolean = synchronized(FcrServer) {
        val perms = room.permissions[userId] ?: return false
        val private = perms[FcrPermissionAction.CHAT_SEND_PRIVATE].orEmpty()
        when (type) {
            FcrRemotePermissionType.sendChatToAll -> FcrPermissionAction.CHAT_SEND_PUBLIC in perms
            FcrRemotePermissionType.sendChatToHost -> FcrTargetUserType.HOST in private
            FcrRemotePermissionType.sendChatToCoHost -> FcrTargetUserType.CO_HOST in private
            FcrRemotePermissionType.sendChatToParticipant -> FcrTargetUserType.PARTICIPANT in private
        }
    }

    private fun change(
        action: FcrSecurityAction, enable: Boolean, types: Array<out FcrTargetUserType>?, callback: FcrCallback<*>?,
        payload: Map<String, Any>? = null,
    ) {
        synchronized(FcrServer) {
            if (c.me()?.role?.isManager() != true) return callback.fail(FcrServerError.FORBIDDEN, "Only hosts change security settings")
            room.updateSecurity(action, enable, types?.let { room.rolesOf(it.toList()) }, payload, c.meBean())
        }
        callback.ok(null)
    }

    override fun allowStartAudio(enable: Boolean, targetUserType: Array<out FcrTargetUserType>, callback: FcrCallback<*>?) =
        change(FcrSecurityAction.START_AUDIO, enable, targetUserType, callback)
    override fun allowStartVideo(enable: Boolean, targetUserType: Array<out FcrTargetUserType>, callback: FcrCallback<*>?) =
        change(FcrSecurityAction.START_VIDEO, enable, targetUserType, callback)
    override fun allowJoinWithMutedAudio(enable: Boolean, targetUserType: Array<out FcrTargetUserType>, callback: FcrCallback<*>?) =
        change(FcrSecurityAction.JOIN_WITH_MUTE_AUDIO, enable, targetUserType, callback)
    override fun allowJoinWithMutedVideo(enable: Boolean, targetUserType: Array<out FcrTargetUserType>, callback: FcrCallback<*>?) =
        change(FcrSecurityAction.JOIN_WITH_CLOSE_VIDEO, enable, targetUserType, callback)
    override fun allowJoinWithPromptSound(enable: Boolean, targetUserType: Array<out FcrTargetUserType>, callback: FcrCallback<*>?) =
        change(FcrSecurityAction.JOIN_WITH_PROMPT_SOUND, enable, targetUserType, callback)
    override fun allowShare(enable: Boolean, targetUserType: Array<out FcrTargetUserType>, callback: FcrCallback<*>?) =
        change(FcrSecurityAction.SHARING, enable, targetUserType, callback, room.sharingPayload(enable, room.rules.boardWritable))
    override fun allowWriteAnnotation(enable: Boolean, targetUserType: FcrTargetUserType, callback: FcrCallback<*>?) =
        change(FcrSecurityAction.ANNOTATION, enable, arrayOf(targetUserType), callback)
    override fun allowFreezeScreenAnnotation(enable: Boolean, targetUserType: Array<out FcrTargetUserType>, callback: FcrCallback<*>?) =
        change(FcrSecurityAction.FRAME_ANNOTATION, enable, targetUserType, callback)
    override fun allowChangeUserName(enable: Boolean, targetUserType: Array<out FcrTargetUserType>, callback: FcrCallback<*>?) =
        change(FcrSecurityAction.CHANGE_NAME, enable, targetUserType, callback)
    override fun allowHandsUp(enable: Boolean, targetUserType: Array<out FcrTargetUserType>, callback: FcrCallback<*>?) =
        change(FcrSecurityAction.HANDS_UP, enable, targetUserType, callback)
    override fun allowViewUserCount(enable: Boolean, targetUserType: Array<out FcrTargetUserType>, callback: FcrCallback<*>?) =
        change(FcrSecurityAction.VIEW_USER_COUNT, enable, targetUserType, callback)
    override fun allowStartCaption(enable: Boolean, targetUserType: Array<out FcrTargetUserType>, callback: FcrCallback<*>?) =
        change(FcrSecurityAction.CAPTION, enable, targetUserType, callback)
    override fun allowStartTranscribing(enable: Boolean, targetUserType: Array<out FcrTargetUserType>, callback: FcrCallback<*>?) =
        change(FcrSecurityAction.TRANSCRIBE, enable, targetUserType, callback)
    override fun allowUpdateSttSourceLanguage(enable: Boolean, targetUserType: Array<out FcrTargetUserType>, callback: FcrCallback<*>?) =
        change(FcrSecurityAction.STT, enable, targetUserType, callback, mapOf("modify" to if (enable) 1 else 0))
    override fun allowWatermark(enable: Boolean, targetUserType: Array<out FcrTargetUserType>, lineType: FcrLineType, callback: FcrCallback<*>?) =
        change(FcrSecurityAction.WATERMARK, enable, targetUserType, callback, mapOf("lineType" to if (lineType == FcrLineType.LINE) 1 else 2))
    override fun enableLockedRoom(enable: Boolean, targetUserType: Array<out FcrTargetUserType>, callback: FcrCallback<*>?) =
        change(FcrSecurityAction.LOCKED_ROOM, enable, targetUserType, callback)

    override fun allowWriteBoard(enable: Boolean, targetUserType: Array<out FcrTargetUserType>, callback: FcrCallback<*>?) {
        synchronized(FcrServer) {
            if (c.me()?.role?.isManager() != true) return callback.fail(FcrServerError.FORBIDDEN, "No permission")
            room.rules.boardWritable = enable
            val share = room.rules.security[FcrSecurityAction.SHARING]?.enable != false
            room.updateSecurity(FcrSecurityAction.SHARING, share, null, room.sharingPayload(share, enable), c.meBean())
        }
        callback.ok(null)
    }

    /** The SEND_CHAT payload: public on/off, and the roles one may write to privately. */
    private fun payload(config: FcrChatPrivilegeConfig): Map<String, Any> {
        val p = config.`private`
        fun i(b: Boolean) = if (b) 1 else 0
        return mapOf("public" to i(config.`public`),
            "private" to mapOf("host" to i(p.host), "cohost" to i(p.cohost), "participant" to i(p.participant)))
    }

    override fun allowSendChatByUserRole(config: FcrChatPrivilegeConfig, targetUserType: Array<out FcrTargetUserType>, callback: FcrCallback<*>?) {
        val audience = targetUserType.contains(FcrTargetUserType.AUDIENCE)
        val p = config.`private`
        val enable = config.`public` || p.participant || p.host || p.cohost
        change(if (audience) FcrSecurityAction.SEND_CHAT_AUDIENCE else FcrSecurityAction.SEND_CHAT, enable,
            targetUserType, callback, payload(config))
    }

    override fun allowSendChatByUserId(config: FcrChatPrivilegeConfig, userIds: List<String>, callback: FcrCallback<*>?) {
        synchronized(FcrServer) {
            if (c.me()?.role?.isManager() != true) return callback.fail(FcrServerError.FORBIDDEN, "No permission")
            val p = config.`private`
            val allowed = config.`public` || p.host || p.cohost || p.participant
            userIds.forEach { id ->
                room.rules.chatOverride[id] = payload(config)
                val type = FcrRemotePermissionType.sendChatToAll
                (listOf(room.rules) + FcrServer.rooms.values.filter { it.parent === room.rules }).forEach { r ->
                    r.deliver { ctl ->
                        ctl.privilegeImpl.each { o ->
                            if (allowed) o.onRemoteUserPermissionAdded(r.roomId, id, type) else o.onRemoteUserPermissionDeleted(r.roomId, id, type)
                        }
                    }
                    r.deliverTo(id) { ctl -> ctl.chatImpl.each { o -> o.onLocalMutedStateChanged(!allowed) } }
                    r.permissionsChanged(c.meBean())
                }
            }
        }
        callback.ok(null)
    }

    override fun allowClientRecording(type: FcrClientRecordingPermissionType, callback: FcrCallback<*>?) {
        synchronized(FcrServer) { room.rules.clientRecordingType = type.value }
        change(FcrSecurityAction.CLIENT_RECORDING, type != FcrClientRecordingPermissionType.HOST_ONLY, null, callback, mapOf("selectType" to type.value))
    }

    override fun allowClientRecordingByUserId(userId: String, enable: Boolean, callback: FcrCallback<*>?) {
        synchronized(FcrServer) {
            if (c.me()?.role?.isManager() != true) return callback.fail(FcrServerError.FORBIDDEN, "No permission")
            if (enable) room.rules.clientRecordingAllowed += userId else room.rules.clientRecordingAllowed -= userId
            room.deliver { it.userImpl.each { o -> o.onUserClientRecordingPermissionUpdated(userId, enable) } }
        }
        callback.ok(null)
    }

    override fun muteAllAudio(roomId: String, joinWithMuteAudio: Boolean, allowStartAudio: Boolean) {
        val participants = arrayOf(FcrTargetUserType.PARTICIPANT)
        allowJoinWithMutedAudio(joinWithMuteAudio, participants, null)
        allowStartAudio(allowStartAudio, participants, null)
        c.streamImpl.updatePublishPrivilegeOfStreamsByScope(
            AgoraRteUpdateStreamPrivilege(AgoraRteStreamPrivilegeOperation.NO_OPERATION, AgoraRteStreamPrivilegeOperation.NO_PRIVILEGE),
            FcrUpdateStreamPrivilegeScope(FcrTargetUserType.HOST.index or FcrTargetUserType.CO_HOST.index, false), null
        )
    }

    override fun addObserver(observer: FcrPrivilegeObserver) = observers.add(observer)
    override fun removeObserver(observer: FcrPrivilegeObserver) = observers.remove(observer)
}

// ---- chat --------------------------------------------------------------------------------

internal class ChatRoomControlImpl(private val c: BaseRoomControlImpl<*>) : FcrChatRoomControl {
    val observers = Observers<FcrChatRoomControlObserver>()
    fun each(block: (FcrChatRoomControlObserver) -> Unit) = observers.each(block)
    private val room get() = c.room

    override fun getConnectionState(): FcrChatRoomConnectionState =
        if (c.joined) FcrChatRoomConnectionState.CONNECTED else FcrChatRoomConnectionState.DISCONNECTED

    private fun info(u: SUser) = FcrChatRoomUserInfo(u.userId, u.userName, u.role.index)

    /** Public messages go to everyone, private ones to their addressees; the sender gets a copy. */
    override fun sendMessage(message: FcrChatRoomSendTextMessage) {
        synchronized(FcrServer) {
            val me = c.me() ?: return
            val to = message.to.orEmpty()
            val private = to.isNotEmpty()
            val perms = room.permissions[me.userId].orEmpty()
            val allowed = if (!private) FcrPermissionAction.CHAT_SEND_PUBLIC in perms || FcrPermissionAction.CHAT_SEND_ALL in perms
            else to.all { t ->
                val role = room.users[t.userId]?.role ?: return@all false
                val target = room.rolesOf(FcrTargetUserType.values().toList()).indexOf(role).let { FcrTargetUserType.values()[it] }
                FcrPermissionAction.CHAT_SEND_ALL in perms || target in perms[FcrPermissionAction.CHAT_SEND_PRIVATE].orEmpty()
            }
            if (!allowed) {
                room.deliverTo(me.userId) { it.chatImpl.each { o -> o.onErrorOccurred(room.roomId, FcrServerError.FORBIDDEN) } }
                return
            }
            val received = FcrChatRoomReceiveTextMessage(
                FcrServer.newId("msg-"), info(me), to.mapNotNull { t -> room.users[t.userId]?.let { info(it) } },
                System.currentTimeMillis(), private, message.msg
            )
            val recipients = if (private) to.map { it.userId }.toSet() + me.userId else room.members.keys
            recipients.forEach { id -> room.deliverTo(id) { it.chatImpl.each { o -> o.onTextMessageReceived(room.roomId, received) } } }
        }
    }

    override fun addObserver(observer: FcrChatRoomControlObserver) = observers.add(observer)
    override fun removeObserver(observer: FcrChatRoomControlObserver) = observers.remove(observer)
}

// ---- applications (raised hands) ---------------------------------------------------------

internal class ApplicationControlImpl(private val c: BaseRoomControlImpl<*>) : FcrApplicationControl {
    val observers = Observers<FcrApplicationObserver>()
    private val room get() = c.room

    override fun getApplicationUserList(applicationKey: String): List<AgoraBaseUserInfo> = synchronized(FcrServer) {
        room.applications[applicationKey].orEmpty().mapNotNull { room.userBean(it) }
    }

    private fun listChanged(key: String, ids: List<String>, added: Boolean) {
        if (ids.isEmpty()) return
        room.deliver {
            it.applicationImpl.observers.each { o ->
                if (added) o.onApplicationUserListAdded(room.roomId, key, ids) else o.onApplicationUserListRemoved(room.roomId, key, ids)
            }
        }
    }

    override fun startApplicationByRole(params: FcrApplicationParams, targetRoles: Array<FcrTargetUserType>, callback: FcrCallback<*>?) {
        synchronized(FcrServer) {
            val key = params.applicationKey
            if (key == FcrSecurityAction.HANDS_UP.key && !c.can(FcrPermissionAction.USER_START_APPLICATION_HANDSUP)) {
                return callback.fail(FcrServerError.FORBIDDEN, "Raising hands is not allowed")
            }
            val list = room.applications.getOrPut(key) { LinkedHashSet() }
            if (!list.add(c.localUserId)) return callback.ok(null)
            val roles = room.rolesOf(targetRoles.toList())
            val application = FcrApplication(key, c.localUserId)
            room.users.values.filter { it.role in roles && it.userId != c.localUserId }.forEach { u ->
                room.deliverTo(u.userId) { it.applicationImpl.observers.each { o -> o.onApplicationReceived(room.roomId, application) } }
            }
            listChanged(key, listOf(c.localUserId), true)
        }
        callback.ok(null)
    }

    override fun cancelApplication(applicationKey: String, payload: Map<String, Any>?, callback: FcrCallback<*>?) {
        synchronized(FcrServer) {
            if (room.applications[applicationKey]?.remove(c.localUserId) != true) return callback.ok(null)
            val response = FcrApplicationResponse(applicationKey, listOf(c.localUserId))
            room.deliver(c.localUserId) {
                it.applicationImpl.observers.each { o -> o.onApplicationCancelled(room.roomId, response, FcrApplicationCancelledReason.values().first()) }
            }
            listChanged(applicationKey, listOf(c.localUserId), false)
        }
        callback.ok(null)
    }

    private fun answer(key: String, userIds: List<String>?, accept: Boolean, callback: FcrCallback<*>?) {
        synchronized(FcrServer) {
            if (c.me()?.role?.isManager() != true) return callback.fail(FcrServerError.FORBIDDEN, "No permission")
            val list = room.applications[key] ?: return callback.ok(null)
            val ids = (userIds ?: list.toList()).filter { list.remove(it) }
            ids.forEach { id ->
                val response = FcrApplicationResponse(key, listOf(id))
                room.deliverTo(id) {
                    it.applicationImpl.observers.each { o ->
                        if (accept) o.onApplicationAccepted(room.roomId, response) else o.onApplicationRejected(room.roomId, response)
                    }
                }
                if (accept && key == FcrSecurityAction.START_AUDIO.key) {
                    val streams = room.streams.values.filter { it.ownerId == id }
                    streams.forEach { it.audioPrivilege = true }
                    room.streamsChanged(streams, c.meBean())
                }
            }
            listChanged(key, ids, false)
        }
        callback.ok(null)
    }

    override fun acceptAllApplication(applicationKey: String, payload: Map<String, Any>?, callback: FcrCallback<*>?) =
        answer(applicationKey, null, true, callback)
    override fun rejectAllApplication(applicationKey: String, payload: Map<String, Any>?, callback: FcrCallback<*>?) =
        answer(applicationKey, null, false, callback)
    override fun acceptApplicationByUserId(applicationKey: String, userIds: List<String>, payload: Map<String, Any>?, callback: FcrCallback<*>?) =
        answer(applicationKey, userIds, true, callback)
    override fun rejectApplicationByUserId(applicationKey: String, userIds: List<String>, payload: Map<String, Any>?, callback: FcrCallback<*>?) =
        answer(applicationKey, userIds, false, callback)

    override fun addObserver(observer: FcrApplicationObserver) = observers.add(observer)
    override fun removeObserver(observer: FcrApplicationObserver) = observers.remove(observer)
}


// ---- abilities ---------------------------------------------------------------------------

internal class AbilityControlImpl(private val c: BaseRoomControlImpl<*>) : FcrAbilityControl {
    /** Everything is available, except what needs the main room's media in a waiting room. */
    override fun isAbilitySupported(ability: FcrAbility): Boolean = when (c.room.kind) {
        io.agora.agoracore.core2.bean.FcrRoomType.WAITING_ROOM,
        io.agora.agoracore.core2.bean.FcrRoomType.JOIN_BEFORE_HOST_WAITING_ROOM -> ability == FcrAbility.ROOM_DETAIL
        else -> true
    }

    /** Only an app client (not a phone or room system) can take the host role. */
    override fun isPlatformAbilitySupported(platform: AgoraRtePlatform?, ability: FcrAbility): Boolean =
        if (ability == FcrAbility.ROLE_HOST) platform != AgoraRtePlatform.unsupported else isAbilitySupported(ability)
}

// ---- speech to text ----------------------------------------------------------------------

internal class SttControlImpl(private val c: BaseRoomControlImpl<*>) : FcrSttControl {
    val observers = Observers<FcrSttObserver>()
    private var caption = FcrSttSate.STOPPED
    private var source: FcrLanguage? = null
    private var translate: FcrLanguage? = null
    private val room get() = c.room

    /** The speech service offers every language the library names; Italian is not among them. */
    private val offered = FcrLanguage.values().toList() - FcrLanguage.IT

    override fun getConfig(): FcrConfig = FcrConfig(offered, offered, 500)
    override fun getSourceLanguage(): FcrLanguage? = source ?: (room.rules.properties["stt"] as? Map<*, *>)?.get("source")
        ?.let { code -> FcrLanguage.values().firstOrNull { it.code == code } }
    override fun getLocalCaptionState(): FcrSttSate = caption
    override fun getTranscribingState(): FcrSttSate = room.rules.transcribing

    override fun startCaption(config: FcrLanguageConfig, callback: FcrCallback<*>?) {
        if (!c.can(FcrPermissionAction.STT_START_CAPTION)) return callback.fail(FcrServerError.FORBIDDEN, "Captions are not allowed")
        source = config.sourceLanguage ?: source
        translate = config.translateLanguage
        caption = FcrSttSate.STARTED
        FcrServer.post { observers.each { it.onLocalCaptionStateUpdated(room.roomId, FcrSttSate.STARTED, c.meBean()) } }
        callback.ok(null)
    }

    override fun stopCaption(callback: FcrCallback<*>?) {
        caption = FcrSttSate.STOPPED
        FcrServer.post { observers.each { it.onLocalCaptionStateUpdated(room.roomId, FcrSttSate.STOPPED, c.meBean()) } }
        callback.ok(null)
    }

    private fun setTranscribing(state: FcrSttSate, callback: FcrCallback<*>?) {
        synchronized(FcrServer) {
            val action = if (state == FcrSttSate.STARTED) FcrPermissionAction.STT_START_TRANSCRIBE else FcrPermissionAction.STT_STOP_TRANSCRIBE
            if (!c.can(action)) return callback.fail(FcrServerError.FORBIDDEN, "No permission to transcribe")
            val main = room.rules
            main.transcribing = state
            val operator = c.meBean()
            main.deliver { it.sttImpl.observers.each { o -> o.onTranscribingStateUpdated(main.roomId, state, operator) } }
        }
        callback.ok(null)
    }

    override fun startTranscribing(config: FcrLanguageConfig, callback: FcrCallback<*>?) {
        config.sourceLanguage?.let { source = it }
        setTranscribing(FcrSttSate.STARTED, callback)
    }

    override fun stopTranscribing(callback: FcrCallback<*>?) = setTranscribing(FcrSttSate.STOPPED, callback)

    override fun updateSourceLanguage(language: FcrLanguage, callback: FcrCallback<*>?) {
        if (!c.can(FcrPermissionAction.STT_MODIFY_SPEECH_LANGUAGE)) return callback.fail(FcrServerError.FORBIDDEN, "No permission")
        source = language
        c.updateRoomProperties(mapOf("stt" to mapOf("source" to language.code)), null, callback)
        val operator = c.meBean()
        room.rules.deliver { it.sttImpl.observers.each { o -> o.onSourceLanguageUpdated(room.rules.roomId, operator) } }
    }

    override fun subscribeTranslateLanguage(language: FcrLanguage, callback: FcrCallback<*>?) {
        translate = language
        callback.ok(null)
    }

    override fun unsubscribeTranslateLanguage(callback: FcrCallback<*>?) {
        translate = null
        callback.ok(null)
    }

    override fun addObserver(observer: FcrSttObserver) = observers.add(observer)
    override fun removeObserver(observer: FcrSttObserver) = observers.remove(observer)

    /**
     * What the speech service made of a sentence said in the room: sent to this client while its
     * captions are on or the room is transcribing, with the translation into its subscribed language.
     */
    fun hear(id: String, speaker: AgoraBaseUserInfo, text: String, translations: Map<FcrLanguage, String>, at: Long) {
        if (caption != FcrSttSate.STARTED && room.rules.transcribing != FcrSttSate.STARTED) return
        val translated = ArrayMap<FcrLanguage, FcrSttInfo>()
        translate?.let { language -> translations[language]?.let { translated[language] = FcrSttInfo(id, it, at, speaker) } }
        val event = FcrSttEvent(FcrSttInfo(id, text, at, speaker), translated)
        observers.each { it.onSttEventReceived(room.roomId, event) }
    }
}


// ---- room sessions -----------------------------------------------------------------------

internal class RoomSessionControlImpl(private val c: BaseRoomControlImpl<*>) : FcrRoomSessionControl {
    val observers = Observers<FcrRoomSessionObserver>()
    private val room get() = c.room
    /** Open sessions of the room: id to the session. */
    private val open get() = roomSessions.getOrPut(room) { LinkedHashMap() }

    override fun startRoomSession(params: FcrRoomSessionParams, targetRoles: Array<FcrTargetUserType>?, callback: FcrCallback<*>?) {
        synchronized(FcrServer) {
            val session = FcrSession(FcrServer.newId("session-"), params.sessionKey, c.localUserId, wire(params.payload))
            open[session.sessionId] = session
            val roles = targetRoles?.let { room.rolesOf(it.toList()) }
            room.users.values.filter { it.userId != c.localUserId && (roles == null || it.role in roles) }.forEach { u ->
                room.deliverTo(u.userId) { it.roomSessionImpl.observers.each { o -> o.onRoomSessionReceived(session) } }
            }
            callback.ok(null)
        }
    }

    private fun answer(session: FcrSession, accept: Boolean, callback: FcrCallback<*>?) {
        synchronized(FcrServer) {
            val response = FcrSessionResponse(session.sessionId, session.sessionKey, c.localUserId)
            room.deliverTo(session.senderId) {
                it.roomSessionImpl.observers.each { o -> if (accept) o.onRoomSessionAccepted(response) else o.onRoomSessionRejected(response) }
            }
        }
        callback.ok(null)
    }

    override fun acceptRoomSession(session: FcrSession, payload: Map<String, Any>?, callback: FcrCallback<*>?) = answer(session, true, callback)
    override fun rejectRoomSession(session: FcrSession, payload: Map<String, Any>?, callback: FcrCallback<*>?) = answer(session, false, callback)

    override fun stopRoomSession(sessionId: String) {
        synchronized(FcrServer) { open.remove(sessionId) }
    }

    override fun addObserver(observer: FcrRoomSessionObserver) = observers.add(observer)
    override fun removeObserver(observer: FcrRoomSessionObserver) = observers.remove(observer)

    companion object {
        private val roomSessions = java.util.WeakHashMap<ServerRoom, LinkedHashMap<String, FcrSession>>()
    }
}


// ---- widgets -----------------------------------------------------------------------------

internal class WidgetControlImpl(private val c: BaseRoomControlImpl<*>) : FcrWidgetControl {
    val observers = Observers<FcrWidgetObserver>()
    private val room get() = c.room

    override fun getActivity(widgetId: String): Boolean = synchronized(FcrServer) { widgetId in room.widgets }

    private fun set(widgetId: String, active: Boolean, callback: FcrCallback<*>?) {
        synchronized(FcrServer) {
            if (c.me()?.role?.isManager() != true) return callback.fail(FcrServerError.FORBIDDEN, "No permission")
            val changed = if (active) room.widgets.add(widgetId) else room.widgets.remove(widgetId)
            if (changed) room.deliver {
                it.widgetImpl.observers.each { o -> if (active) o.onWidgetActive(room.roomId, widgetId) else o.onWidgetInactive(room.roomId, widgetId) }
            }
        }
        callback.ok(null)
    }

    override fun active(widgetId: String, callback: FcrCallback<*>?) = set(widgetId, true, callback)
    override fun inactive(widgetId: String, callback: FcrCallback<*>?) = set(widgetId, false, callback)

    override fun addObserver(observer: FcrWidgetObserver) = observers.add(observer)
    override fun removeObserver(observer: FcrWidgetObserver) = observers.remove(observer)
}


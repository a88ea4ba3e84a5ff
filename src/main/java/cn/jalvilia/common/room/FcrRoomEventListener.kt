/*
 * Defines a room event callback interface in which every method has an empty default body, so an
 * implementer overrides only the events it needs. Each callback takes an action enum naming the
 * kind of change and, in most cases, a data class carrying the payload. Most data classes default
 * every field to null or an empty list, so a caller fills in only what applies.
 * onExDataSyncTypeChanged and onClientRecordingChanged have no default data, and the interpreter
 * and cloud recording callbacks carry only the action.
 */
package cn.jalvilia.common.room

import io.agora.agoracore.core2.bean.FcrExDataSyncType
import io.agora.agoracore.core2.bean.FcrRecordingState
import io.agora.agoracore.core2.bean.FcrRemotePermissionType
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfo
import io.agora.agoracore.core2.control.privilege.FcrSecurityInfoUpdatedEvent
import io.agora.agoracore.rte2.cmd.bean.AgoraUserUpdatedReason
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteScenePropertiesDeletedEvent
import io.agora.agoracore.rte2.pub.bean.AgoraRteScenePropertiesUpdatedEvent
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamInfo

interface FcrRoomEventListener {
    /** 用户列表（或者房间人数）变化 */
    fun onUserListUpdated(action: UserAction, data: UserEventData = UserEventData()) {}

    /** 音视频流发生变化 */
    fun onStreamsChanged(action: StreamAction, data: StreamEventData = StreamEventData()) {}

    /** 申请状态发生变化 */
    fun onApplicationChanged(
        applicationKey: String,
        action: ApplicationAction,
        data: ApplicationEventData = ApplicationEventData()
    ) {
    }

    /** 画板状态发生变化 */
    fun onBoardStateChanged(action: BoardAction, data: BoardEventData = BoardEventData()) {}

    /** 权限状态发生变化 */
    fun onPrivilegeChanged(action: PrivilegeAction, data: PrivilegeEventData = PrivilegeEventData()){}

    /** 扩展数据同步状态发生变化 */
    fun onExDataSyncTypeChanged(action: ExDataSyncAction, data: ExDataSyncEventData) {}

    /** 媒体相关事件信息变化 */
    fun onMicVolumeUpdated(action: MediaAction, data: MediaEventData = MediaEventData()) {}

    /** 传译机状态变化 */
    fun onInterpreterChanged(action: InterpreterAction) {}

    /** 本地录制事件信息变化 */
    fun onClientRecordingChanged(action: ClientRecordingAction, data: ClientRecordingEventData) {}

    /** 云录制事件信息发生变化 */
    fun onCloudRecordingChanged(action: CloudRecordingAction) {}

    /** 房间属性发生变化 */
    fun onRoomPropertiesChanged(action: RoomPropertiesAction, data: RoomPropertiesEventData = RoomPropertiesEventData()) {}

    /** 音视频流变化事件 */
    enum class StreamAction {
        ADDED,
        REMOVED,
        UPDATED,
        VOLUME_UPDATED
    }

    /** 用户列表（或者房间人数）变化事件 */
    enum class UserAction {
        JOINED,
        LEFT,
        INFO_UPDATED,
        SYNCED,
        DESYNCED,
        COUNT_UPDATED
    }

    /** 申请状态变化事件 */
    enum class ApplicationAction {
        RECEIVED,
        ACCEPTED,
        CANCELLED,
        REJECTED,
        LIST_ADDED,
        LIST_REMOVED
    }

    /** 画板状态变化事件 */
    enum class BoardAction {
        ACTIVE,
        INACTIVE
    }

    enum class PrivilegeAction {
        SECURITY_UPDATED,
        PERMISSION_ADDED,
        PERMISSION_DELETED,
        REMOTE_PERMISSION_ADDED,
        REMOTE_PERMISSION_DELETED
    }

    enum class ExDataSyncAction {
        ADDED,
        REMOVED
    }

    enum class MediaAction {
        MIC_VOLUME_UPDATED
    }

    enum class InterpreterAction {
        STATE_UPDATED,
        USERS_UPDATED,
        ROOM_LIST_UPDATED
    }

    enum class ClientRecordingAction {
        STATE_UPDATED,
        PERMISSION_UPDATED
    }

    enum class CloudRecordingAction {
        STATE_UPDATED
    }

    enum class RoomPropertiesAction {
        UPDATED,
        DELETED
    }

    /**
     * Both fields default to null, and nothing here requires exactly one of them to be set, so a
     * listener should null-check the event it reads.
     */
    data class RoomPropertiesEventData(
        val updated: AgoraRteScenePropertiesUpdatedEvent? = null,
        val deleted: AgoraRteScenePropertiesDeletedEvent? = null
    )

    /**
     * users defaults to an empty list rather than null, so it can be iterated without a check.
     * reason, count and role stay null unless the sender sets them.
     */
    data class UserEventData(
        val users: List<AgoraBaseUserInfo> = emptyList(),
        val reason: AgoraUserUpdatedReason? = null,
        val count: Int? = null,
        val role: AgoraRteRole? = null
    )

    /**
     * streams defaults to empty, while streamId and volume are nullable, so a listener must handle
     * their absence.
     */
    data class StreamEventData(
        val streams: List<AgoraRteStreamInfo> = emptyList(),
        val streamId: String? = null,
        val volume: Int? = null
    )

    /**
     * With the default instance, userIds is an empty list, never null.
     */
    data class ApplicationEventData(
        val userIds: List<String> = emptyList()
    )

    /**
     * The default BoardEventData() leaves ownerId null.
     */
    data class BoardEventData(
        val ownerId: String? = null
    )

    /**
     * Unlike the lists in the other data classes, permissionInfoList is nullable, so null and an
     * empty list are distinct cases for the listener.
     */
    data class PrivilegeEventData(
        val securityEvent: FcrSecurityInfoUpdatedEvent? = null,
        val permissionInfoList: List<FcrPermissionInfo>? = null,
        val remoteUserId: String? = null,
        val remotePermissionType: FcrRemotePermissionType? = null
    )

    /**
     * type has no default, so this class cannot be built without one, which is why
     * onExDataSyncTypeChanged has no default data argument.
     */
    data class ExDataSyncEventData(
        val type: FcrExDataSyncType
    )

    /**
     * volume is a non-null Int defaulting to 0, so a call made without data reports 0, just as a
     * real zero reading would.
     */
    data class MediaEventData(
        val volume: Int = 0
    )

    /**
     * userId is required, so onClientRecordingChanged has no default data, while state and
     * permissionEnabled may each be null.
     */
    data class ClientRecordingEventData(
        val userId: String,
        val state: FcrRecordingState? = null,
        val permissionEnabled: Boolean? = null
    )
}

/*
 * Top-level helpers that read the live meeting state held by FcrRoomControlManager. They cover the
 * main room id and local user, waiting-room membership and privileges, breakout sub-room
 * visibility, host lists, streams and audio output routing. Most functions resolve a room id,
 * often the main room through getMainRoomId, then fetch that room's control and follow null-safe
 * chains into its user, privilege, group or stream controls. When any link is missing they fall
 * back to an empty string, an empty list, false or null. Nothing is cached, so every call re-reads
 * whatever rooms the manager holds at that moment.
 */
package cn.jalvilia.utils

import cn.jalvilia.log.LogX
import cn.jalvilia.ui.room.FcrRoomControlManager
import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.bean.FcrAbility
import io.agora.agoracore.core2.bean.FcrDeviceType
import io.agora.agoracore.core2.bean.FcrGroupState
import io.agora.agoracore.core2.control.api.FcrMainRoomControl
import io.agora.agoracore.core2.control.api.FcrStreamControl
import io.agora.agoracore.core2.control.api.FcrWaitingRoomControl
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.rte2.pub.bean.AgoraAudioOutputRouting
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraMediaState
import io.agora.agoracore.rte2.pub.bean.AgoraRteMediaSourceState
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteVideoSourceType

/**
 * Returns an empty string when there is no main room, no control for it, or no local user, so
 * callers comparing ids never get null.
 */
fun getMainLocalUserId(): String {
    return FcrRoomControlManager.getMainRoomId()?.let {
        FcrRoomControlManager.getRoomControl(it)?.userControl?.localUser?.userId
    } ?: ""
}

fun getLocalUserId(roomId: String): String {
    return FcrRoomControlManager.getRoomControl(roomId)?.userControl?.localUser?.userId ?: ""
}

fun notMe(roomId: String, userId: String): Boolean {
    return getLocalUserId(roomId) != userId
}

fun waitingRoomCountGreaterThanZero(includeSelf: Boolean = false): Boolean {
    return waitingRoomCount(includeSelf) > 0
}

/**
 * By default the entry whose id equals the main room's local user id is dropped, and a missing
 * member list counts as 0. With members A, B and the local user, the result is 2 by default and 3
 * with includeSelf true.
 */
fun waitingRoomCount(includeSelf: Boolean = false): Int {
    return getWaitingRoomMembersList()?.filter {
        includeSelf || it.userId != getMainLocalUserId()
    }?.count() ?: 0
}

/**
 * The tab shows only when the local user holds WAITING_ROOM_ENABLE in the main room and at least
 * one member other than the local user is waiting.
 */
fun isShowWaitingRoomTab(): Boolean {
    return isWaitingRoomPrivilege() && waitingRoomCountGreaterThanZero()
}

fun isWaitingRoomPrivilege(): Boolean {
    return FcrRoomControlManager.getRoomControl(getMainRoomId())?.privilegeControl
        ?.getLocalUserPermissionInfo(FcrPermissionAction.WAITING_ROOM_ENABLE)?.enable ?: false
}

/**
 * True when a waiting-room control is registered and the local user lacks the waiting-room
 * permission held by those who manage it, so the local user is the one waiting.
 */
fun isInWaitingRoomUI(): Boolean {
    return FcrRoomControlManager.getWaitingRoomId() ?.let {
        FcrRoomControlManager.getRoomControl(it) is FcrWaitingRoomControl
                && !isWaitingRoomPrivilege()
    } ?: false
}

fun getHostCoHostUserList(roomId: String): List<AgoraBaseUserInfo>? {
    return FcrRoomControlManager.getRoomControl(roomId)?.userControl?.userList?.filter {
        it.role == AgoraRteRole.COHOST || it.role == AgoraRteRole.HOST
    }
}

/**
 * True only when the control registered for roomId is a main-room control. An unknown id gives
 * false.
 */
fun rooIdIsMainRoom(roomId: String): Boolean {
    return FcrRoomControlManager.getRoomControl(roomId) is FcrMainRoomControl
}

fun rooIdIsWaitingRoom(roomId: String): Boolean {
    return FcrRoomControlManager.getRoomControl(roomId) is FcrWaitingRoomControl
}

/**
 * Keeps only users whose role value appears in the main room's waiting-room target roles, so
 * missing target roles yield an empty list. Null is returned when no waiting-room control is
 * registered.
 */
fun getWaitingRoomMembersList(): List<AgoraBaseUserInfo>? {
    val waitingRoomRoles = getWaitingRoomTargetRolesString()
    val waitingRoom = getWaitingRoomControl()
    val list = waitingRoom ?.userControl?.userList?.filter {
        waitingRoomRoles.contains(it.role.value)
    }
    return list
}

fun getWaitingRoomTargetRolesString(): List<String> {
    val targetRoles = FcrRoomControlManager.getRoomControl(getMainRoomId())
        ?.privilegeControl?.getSecurityInfo(FcrSecurityAction.WAITING_ROOM)
        ?.info?.targetRoles
    return targetRoles ?. map { it.value} ?: emptyList()
}

/**
 * Prefers a non-empty String "roomUuid" from the main room's waiting-room security payload. A
 * missing, non-String or empty value falls back to the id registered with the manager.
 */
fun getWaitingRoomId(): String? {
    return FcrRoomControlManager.getRoomControl(getMainRoomId())
        ?.privilegeControl?.getSecurityInfo(FcrSecurityAction.WAITING_ROOM)
        ?.info?.payload?.get("roomUuid")?.let {
            it as? String
        }?.takeIf {
            it.isNotEmpty()
        } ?: FcrRoomControlManager.getWaitingRoomId()
}

fun getMainRoomId(): String {
    return FcrRoomControlManager.getMainRoomId() ?: ""
}

fun getMainLocalUser(): AgoraBaseUserInfo? {
    return FcrRoomControlManager.getRoomControl(getMainRoomId())?.userControl?.localUser
}

fun getLocalUser(roomId: String): AgoraBaseUserInfo? {
    return FcrRoomControlManager.getRoomControl(roomId)?.userControl?.localUser
}

/**
 * Unions the sub-room user ids of every group, so a user listed in several groups appears once. A
 * non-main room or a missing group control gives an empty set.
 */
private fun getMainRoomSubRoomUserIds(roomId: String): Set<String> {
    val mainRoomControl = FcrRoomControlManager.getRoomControl(roomId) as? FcrMainRoomControl ?: return emptySet()
    val groupControl = mainRoomControl.groupControl ?: return emptySet()
    val groups = groupControl.getGroupList()
    val subRoomUserIds = mutableSetOf<String>()
    groups.forEach { group ->
        subRoomUserIds.addAll(groupControl.getSubRoomUserIds(group.groupId))
    }
    LogX.i("FcrCoreEngineUtils", "[breakout] getMainRoomSubRoomUserIds roomId=$roomId groups=${groups.map { it.groupId }} subRoomUserIds=$subRoomUserIds")
    return subRoomUserIds
}

/**
 * Returns false for any room that is not a main room. rawUserProperties and groupUserInfo only
 * feed the log line, while the decision rests on group state and membership. For example, a
 * started state with membership {g1=false, g2=true} gives true, and the same membership while not
 * started gives false.
 */
fun shouldFilterBreakoutSubRoomUser(roomId: String, userId: String): Boolean {
    val mainRoomControl = FcrRoomControlManager.getRoomControl(roomId) as? FcrMainRoomControl ?: return false
    val rawUserProperties = mainRoomControl.userControl?.getUserPropertiesByUserId(userId)
    val groupControl = mainRoomControl.groupControl
    val isGroupStarted = groupControl?.getGroupState() == FcrGroupState.started
    val groups = groupControl?.getGroupList() ?: emptyList()
    val groupUserInfo = groupControl?.getGroupUserInfo(userId)
    val groupMembership = groups.associate { group ->
        group.groupId to (groupControl?.getSubRoomUserIds(group.groupId)?.contains(userId) ?: false)
    }
    // Filter only while a discussion is running and the user belongs to one of its groups
    val shouldFilter = isGroupStarted && groupMembership.values.any { it }
    LogX.i(
        "FcrCoreEngineUtils",
        "[breakout] shouldFilterBreakoutSubRoomUser " +
                "roomId=$roomId userId=$userId rawUserProperties=$rawUserProperties " +
                "discussionStarted=$isGroupStarted assignedGroup=$groupUserInfo " +
                "groupMembership=$groupMembership shouldFilter=$shouldFilter"
    )
    return shouldFilter
}

/**
 * Non-main rooms return every user unchanged. In a main room, users in any sub-room are hidden
 * whatever the group state is, unlike shouldFilterBreakoutSubRoomUser, which also needs the
 * started state.
 */
fun getVisibleMainRoomUserList(roomId: String): List<AgoraBaseUserInfo> {
    val roomControl = FcrRoomControlManager.getRoomControl(roomId) ?: return emptyList()
    val allUsers = roomControl.userControl?.userList ?: emptyList()
    if (roomControl !is FcrMainRoomControl) return allUsers
    val subRoomUserIds = getMainRoomSubRoomUserIds(roomId)
    val visibleUsers = allUsers.filterNot { subRoomUserIds.contains(it.userId) }
    LogX.i(
        "FcrCoreEngineUtils",
        "[breakout] getVisibleMainRoomUserList roomId=$roomId " +
                "users=${allUsers.map { "${it.userId}:${it.userName}" }} " +
                "subRoomUserIds=$subRoomUserIds " +
                "visible=${visibleUsers.map { "${it.userId}:${it.userName}" }}"
    )
    return visibleUsers
}

fun getVisibleMainRoomUserCount(roomId: String): Int {
    return getVisibleMainRoomUserList(roomId).size
}

/**
 * Looks up only the id registered with the manager, not the payload id that getWaitingRoomId
 * prefers. It returns null if that control is not a waiting-room control.
 */
fun getWaitingRoomControl(): FcrWaitingRoomControl? {
    val waitingRoomId = FcrRoomControlManager.getWaitingRoomId() ?: return null
    return FcrRoomControlManager.getRoomControl(waitingRoomId) as? FcrWaitingRoomControl
}

fun getStreamControl(): FcrStreamControl? {
    return FcrRoomControlManager.getRoomControl(getMainRoomId())?.streamControl
}

fun getStreamList(): List<AgoraRteStreamInfo>? {
    return getStreamControl()?.streamList
}

/**
 * Asks the room's ability control whether this user's platform supports the host role. An unknown
 * room gives false.
 */
fun AgoraBaseUserInfo.isSupportedBeHost(roomId: String): Boolean =
    FcrRoomControlManager.getRoomControl(roomId)?.abilityControl?.isPlatformAbilitySupported(
        platform,
        FcrAbility.ROLE_HOST
    ) ?: false

fun List<AgoraBaseUserInfo>.getSupportedBeHost(roomId: String): List<AgoraBaseUserInfo> =
    this.filter {
        it.isSupportedBeHost(roomId)
    }

fun getAllSupportedBeHost(roomId: String): List<AgoraBaseUserInfo> {
    return FcrRoomControlManager.getRoomControl(roomId)?.userControl?.userList?.getSupportedBeHost(roomId) ?: emptyList()
}

/**
 * Counts only the local user's camera streams whose video state is Open, so screen-share or closed
 * camera streams give false.
 */
fun hasLocalVideoStream(roomId: String): Boolean {
    val streams = FcrRoomControlManager.getRoomControl(roomId)?.streamControl
        ?.getStreamsByUserId(getLocalUserId(roomId))
    val localVideoStream = streams ?. find {
        it.videoSourceType == AgoraRteVideoSourceType.CAMERA && it.videoState == AgoraMediaState.Open
    }
    return localVideoStream != null
}

/**
 * Always reads the main room and returns null when there is no main room id. With includeSelf
 * false, the main local user's id is removed from the host and cohost ids.
 */
fun getAllHostUserId(includeSelf: Boolean = true): List<String>? {
    val roomId = FcrRoomControlManager.getMainRoomId() ?: return null
    val userList = FcrRoomControlManager.getRoomControl(roomId)?.userControl?.userList?.filter {
        it.role == AgoraRteRole.HOST || it.role == AgoraRteRole.COHOST
    }
    val userIdList = userList ?. map {
        it.userId
    }
    return if (includeSelf) {
        userIdList
    } else {
        userIdList ?. filter {
            it != getMainLocalUserId()
        }
    }
}

/**
 * Only a payload value that is an Int equal to 1 allows modifying the source language. A Long, a
 * String or an absent value gives false.
 */
fun getModifySourceLanguageSecurity(): Boolean {
    val modify = FcrRoomControlManager.getRoomControl(getMainRoomId())?.privilegeControl?.getSecurityInfo(
        FcrSecurityAction.STT)?.info?.payload?.get("modify")
    return modify is Int && modify == 1
}


/**
 * The order of checks sets priority: a connected headset wins regardless of speaker state, and the
 * speaker needs both an OPEN device state and speaker enabled. Any other case reports the
 * earpiece.
 */
fun FcrCoreEngine.getCurrentAudioOutputRouting(): AgoraAudioOutputRouting {

    return when {
        FcrSceneUtils.isHeadsetConnected(FcrLocalResourceUtil.getApplicationContext()) -> AgoraAudioOutputRouting.HEADSET
        mobileMediaControl.getDeviceState(FcrDeviceType.SPEAKER) == AgoraRteMediaSourceState.OPEN
                && mobileMediaControl.isSpeakerEnabled() -> AgoraAudioOutputRouting.SPEAKER

        else -> AgoraAudioOutputRouting.EARPIECE
    }
}

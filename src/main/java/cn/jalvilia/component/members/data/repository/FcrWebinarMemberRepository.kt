/*
 * Reads the live state of one room (users, streams, hand-up applications, the whiteboard and
 * interpreters) through the room control found for `roomId`, and turns users into
 * `FcrUIMemberData` with media flags and a sorting priority. The room control is looked up again
 * on every call and never cached, so each getter falls back to null, zero or an empty result when
 * no control exists for the room. Audience lists, whether fetched in full or paged through
 * `searchUsers`, put hand-up members first in reversed application order, followed by everyone
 * else sorted by name. The spotlight set and the focus id are held here and read during
 * `convertToMemberData`, so callers must update them before building lists for the new values to
 * show.
 */
package cn.jalvilia.component.members.data.repository

import android.content.Context

import cn.jalvilia.component.members.data.FcrUIMemberData
import cn.jalvilia.component.members.data.FcrUIMemberSortingPriority
import cn.jalvilia.component.members.data.MediaDeviceType
import cn.jalvilia.component.members.utils.FcrMemberRoomUtils
import cn.jalvilia.log.LogX
import cn.jalvilia.scene.provider.FcrUIInterpretationProvider
import cn.jalvilia.stream.isMicAudioEnable
import cn.jalvilia.stream.isOpenMicAudioDevice
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.utils.generateAvatar
import cn.jalvilia.utils.generateAvatarColor
import cn.jalvilia.utils.getLocalUserId

import io.agora.agoracore.core2.bean.FcrExDataSyncType
import io.agora.agoracore.core2.bean.FcrRoleFilter
import io.agora.agoracore.core2.bean.FcrUserPageParams
import io.agora.agoracore.core2.bean.FcrUserPageResponse
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.api.FcrStreamControl
import io.agora.agoracore.core2.control.api.FcrUserControl
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteAudioSourceType
import io.agora.agoracore.rte2.pub.bean.AgoraRteMediaSourceState
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteRoomConnectorType
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteVideoSourceType
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

class FcrWebinarMemberRepository(
    private val context: Context,
    private val roomId: String
) {

    companion object {
        private const val TAG = "FcrWebinarMemberRepository"
    }

    /**
     * Replaced as a whole by `updateSpotLightUserIds`. Member data built earlier keeps the value
     * it was built with, because the flag is copied at conversion time.
     */
    private var spotLightUserIds: Set<String> = emptySet()
    /**
     * Null means no focus user. It is compared by equality with each member's id during
     * conversion.
     */
    private var focusUserId: String? = null

    fun updateSpotLightUserIds(userIds: Set<String>) {
        spotLightUserIds = userIds
    }

    fun updateFocusUserId(userId: String?) {
        focusUserId = userId
    }

    /**
     * Looked up anew on every call, so a room that has not been registered yet, or has been
     * removed, yields null rather than a stale control.
     */
    private fun getRoomControlInternal() = FcrRoomControlManager.getRoomControl(roomId)

    fun getRoomControl(): FcrBaseRoomControl<*>? = getRoomControlInternal()

    fun getUserControl(): FcrUserControl? = getRoomControlInternal()?.userControl

    fun getStreamControl(): FcrStreamControl? = getRoomControlInternal()?.streamControl

    fun getStreamsByUserId(userId: String): List<AgoraRteStreamInfo> {
        return getStreamControl()?.getStreamsByUserId(userId) ?: emptyList()
    }

    /**
     * Whether the role is a guest (host/cohost/participant).
     */
    fun isGuestRole(role: AgoraRteRole): Boolean =
        role == AgoraRteRole.HOST || role == AgoraRteRole.COHOST || role == AgoraRteRole.PARTICIPANT

    /**
     * Whether the role is an audience member.
     */
    fun isAudienceRole(role: AgoraRteRole): Boolean =
        role == AgoraRteRole.AUDIENCE

    /**
     * Check if an ExDataSyncType corresponds to audience ExData sync.
     */
    fun isAudienceExDataSyncType(info: FcrExDataSyncType): Boolean =
        info == FcrExDataSyncType.userInfoAudience

    /**
     * Check if audience ExData sync is active.
     */
    fun hasAudienceExDataSync(): Boolean {
        // `NotImplementedError` is caught on its own and returns false without logging. Any other
        // exception is logged before false is returned.
        return try {
            val syncTypeList = getRoomControlInternal()?.getLocalExDataSyncTypeList()
            if (syncTypeList == null) {
                false
            } else {
                // True as soon as any entry in the local sync list is the audience user-info type.
                // An empty list gives false.
                val result = syncTypeList.any { isAudienceExDataSyncType(it) }
                LogX.d(
                    TAG,
                    "hasAudienceExDataSync: $result, syncTypes=$syncTypeList"
                )
                result
            }
        } catch (e: NotImplementedError) {
            false
        } catch (e: Exception) {
            LogX.e(
                TAG,
                "hasAudienceExDataSync error: ${e.message}"
            )
            false
        }
    }

    // Count
    fun getAllUserCount(): Int {
        return getUserControl()?.getAllUserCount() ?: 0
    }

    fun getUserCountByRole(role: AgoraRteRole): Int {
        // Both kinds of failure give 0, so the guest and audience counts drop to zero instead of
        // throwing.
        return try {
            getUserControl()?.getUserCountByRole(role) ?: 0
        } catch (e: NotImplementedError) {
            0
        } catch (e: Exception) {
            0
        }
    }

    /**
     * Makes three separate role lookups and adds them, for example host 1 plus cohost 2 plus
     * participant 10 gives 13. The lookups are not taken as one snapshot.
     */
    fun getGuestCount(): Int {
        val host = getUserCountByRole(AgoraRteRole.HOST)
        val coHost = getUserCountByRole(AgoraRteRole.COHOST)
        val participant = getUserCountByRole(AgoraRteRole.PARTICIPANT)
        val total = host + coHost + participant
        LogX.d(
            TAG,
            "getGuestCount: host=$host, coHost=$coHost, participant=$participant, total=$total"
        )
        return total
    }

    fun getAudienceCount(): Int {
        val count = getUserCountByRole(AgoraRteRole.AUDIENCE)
        LogX.d(
            TAG,
            "getAudienceCount: $count"
        )
        return count
    }

    // Members
    fun getGuestUserInfos(): List<AgoraBaseUserInfo> {
        val userControl = getUserControl() ?: return emptyList()
        // A failure in any of the three role lookups discards the whole result and returns an
        // empty list, never a partial one. The order is hosts, then cohosts, then participants.
        return try {
            val host = userControl.getUserListByRole(AgoraRteRole.HOST)
            val coHost = userControl.getUserListByRole(AgoraRteRole.COHOST)
            val participant = userControl.getUserListByRole(AgoraRteRole.PARTICIPANT)
            LogX.d(
                TAG,
                "getGuestUserInfos: host=${host.size}, coHost=${coHost.size}, participant=${participant.size}"
            )
            host + coHost + participant
        } catch (e: Throwable) {
            LogX.e(
                TAG,
                "getGuestUserInfos failed: ${e.message}"
            )
            emptyList()
        }
    }

    /**
     * An unordered set that only answers membership questions. Use `getHandUpOrderedIds` when
     * order matters.
     */
    fun getHandUpUserIds(): Set<String> {
        return getRoomControlInternal()?.getApplicationControl()
            ?.getApplicationUserList(FcrSecurityAction.HANDS_UP.key)
            ?.map { it.userId }?.toSet() ?: emptySet()
    }

    fun getAudienceMembers(): List<FcrUIMemberData> {
        val userControl = getUserControl() ?: return emptyList()
        val streamControl = getStreamControl()

        // A failed lookup is logged and treated as having no audience, so the method goes on and
        // returns an empty list.
        val users = try {
            userControl.getUserListByRole(AgoraRteRole.AUDIENCE)
        } catch (e: Throwable) {
            LogX.e(
                TAG,
                "getUserListByRole failed $e"
            )
            emptyList<AgoraBaseUserInfo>()
        }

        LogX.d(
            TAG,
            "getAudienceMembers getUserListByRole AUDIENCE count=${users.size}"
        )
        // Streams are keyed by user id. A user with no entry gets an empty stream list, so audio
        // and video stay off and device types stay at their defaults.
        val streamsMap = streamControl?.getStreams().orEmpty()
        val whiteBoardUserId = getWhiteboardUserId()
        val handUpOrderedIds = getHandUpOrderedIds()
        val handUpUserIds = handUpOrderedIds.toSet()

        // Build member map first, then split into hand-up (in hand-up order) and others (sorted by name)
        val memberMap = users.associate { user ->
            val streams = streamsMap[user.userId] ?: emptyList()
            // Conversion also reads the current focus id and spotlight set, so those should be
            // updated before this call.
            val memberData = convertToMemberData(user, streams, whiteBoardUserId)
            memberData.isHandUp = handUpUserIds.contains(user.userId)
            user.userId to memberData
        }

        // Hand-up ids that are not in the audience map, such as users who are not audience, are
        // dropped by `mapNotNull`. For example, if the ordered ids are [B, A] and only A is
        // audience, the list starts with A.
        val handUpMembers = handUpOrderedIds.mapNotNull { memberMap[it] }
        // `associate` keeps the last entry for a repeated user id. The name sort is stable, so
        // members with equal names keep their map order.
        val others = memberMap.values
            .filter { !it.isHandUp }
            .sortedBy { it.userInfo.userName }

        return handUpMembers + others
    }

    /**
     * Reverses the application list, so [u1, u2, u3] becomes [u3, u2, u1]. This order is what puts
     * hand-up members at the head of the audience lists.
     */
    private fun getHandUpOrderedIds(): List<String> {
        return getRoomControlInternal()?.getApplicationControl()
            ?.getApplicationUserList(FcrSecurityAction.HANDS_UP.key)
            ?.map { it.userId }
            ?.reversed() ?: emptyList()
    }

    // Search
    private fun toRoleFilter(role: AgoraRteRole): FcrRoleFilter = when (role) {
        AgoraRteRole.HOST -> FcrRoleFilter.host
        AgoraRteRole.COHOST -> FcrRoleFilter.coHost
        AgoraRteRole.PARTICIPANT -> FcrRoleFilter.participant
        AgoraRteRole.AUDIENCE -> FcrRoleFilter.audience
        else -> FcrRoleFilter.audience
    }

    /**
     * Turns the callback-based `fetchUserList` into a suspend call that always completes with a
     * `Result` and never throws. It fails at once, without any request, when there is no user
     * control. No cancellation handler is registered, so cancelling the caller does not stop the
     * underlying fetch.
     */
    suspend fun searchUsers(
        keyword: String = "",
        role: AgoraRteRole? = null,
        pageIndex: Int,
        pageSize: Int
    ): Result<FcrUserPageResponse> {
        val userControl = getUserControl()
            ?: return Result.failure(Exception("UserControl not found"))
        LogX.d(
            TAG,
            "searchUsers keyword=$keyword role=$role page=$pageIndex size=$pageSize"
        )
        // A blank keyword, for example "   ", becomes null, so no name filter is sent. A null role
        // likewise sends no role filter.
        val searchName = keyword.ifBlank { null }
        val roleFilter = role?.let { toRoleFilter(it) }
        val params = FcrUserPageParams(pageIndex, pageSize, searchName, roleFilter)

        return suspendCancellableCoroutine { continuation ->
            userControl.fetchUserList(params, object : FcrCallback<FcrUserPageResponse> {
                override fun onSuccess(res: FcrUserPageResponse?) {
                    // A successful callback that carries a null response is turned into a failure,
                    // so callers only ever see a non-null response on success.
                    if (res != null) {
                        LogX.d(
                            TAG,
                            "searchUsers success count=${res.userList.size}"
                        )
                        continuation.resume(Result.success(res))
                    } else {
                        LogX.e(
                            TAG,
                            "searchUsers empty response"
                        )
                        continuation.resume(Result.failure(Exception("Empty response")))
                    }
                }

                override fun onFailure(error: AgoraRteError) {
                    LogX.e(
                        TAG,
                        "searchUsers failed code=${error.code} msg=${error.message}"
                    )
                    // Uses a fixed message when the error has none, so the failure always carries
                    // a message.
                    continuation.resume(Result.failure(Exception(error.message ?: "Failed to search users")))
                }
            })
        }
    }

    /**
     * Applies the same hand-up-first, then name-sorted split as `getAudienceMembers`, but only
     * within the fetched page. A hand-up user on a later page is not moved forward. The Boolean in
     * the pair reports whether more pages remain.
     */
    suspend fun searchAudienceMembers(
        keyword: String,
        pageIndex: Int,
        pageSize: Int
    ): Result<Pair<List<FcrUIMemberData>, Boolean>> {
        val result = searchUsers(keyword, AgoraRteRole.AUDIENCE, pageIndex, pageSize)
        return result.fold(
            onSuccess = { response ->
                val streamsMap = getStreams()
                val whiteBoardUserId = getWhiteboardUserId()
                val handUpOrderedIds = getHandUpOrderedIds()
                val handUpUserIds = handUpOrderedIds.toSet()
                val memberMap = response.userList.associate { user ->
                    val streams = streamsMap[user.userId] ?: emptyList()
                    val memberData = convertToMemberData(user, streams, whiteBoardUserId)
                    memberData.isHandUp = handUpUserIds.contains(user.userId)
                    user.userId to memberData
                }
                val handUpMembers = handUpOrderedIds.mapNotNull { memberMap[it] }
                val others = memberMap.values
                    .filter { !it.isHandUp }
                    .sortedBy { it.userInfo.userName }
                val members = handUpMembers + others
                val fetchedSoFar = (pageIndex - 1) * pageSize + response.userList.size
                val hasMore = fetchedSoFar < response.total

                Result.success(Pair(members, hasMore))
            },
            onFailure = { error ->
                Result.failure(error)
            }
        )
    }

    // User info
    fun getLocalUser(): AgoraBaseUserInfo? {
        return getUserControl()?.getLocalUser()
    }

    // Streams
    fun getStreams(): Map<String, List<AgoraRteStreamInfo>> {
        return getStreamControl()?.getStreams() ?: emptyMap()
    }

    /**
     * Returns the board owner only while the board `activity` flag is true. Otherwise it returns
     * null, so no member is marked as sharing through the board.
     */
    fun getWhiteboardUserId(): String? {
        val boardControl = getRoomControlInternal()
            ?.sharingControl
            ?.boardControl
        return if (boardControl?.activity == true) boardControl.ownerId else null
    }


    // Mapping
    fun convertToMemberData(
        user: AgoraBaseUserInfo,
        streams: List<AgoraRteStreamInfo>,
        whiteBoardUserId: String?
    ): FcrUIMemberData {
        // The streams are copied into a new mutable list, so later changes to the caller's list do
        // not reach this member.
        val memberData = FcrUIMemberData(
            userInfo = user,
            streams = streams.toMutableList()
        )
        // The order matters: user info sets `isLocalUser` and stream processing sets the media
        // flags, and `processSortPriority` runs last because it reads all of these together with
        // the focus and spotlight flags.
        processUserInfo(memberData)
        processStreamInfo(memberData, whiteBoardUserId)

        memberData.isFocusUser = focusUserId == memberData.userInfo.userId
        memberData.isSpeakerSpotlight = spotLightUserIds.contains(memberData.userInfo.userId)

        processSortPriority(memberData)

        return memberData
    }

    private fun processUserInfo(memberData: FcrUIMemberData) {
        // Compares the user's id with the local id for this room. The avatar text and color are
        // both derived from the user name.
        val localUserId = getLocalUserId(roomId)
        val userInfo = memberData.userInfo

        memberData.isLocalUser = localUserId == userInfo.userId
        memberData.avatarColorStr = userInfo.userName.generateAvatarColor(context.resources)
        memberData.avatarStr = userInfo.userName.generateAvatar()
    }

    private fun processStreamInfo(memberData: FcrUIMemberData, whiteBoardUserId: String?) {
        // Starts from everything off with software devices, so a member with no streams ends up
        // with audio and video off and sharing false.
        memberData.isAudioOn = false
        memberData.isVideoOn = false
        memberData.isShareScreen = false
        memberData.audioDevice = MediaDeviceType.SOFT_WARE
        memberData.videoDevice = MediaDeviceType.SOFT_WARE

        // The helpers run once per stream, and a later stream can overwrite device types and audio
        // or video state set by an earlier one. `isShareScreen` is only ever set to true here,
        // never cleared.
        for (streamInfo in memberData.streams) {
            if (streamInfo.videoSourceType == AgoraRteVideoSourceType.SCREEN ||
                whiteBoardUserId == memberData.userInfo.userId
            ) {
                memberData.isShareScreen = true
            }

            // Within one stream, the telephone helper runs before the error helper, so an ERROR
            // state overrides the hardware device type set for a PSTN or SIP connector.
            whenStreamIsTelephone(memberData, streamInfo)
            whenStreamIsError(memberData, streamInfo)
            whenStreamIsWhiteboard(memberData, streamInfo)
            whenStreamIsInterpretation(memberData, streamInfo)
        }

        // Runs after the loop, so for PSTN and VOLTE streams the audio state set by the mic and
        // interpreter helpers is overwritten. The last such stream decides, for example a mic
        // stream that turned audio on followed by a PSTN stream whose audio is closed leaves audio
        // off.
        memberData.streams.filter { streamInfo ->
            streamInfo.connectorType == AgoraRteRoomConnectorType.PSTN ||
                    streamInfo.connectorType == AgoraRteRoomConnectorType.VOLTE
        }.forEach { mediaStream ->
            memberData.isAudioOn =
                mediaStream.audioSourceState == AgoraRteMediaSourceState.OPEN
        }
    }

    private fun whenStreamIsTelephone(
        memberData: FcrUIMemberData,
        streamInfo: AgoraRteStreamInfo
    ) {
        // PSTN and VOLTE connectors mark only audio as hardware, while H323 and SIP mark both
        // audio and video. All other connectors leave the devices unchanged.
        when (streamInfo.connectorType) {
            AgoraRteRoomConnectorType.PSTN, AgoraRteRoomConnectorType.VOLTE -> {
                memberData.audioDevice = MediaDeviceType.HARD_WARE
            }
            AgoraRteRoomConnectorType.H323, AgoraRteRoomConnectorType.SIP -> {
                memberData.audioDevice = MediaDeviceType.HARD_WARE
                memberData.videoDevice = MediaDeviceType.HARD_WARE
            }
            else -> {}
        }
    }

    private fun whenStreamIsError(
        memberData: FcrUIMemberData,
        streamInfo: AgoraRteStreamInfo
    ) {
        // Audio and video are checked on their own, so a stream can put one device in error while
        // the other keeps its current type.
        if (streamInfo.videoSourceState == AgoraRteMediaSourceState.ERROR) {
            memberData.videoDevice = MediaDeviceType.ERROR
        }
        if (streamInfo.audioSourceState == AgoraRteMediaSourceState.ERROR) {
            memberData.audioDevice = MediaDeviceType.ERROR
        }
    }

    private fun whenStreamIsWhiteboard(
        memberData: FcrUIMemberData,
        streamInfo: AgoraRteStreamInfo
    ) {
        // Only streams whose audio source is MIC change `isAudioOn`, and they can set it either
        // way. A later MIC stream replaces the result of an earlier one.
        if (streamInfo.audioSourceType == AgoraRteAudioSourceType.MIC) {
            memberData.isAudioOn = streamInfo.isMicAudioEnable()
        }
    }

    private fun whenStreamIsInterpretation(
        memberData: FcrUIMemberData,
        streamInfo: AgoraRteStreamInfo
    ) {
        // Interpreter status is judged by the stream owner's id, not by the member's own id.
        val streamOwnerUserId = streamInfo.owner.userId

        val roomControl = getRoomControlInternal()
        // When no room control exists, this helper changes nothing, including video state.
        if (roomControl != null) {
            val interpreterControl =
                FcrUIInterpretationProvider.getInterpreterControl(roomId)
            if (interpreterControl != null) {
                // The interpreter list is fetched again for every stream. This step can only raise
                // `isAudioOn` to true, never lower it.
                val isInterpreter =
                    interpreterControl.getInterpreterUserList().any { it.userId == streamOwnerUserId }
                val isOpenMic = streamInfo.isOpenMicAudioDevice()
                if (isInterpreter && isOpenMic) {
                    memberData.isAudioOn = true
                }
            }

            // Only camera streams set `isVideoOn`, to true exactly when their video state is OPEN.
            // A later camera stream replaces the result of an earlier one.
            if (streamInfo.videoSourceType == AgoraRteVideoSourceType.CAMERA) {
                memberData.isVideoOn =
                    streamInfo.videoSourceState == AgoraRteMediaSourceState.OPEN
            }
        }
    }

    private fun hasAnySharing(): Boolean {
        // Checked again for each member while priorities are computed.
        return FcrMemberRoomUtils.hasActiveSharingForMemberSort(roomId)
    }

    private fun processSortPriority(memberData: FcrUIMemberData) {
        val hasSharingActive = hasAnySharing()
        // The first matching branch wins. A local host gets MySelf, and a host with both audio and
        // video on gets Host rather than BothOpen. The focus user only outranks others while some
        // sharing is active; otherwise it falls through to the later checks.
        memberData.sortingPriority = when {
            memberData.isLocalUser -> FcrUIMemberSortingPriority.MySelf
            hasSharingActive && memberData.isFocusUser -> FcrUIMemberSortingPriority.FocusVideo
            memberData.isSpeakerSpotlight -> FcrUIMemberSortingPriority.SpeakerSpotlight
            memberData.userInfo.role == AgoraRteRole.HOST -> FcrUIMemberSortingPriority.Host
            memberData.userInfo.role == AgoraRteRole.COHOST -> FcrUIMemberSortingPriority.CoHost
            memberData.isAudioOn && memberData.isVideoOn -> FcrUIMemberSortingPriority.BothOpen
            memberData.isVideoOn -> FcrUIMemberSortingPriority.CameraOpen
            memberData.isAudioOn -> FcrUIMemberSortingPriority.MicrophoneOpen
            else -> FcrUIMemberSortingPriority.None
        }
    }
}

/*
 * Keeps an ordered list of room members for a member list UI, built from user and stream info.
 * Full rebuilds (resetList, spotlight or focus changes) recompute and sort every member at once
 * and call onListReset. Incremental events (add, update, delete, whiteboard change) update
 * memberMap right away but queue cache items, which a main-looper handler applies to dataList in
 * batches every 500 ms. processMemberData derives each member's flags and then sortingPriority,
 * and the list is ordered by priority descending, then by user name.
 */
package cn.jalvilia.component.members.data

import android.content.Context
import android.os.Handler
import android.os.Looper

import cn.jalvilia.component.members.utils.FcrMemberRoomUtils
import cn.jalvilia.scene.provider.FcrUIInterpretationProvider
import cn.jalvilia.stream.isMicAudioEnable
import cn.jalvilia.stream.isOpenMicAudioDevice
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.utils.generateAvatar
import cn.jalvilia.utils.generateAvatarColor
import cn.jalvilia.utils.getLocalUserId

import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteAudioSourceType
import io.agora.agoracore.rte2.pub.bean.AgoraRteMediaSourceState
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteRoomConnectorType
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteVideoSourceType

import java.util.concurrent.CopyOnWriteArrayList

import kotlin.comparisons.compareByDescending
import kotlin.comparisons.thenBy

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The listener is told onListReset after every full rebuild and after every applied batch.
 */
class FcrUIMemberListDataSource(
    private val context: Context,
    private val roomId: String,
    var listener: FcrUIMemberDataSourceObserver? = null,
) {
    /**
     * The ordered list the UI reads. Batches change it on the main thread, as full rebuilds do, so a
     * batch's find-then-modify never interleaves with a rebuild's clear and addAll.
     */
    private var dataList = CopyOnWriteArrayList<FcrUIMemberData>()
    /**
     * The latest member object for each user id. Incremental calls look members up here and queue
     * that same object, so later changes to it are visible when the item is applied.
     */
    private val memberMap = mutableMapOf<String, FcrUIMemberData>()
    /**
     * Pending operations, applied oldest first.
     */
    private val cache = CopyOnWriteArrayList<FcrUIMemberCacheItem>()

    /**
     * The member whose id matches this is marked as sharing screen in processStreamInfo.
     */
    private var whiteBoardUserId : String? = null

    var spotLightUserIds: Set<String> = emptySet()
        private set

    private var focusUserId: String? = null

    /**
     * If the set is equal to the current one, nothing is rebuilt. Otherwise every member's flags
     * and priority are recomputed.
     */
    fun updateSpotLightUserIds(userIds: Set<String>) {
        if (spotLightUserIds == userIds) return
        spotLightUserIds = userIds
        reprocessAllMembersAndResetList()
    }

    fun updateFocusUserId(userId: String?) {
        if (focusUserId == userId) return
        focusUserId = userId
        reprocessAllMembersAndResetList()
    }

    /**
     * If memberMap is empty, this returns without clearing dataList or notifying the listener.
     */
    private fun reprocessAllMembersAndResetList() {
        if (memberMap.isEmpty()) return
        memberMap.values.forEach { processMemberData(it) }
        // Higher intValue comes first, and ties are ordered by String.compareTo on userName, which
        // compares by character code. So "Bob" sorts before "amy".
        val sortedList = memberMap.values.sortedWith(
            compareByDescending<FcrUIMemberData> { it.sortingPriority.intValue }
                .thenBy { it.userInfo.userName }
        )
        dataList.clear()
        dataList.addAll(sortedList)
        listener?.onListReset()
    }


    /**
     * This is non-null while a drain is scheduled, which stops a second postDelayed from being
     * queued.
     */
    private var expendCacheHandler: Handler? = null

    /**
     * Only the listener is dropped. Scheduled drains still run, but they notify no one.
     */
    fun clean() {
        listener = null
    }

    fun getDataList(): List<FcrUIMemberData> {
        return dataList.toList()
    }

    /**
     * Replaces all members at once and always returns true. A user with no entry in streams gets
     * an empty stream list. Pending cache items are not cleared, so they are applied to the
     * rebuilt list in later drains.
     */
    fun resetList(
        users: List<AgoraBaseUserInfo>,
        streams: Map<String, List<AgoraRteStreamInfo>>,
        whiteBoardUserId: String?,
    ) : Boolean {
        this.whiteBoardUserId = whiteBoardUserId
        memberMap.clear()
        users.forEach {
            val streamList = streams[it.userId] ?: emptyList()
            val memberData = FcrUIMemberData(it, streamList.toMutableList())
            memberMap[it.userId] = memberData
            processMemberData(memberData)
        }
        val sortedList = memberMap.values.sortedWith(
            compareByDescending<FcrUIMemberData> { it.sortingPriority.intValue }
                .thenBy { it.userInfo.userName }
        )
        dataList.clear()
        dataList.addAll(sortedList)
        listener?.onListReset()
        return true
    }

    /**
     * The member goes into memberMap at once but only appears in dataList after the next drain.
     * Adding an id that already exists replaces its map entry.
     */
    fun add(
        user: AgoraBaseUserInfo,
        streams: List<AgoraRteStreamInfo>,
    ) : Boolean {
        val memberData = FcrUIMemberData(user, streams.toMutableList())
        memberMap[user.userId] = memberData
        val cacheItem = FcrUIMemberCacheItem(
            memberData = memberData,
            FcrUIMemberCacheOperationType.Add
        )
        addCacheItem(cacheItem)
        return true
    }


    /**
     * If the stream's owner is not in memberMap, this returns false and queues nothing.
     */
    fun update(stream: AgoraRteStreamInfo) : Boolean {
        val memberData = memberMap[stream.owner.userId] ?: return false
        memberData.updateStream(stream)
        val cacheItem = FcrUIMemberCacheItem(
            memberData = memberData,
            FcrUIMemberCacheOperationType.Update
        )
        addCacheItem(cacheItem)
        return true
    }

    /**
     * Same path as update(stream): the owner's stream is updated in place and an Update item is
     * queued.
     */
    fun updateWithStreamAdd(stream: AgoraRteStreamInfo) : Boolean {
        val memberData = memberMap[stream.owner.userId] ?: return false
        memberData.updateStream(stream)
        val cacheItem = FcrUIMemberCacheItem(
            memberData = memberData,
            FcrUIMemberCacheOperationType.Update
        )
        addCacheItem(cacheItem)
        return true
    }

    /**
     * Removes the stream from the owner's member object, then queues an Update so flags and
     * position are recomputed.
     */
    fun updateWithStreamRemove(stream: AgoraRteStreamInfo) : Boolean {
        val memberData = memberMap[stream.owner.userId] ?: return false
        memberData.removeStream(stream)
        val cacheItem = FcrUIMemberCacheItem(
            memberData = memberData,
            FcrUIMemberCacheOperationType.Update
        )
        addCacheItem(cacheItem)
        return true
    }

    /**
     * Replaces userInfo in place. Role and name changes take effect in priority and ordering when
     * the Update item is applied.
     */
    fun update(user: AgoraBaseUserInfo) : Boolean {
        val memberData = memberMap[user.userId] ?: return false
        memberData.userInfo = user
        val cacheItem = FcrUIMemberCacheItem(
            memberData = memberData,
            FcrUIMemberCacheOperationType.Update
        )
        addCacheItem(cacheItem)
        return true
    }

    /**
     * Both the old and the new holder are queued, so the old one loses isShareScreen and the new
     * one gains it. If either id is missing from memberMap, the method returns false at that
     * point, after whiteBoardUserId has already been stored.
     */
    fun updateWhiteBoardUserId(userId: String?) : Boolean {
        if (whiteBoardUserId != userId){
            val oldUserId = whiteBoardUserId
            this.whiteBoardUserId = userId
            if (oldUserId != null) {
                val oldMemberData = memberMap[oldUserId] ?: return false
                val cacheItem = FcrUIMemberCacheItem(
                    memberData = oldMemberData,
                    FcrUIMemberCacheOperationType.Update
                )
                addCacheItem(cacheItem)
            }
            if (userId != null) {
                val newSelectedMemberData = memberMap[userId] ?: return false
                val cacheItem = FcrUIMemberCacheItem(
                    memberData = newSelectedMemberData,
                    FcrUIMemberCacheOperationType.Update
                )
                addCacheItem(cacheItem)
            }
        }

        return true
    }

    /**
     * The Remove item carries a fresh member with no streams, because removal in handleCacheItem
     * matches only on userId.
     */
    fun delete(user: AgoraBaseUserInfo) : Boolean {
        memberMap.remove(user.userId)
        val cacheItem = FcrUIMemberCacheItem(
            memberData = FcrUIMemberData(user, mutableListOf()),
            FcrUIMemberCacheOperationType.Remove
        )
        addCacheItem(cacheItem)

        return true
    }

    /**
     * Always returns true.
     */
    private fun insertEndByPriority(item: FcrUIMemberData): Boolean {
        val index = findInsertIndex(item)
        dataList.add(index, item)
        return true
    }

    /**
     * Relies on dataList already being sorted by priority descending, then by name, and returns
     * the index that keeps that order.
     */
    private fun findInsertIndex(item: FcrUIMemberData): Int {
        val itemPriority = item.sortingPriority

        // None members sit at the tail. Scanning backwards, the new item goes right after the last
        // tail name that is not greater than its own. For example, with [Host "a", None "b", None
        // "d"], inserting None "c" passes "d", stops at "b" and returns 2.
        if (itemPriority == FcrUIMemberSortingPriority.None) {
            // None优先级：全部插入到最末尾，按用户名排序
            // 先找到第一个非None优先级的位置
            var insertIndex = dataList.size
            // On an empty list the loop does not run and the index is 0.
            for (i in (dataList.size - 1) downTo 0) {
                if (dataList[i].sortingPriority != FcrUIMemberSortingPriority.None) {
                    break
                }
                // 如果找到用户名比当前item小的位置，则插入到它之后
                if (item.userInfo.userName.compareTo(dataList[i].userInfo.userName) >= 0) {
                    insertIndex = i + 1
                    break
                }
                insertIndex = i
            }
            return insertIndex
        }

        // 非None优先级：找到正确的插入位置
        var insertIndex = dataList.size
        var lastSamePriorityIndex = -1

        // 找到最后一个相同优先级的元素位置和第一个相同优先级的元素位置
        var firstSamePriorityIndex = -1
        // The scan stops at the first lower-priority element. Any same-priority run before it is
        // recorded as firstSamePriorityIndex to lastSamePriorityIndex.
        for (i in dataList.indices) {
            val currentItem = dataList[i]
            val currentPriority = currentItem.sortingPriority

            if (currentPriority == itemPriority) {
                if (firstSamePriorityIndex == -1) {
                    firstSamePriorityIndex = i
                }
                lastSamePriorityIndex = i
            } else if (currentPriority.intValue < itemPriority.intValue) {
                // 找到优先级更低的元素，插入到它之前
                insertIndex = i
                break
            }
        }

        // 如果找到了相同优先级的元素，在这个范围内按用户名排序
        if (firstSamePriorityIndex != -1) {
            // Returns the first index in the run whose name is greater than or equal to the new
            // name. For example, with CoHost names ["amy", "zed"], inserting "bob" returns the
            // index of "zed".
            for (i in firstSamePriorityIndex..lastSamePriorityIndex) {
                val currentItem = dataList[i]
                // 如果新元素用户名比当前元素小或相等，插入到当前位置
                if (item.userInfo.userName.compareTo(currentItem.userInfo.userName) <= 0) {
                    return i
                }
            }
            // 如果新元素用户名比所有相同优先级的都大，插入到最后面
            insertIndex = lastSamePriorityIndex + 1
        }

        // With no same-priority element, this is either the first lower-priority index or, if none
        // exists, the list size (the end of the list).
        return insertIndex
    }

    private fun addCacheItem(item: FcrUIMemberCacheItem) {
        cache.add(item)
        checkToPreparingExpendCache()
    }

    /**
     * After a drain, the handler is cleared and the check is run again, so leftover items get
     * another round. For example, 25 queued items are applied over three rounds of 10, 10 and 5.
     */
    private fun checkToPreparingExpendCache() {
        if (expendCacheHandler == null && cache.size > 0) {
            expendCacheHandler = Handler(Looper.getMainLooper())
            expendCacheHandler?.postDelayed({
                expendCache()
                expendCacheHandler = null
                checkToPreparingExpendCache()
            }, 500)
        }
    }

    private fun expendCache() {
        // A new scope is created for each drain and cancelled once its work is done.
        val expendCacheScope = CoroutineScope(Dispatchers.Main)
        expendCacheScope.launch {
            // Takes at most the 10 oldest items and removes them from the queue before applying
            // them.
            val items = if (cache.size > 10) {
                cache.subList(0, 10).toList()
            } else {
                cache.toList()
            }
            cache.removeAll(items)

            items.forEach {
                handleCacheItem(it)
            }
            // The listener is always notified on the main thread, even if every item in the batch
            // was skipped.
            withContext(Dispatchers.Main) {
                listener?.onListReset()
            }
            expendCacheScope.cancel()
        }
    }

    private fun handleCacheItem(item: FcrUIMemberCacheItem) {
        when(item.operationType) {
            // Members not yet in dataList are skipped. The old priority is read before
            // processMemberData because the list entry is usually the same object as
            // item.memberData, so afterwards it would already hold the new value.
            FcrUIMemberCacheOperationType.Update -> {
                val originMemberData = dataList.firstOrNull {
                    it.userInfo.userId == item.memberData.userInfo.userId
                } ?: return
                val originSortingPriority = originMemberData.sortingPriority
                processMemberData(item.memberData)

                // If the priority is unchanged, the entry is replaced in place. Otherwise it is
                // removed and reinserted so the priority order still holds.
                if (originSortingPriority == item.memberData.sortingPriority) {
                    val index = dataList.indexOfFirst {
                        it.userInfo.userId == item.memberData.userInfo.userId
                    }
                    if (index != -1) {
                        dataList[index] = item.memberData
                    }
                } else {
                    dataList.removeAll {
                        it.userInfo.userId == item.memberData.userInfo.userId
                    }
                    insertEndByPriority(item.memberData)
                }
            }
            // If the id is already listed, its entry is replaced rather than duplicated.
            FcrUIMemberCacheOperationType.Add -> {
                processMemberData(item.memberData)
                val index = dataList.indexOfFirst {
                    it.userInfo.userId == item.memberData.userInfo.userId
                }
                if (index != -1) {
                    dataList[index] = item.memberData
                } else {
                    insertEndByPriority(item.memberData)
                }
            }
            FcrUIMemberCacheOperationType.Remove -> {
                dataList.removeAll {
                    it.userInfo.userId == item.memberData.userInfo.userId
                }
            }
        }
    }

    /**
     * Sort priority is computed last because it reads the local, focus, spotlight, audio and video
     * flags set before it.
     */
    private fun processMemberData(memberData: FcrUIMemberData) {
        processUserInfo(memberData)
        processStreamInfo(memberData)
        memberData.isFocusUser = focusUserId == memberData.userInfo.userId
        memberData.isSpeakerSpotlight = spotLightUserIds.contains(memberData.userInfo.userId)

        processSortPriority(memberData)
    }

    /**
     * The local flag compares against getLocalUserId for this room. The avatar text and color are
     * both derived from userName.
     */
    private fun processUserInfo(memberData: FcrUIMemberData) {
        val localUserId = getLocalUserId(roomId)
        val userInfo = memberData.userInfo
        memberData.isLocalUser = localUserId == userInfo.userId
        memberData.avatarColorStr = userInfo.userName.generateAvatarColor(
            resources = context.resources
        )
        memberData.avatarStr = userInfo.userName.generateAvatar()
    }

    /**
     * The flags are reset on every call so values from removed streams do not linger. With no
     * streams, the member ends up with audio and video off and software devices.
     */
    private fun processStreamInfo(memberData: FcrUIMemberData) {
        memberData.isAudioOn = false
        memberData.isVideoOn = false
        memberData.isShareScreen = false
        memberData.audioDevice = MediaDeviceType.SOFT_WARE
        memberData.videoDevice = MediaDeviceType.SOFT_WARE
        for(stream in memberData.streams){
            // The whiteboard holder is marked as sharing only if they have at least one stream,
            // since this check runs inside the loop.
            if(stream.videoSourceType == AgoraRteVideoSourceType.SCREEN || whiteBoardUserId == memberData.userInfo.userId){
                memberData.isShareScreen = true
            }
            // PSTN and VOLTE connectors mark audio as hardware. H323 and SIP mark both audio and
            // video as hardware.
            when (stream.connectorType) {
                AgoraRteRoomConnectorType.VOLTE,
                AgoraRteRoomConnectorType.PSTN -> {
                    memberData.audioDevice = MediaDeviceType.HARD_WARE
                }
                AgoraRteRoomConnectorType.H323,
                AgoraRteRoomConnectorType.SIP -> {
                    memberData.audioDevice = MediaDeviceType.HARD_WARE
                    memberData.videoDevice = MediaDeviceType.HARD_WARE
                }
                else -> {}
            }

            // ERROR is checked after the connector type, so it overrides HARD_WARE for that
            // stream.
            if (stream.videoSourceState == AgoraRteMediaSourceState.ERROR) {
                memberData.videoDevice = MediaDeviceType.ERROR
            }

            if (stream.audioSourceState == AgoraRteMediaSourceState.ERROR) {
                memberData.audioDevice = MediaDeviceType.ERROR
            }

            // When there are several MIC streams, the last one decides isAudioOn.
            if (stream.audioSourceType == AgoraRteAudioSourceType.MIC) {
                memberData.isAudioOn = stream.isMicAudioEnable()
            }
            val userId = stream.owner.userId
            // 如果房间控制器不存在，跳过当前流的处理
            val roomControl = FcrRoomControlManager.getRoomControl(roomId) ?: continue
            // 如果传译控制器存在
            FcrUIInterpretationProvider.getInterpreterControl(roomId)?.let { interpreterControl ->
                // 检查当前用户是否为传译用户
                val isInterpreter = interpreterControl.interpreterUserList.any { it.userId == userId }
                // 检查麦克风设备是否开启
                val isOpenMic = stream.isOpenMicAudioDevice()
                // 如果是传译用户且麦克风设备开启，强制开启音频
                if (isInterpreter && isOpenMic) memberData.isAudioOn = true
            }

            if (stream.videoSourceType == AgoraRteVideoSourceType.CAMERA) {
                memberData.isVideoOn = stream.videoSourceState == AgoraRteMediaSourceState.OPEN
            }
        }

        // Runs after the loop, so a PSTN stream's audio state overrides every earlier isAudioOn
        // result, including the interpreter rule. The last PSTN stream wins.
        memberData.streams.filter { it.connectorType == AgoraRteRoomConnectorType.PSTN }
            .forEach {
                memberData.isAudioOn = it.audioSourceState == AgoraRteMediaSourceState.OPEN
            }
    }

    private fun hasAnySharing(): Boolean = FcrMemberRoomUtils.hasActiveSharingForMemberSort(roomId)

    /**
     * The first matching case wins. For example, a non-local host with focus, camera and mic on
     * gets FocusVideo while anything in the room is being shared, and Host otherwise.
     */
    private fun processSortPriority(memberData: FcrUIMemberData) {
        val hasAnySharingRoom = hasAnySharing()
        memberData.sortingPriority = when {
            memberData.isLocalUser -> FcrUIMemberSortingPriority.MySelf
            hasAnySharingRoom && memberData.isFocusUser -> FcrUIMemberSortingPriority.FocusVideo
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

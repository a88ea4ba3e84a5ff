/*
 * Keeps the room's member list in display order, sorted by descending sortingPriority.intValue.
 * resetList rebuilds the whole list at once and notifies the listener. add, the update methods and
 * delete change memberMap right away, but they only queue cache items for dataList. A main-looper
 * Handler drains the queue every 500 ms, handling up to ten items per batch in a Main coroutine
 * and then calling onListReset. For each handled item, processMemberData recomputes the
 * derived flags and the priority, and the member is then placed, replaced or removed in dataList.
 */
package cn.jalvilia.component.members

import android.content.Context
import android.os.Handler
import android.os.Looper
import cn.jalvilia.component.members.data.FcrUIMemberCacheItem
import cn.jalvilia.component.members.data.FcrUIMemberCacheOperationType
import cn.jalvilia.component.members.data.FcrUIMemberData
import cn.jalvilia.component.members.data.FcrUIMemberDataSourceObserver
import cn.jalvilia.component.members.data.FcrUIMemberSortingPriority
import cn.jalvilia.component.members.data.MediaDeviceType

import cn.jalvilia.stream.isMicAudioEnable
import cn.jalvilia.stream.isOpenMicAudioDevice
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.utils.generateAvatar
import cn.jalvilia.utils.generateAvatarColor
import cn.jalvilia.utils.getLocalUserId

import io.agora.agoracore.core2.control.api.FcrMainRoomControl
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteAudioSourceType
import io.agora.agoracore.rte2.pub.bean.AgoraRteMediaSourceState
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteRoomConnectorType
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteVideoSourceType

import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FcrUIMemberListDataSource(
    private val context: Context,
    private val roomId: String,
    var listener: FcrUIMemberDataSourceObserver? = null
) {
    /**
     * Rows in display order. Batches edit it on the main thread, as resetList does, so a batch's
     * find-then-modify never interleaves with the rebuild's clear and addAll.
     */
    private var dataList = CopyOnWriteArrayList<FcrUIMemberData>()
    /**
     * Current members by userId, updated at call time. The update methods look members up here, so
     * dataList can lag behind it until the queue drains.
     */
    private val memberMap: MutableMap<String, FcrUIMemberData> = mutableMapOf()
    /**
     * Pending operations, handled in arrival order.
     */
    private val cache = CopyOnWriteArrayList<FcrUIMemberCacheItem>()
    /**
     * User whose member gets isShareScreen set, as long as that member has at least one stream.
     */
    private var whiteBoardUserId: String? = null

    /**
     * Non-null only while a drain is scheduled, which stops a second timer from being posted.
     */
    private var expendCacheHandler: Handler? = null

    /**
     * Only drops the listener; batches already queued still run but notify nobody.
     */
    fun clean() {
        this.listener = null
    }

    fun getDataList(): List<FcrUIMemberData> = dataList.toList()

    /**
     * Processes every user synchronously, bypassing the cache. memberMap is cleared first, so
     * members kept from earlier calls but absent from users are dropped from the rebuilt list.
     */
    fun resetList(users: List<AgoraBaseUserInfo>, streams: Map<String, List<AgoraRteStreamInfo>>, whiteBoardUserId: String?): Boolean {
        this.whiteBoardUserId = whiteBoardUserId
        memberMap.clear()
        users.forEach { user ->
            val streamList = streams[user.userId] ?: emptyList()
            val memberData = FcrUIMemberData(user, streamList.toMutableList())
            memberMap[user.userId] = memberData
            processMemberData(memberData)
        }

        // The sort is stable, so members with equal priority keep memberMap's insertion order.
        val list = memberMap.values.sortedByDescending { it.sortingPriority.intValue }

        dataList.clear()
        dataList.addAll(list.toMutableList())
        this.listener?.onListReset()
        return true
    }

    /**
     * Replaces any existing entry for the user. When the Add item is handled, a user already in
     * dataList is overwritten in place rather than moved.
     */
    fun add(user: AgoraBaseUserInfo, streams: List<AgoraRteStreamInfo>): Boolean {
        val memberData = FcrUIMemberData(user, streams.toMutableList())
        memberMap[user.userId] = memberData
        val item = FcrUIMemberCacheItem(memberData, FcrUIMemberCacheOperationType.Add)
        this.addCacheItem(item)
        return true
    }

    /**
     * Mutates the stored member object, which dataList may hold too, so its streams change at once
     * while its flags and position wait for the drain. Returns false for an unknown owner.
     */
    fun update(stream: AgoraRteStreamInfo): Boolean {
        val memberData = memberMap[stream.owner.userId] ?: return false
        memberData.updateStream(stream)

        val item = FcrUIMemberCacheItem(memberData, FcrUIMemberCacheOperationType.Update)
        this.addCacheItem(item)
        return true
    }

    /**
     * Same path as update(stream): the owner's member takes the stream via updateStream, and then
     * an Update item is queued.
     */
    fun updateWithStreamAdd(stream: AgoraRteStreamInfo): Boolean {
        val memberData = memberMap[stream.owner.userId] ?: return false
        memberData.updateStream(stream)

        val item = FcrUIMemberCacheItem(memberData, FcrUIMemberCacheOperationType.Update)
        this.addCacheItem(item)
        return true
    }

    /**
     * Drops the stream from the owner's member and queues an Update so the flags are recomputed
     * without it.
     */
    fun updateWithStreamRemove(stream: AgoraRteStreamInfo): Boolean {
        val memberData = memberMap[stream.owner.userId] ?: return false
        memberData.removeStream(stream)

        val item = FcrUIMemberCacheItem(memberData, FcrUIMemberCacheOperationType.Update)
        this.addCacheItem(item)
        return true
    }

    /**
     * A role change here only affects the member's priority when the queued Update runs
     * processSortPriority.
     */
    fun update(user: AgoraBaseUserInfo): Boolean {
        val memberData = memberMap[user.userId] ?: return false
        memberData.userInfo = user

        val item = FcrUIMemberCacheItem(memberData, FcrUIMemberCacheOperationType.Update)
        this.addCacheItem(item)
        return true
    }

    /**
     * Queues Updates for both the old and the new holder so each has isShareScreen recomputed. The
     * field is set first, so a false return for a missing member still leaves the new id stored
     * and skips any later queuing.
     */
    fun updateWhiteBoardUserId(userId: String?): Boolean {
        if (this.whiteBoardUserId != userId) {
            val oldValue = this.whiteBoardUserId
            this.whiteBoardUserId = userId

            if (oldValue != null) {
                val memberData = memberMap[oldValue] ?: return false
                val item = FcrUIMemberCacheItem(memberData, FcrUIMemberCacheOperationType.Update)
                this.addCacheItem(item)
            }
            if (userId != null) {
                val memberData = memberMap[userId] ?: return false
                val item = FcrUIMemberCacheItem(memberData, FcrUIMemberCacheOperationType.Update)
                this.addCacheItem(item)
            }
        }
        return true
    }

    /**
     * The queued copy has no streams; Remove only uses its userId.
     */
    fun delete(user: AgoraBaseUserInfo): Boolean {
        memberMap.remove(user.userId)

        val item = FcrUIMemberCacheItem(
            FcrUIMemberData(user, mutableListOf()),
            FcrUIMemberCacheOperationType.Remove
        )
        this.addCacheItem(item)
        return true
    }

    /**
     * Inserts after every row of equal or higher priority, keeping rows with the same priority in
     * arrival order.
     */
    private fun insertEndByPriority(item: FcrUIMemberData): Boolean {
        val index = findInsertEndIndex(item.sortingPriority)
        this.dataList.add(index, item)
        return true
    }

    /**
     * Returns the first index holding a strictly lower priority. With intValues 5,3,3,1, inserting
     * a 3 gives index 3, just before the 1. None skips the scan and always goes to the end.
     */
    private fun findInsertEndIndex(priority: FcrUIMemberSortingPriority): Int {
        var insertIndex = this.dataList.size
        if (priority != FcrUIMemberSortingPriority.None) {
            for (index in this.dataList.indices) {
                val data = this.dataList[index]
                if (priority.intValue > data.sortingPriority.intValue) {
                    insertIndex = index
                    break
                }
            }
        }
        return insertIndex
    }

    private fun addCacheItem(item: FcrUIMemberCacheItem) {
        this.cache.add(item)
        this.checkToPreparingExpendCache()
    }

    /**
     * After each tick this runs again so that leftover items schedule another 500 ms tick.
     * expendCache only launches its work, so the batch may still be in the cache at that point,
     * and the next tick can find nothing to handle.
     */
    private fun checkToPreparingExpendCache() {
        val isTimeOut = this.expendCacheHandler == null
        if (isTimeOut && this.cache.size > 0) {
            this.expendCacheHandler = Handler(Looper.getMainLooper())
            this.expendCacheHandler?.postDelayed({
                this.expendCache()
                this.expendCacheHandler = null
                this.checkToPreparingExpendCache()
            }, 500)

        }
    }

    /**
     * Uses a fresh scope per tick and cancels it when done. For example, 25 queued items are
     * handled as 10, 10 and 5 across three ticks.
     */
    private fun expendCache() {
        // 开启协程
        val coroutineScope = CoroutineScope(Dispatchers.Main)
        coroutineScope.launch {
            val cacheList = this@FcrUIMemberListDataSource.cache
            // subList is a view of the list that removeAll then changes, so the batch is copied
            // first.
            val subList = if (cacheList.size > 10) ArrayList(cacheList.subList(0, 10))
                else cacheList.toList()
            cacheList.removeAll(subList)

            subList.forEach {
                this@FcrUIMemberListDataSource.handleCacheItem(it)
            }

            // 切换到主线程更新UI
            withContext(Dispatchers.Main) {
                // Sends one reset per batch, even when the batch was empty.
                this@FcrUIMemberListDataSource.listener?.onListReset()
            }
            // 取消协程
            coroutineScope.cancel()
        }
    }

    private fun handleCacheItem(item: FcrUIMemberCacheItem) {
        when(item.operationType) {
            FcrUIMemberCacheOperationType.Add -> {
                this.processMemberData(item.memberData)
                val index = this.dataList.indexOfFirst { it.userInfo.userId == item.memberData.userInfo.userId }
                if (index != -1) {
                    this.dataList[index] = item.memberData
                } else {
                    this.insertEndByPriority(item.memberData)
                }
            }

            FcrUIMemberCacheOperationType.Update -> {
                // Reads the old priority before recomputing, because item.memberData is usually
                // the same object as the listed one. Members not yet in dataList are skipped.
                val oldMemberData = this.dataList.firstOrNull { it.userInfo.userId == item.memberData.userInfo.userId } ?: return
                val oldPriority = oldMemberData.sortingPriority
                this.processMemberData(item.memberData)

                // A row whose priority is unchanged keeps its place; otherwise it is removed and
                // reinserted at its new priority position.
                if (oldPriority == item.memberData.sortingPriority) {
                    val index = this.dataList.indexOfFirst { it.userInfo.userId == item.memberData.userInfo.userId }
                    if (index != -1) {
                        this.dataList[index] = item.memberData
                    }
                } else {
                    this.dataList.removeAll { it.userInfo.userId == item.memberData.userInfo.userId }
                    this.insertEndByPriority(item.memberData)
                }
            }
            // Matches by userId, because the queued object is a fresh copy.
            FcrUIMemberCacheOperationType.Remove -> {
                this.dataList.removeAll { it.userInfo.userId == item.memberData.userInfo.userId }
            }
            else -> {
                // nothing
            }
        }
    }

    /**
     * The order matters: processSortPriority reads isLocalUser and the audio and video flags set
     * by the two calls before it.
     */
    private fun processMemberData(memberData: FcrUIMemberData) {
        this.processUserInfo(memberData)
        this.processStreamInfo(memberData)
        this.processSortPriority(memberData)
    }

    private fun processUserInfo(memberData: FcrUIMemberData) {
        // The local user id is derived from roomId, so it is the same for every member of this
        // source.
        val localUserId = getLocalUserId(this@FcrUIMemberListDataSource.roomId)
        val userInfo: AgoraBaseUserInfo = memberData.userInfo
        memberData.isLocalUser = localUserId == userInfo.userId
        memberData.avatarColorStr = userInfo.userName.generateAvatarColor(context.resources)
        memberData.avatarStr = userInfo.userName.generateAvatar()
    }

    private fun processStreamInfo(memberData: FcrUIMemberData) {
        // Starts from all off with software devices, so a member with no streams ends up in that
        // state.
        memberData.isAudioOn = false
        memberData.isVideoOn = false
        memberData.isShareScreen = false
        memberData.audioDevice = MediaDeviceType.SOFT_WARE
        memberData.videoDevice = MediaDeviceType.SOFT_WARE

        // Flags are combined across streams. For audioDevice, videoDevice and isAudioOn, a later
        // stream overwrites what an earlier one set.
        memberData.streams.forEach { streamInfo: AgoraRteStreamInfo ->
            // 这里过滤主要是针对于 isShareScreen 标识用的
            if (AgoraRteVideoSourceType.SCREEN == streamInfo.videoSourceType
                || this.whiteBoardUserId == memberData.userInfo.userId) {
                memberData.isShareScreen = true
            }
            // PSTN marks only audio as hardware, while SIP and H323 mark both audio and video.
            when(streamInfo.connectorType) {
                AgoraRteRoomConnectorType.PSTN -> {
                    memberData.audioDevice = MediaDeviceType.HARD_WARE
                }
                AgoraRteRoomConnectorType.SIP, AgoraRteRoomConnectorType.H323 -> {
                    memberData.audioDevice = MediaDeviceType.HARD_WARE
                    memberData.videoDevice = MediaDeviceType.HARD_WARE
                }
                else -> {
                    // nothing
                }
            }

            // Checked after the connector, so an ERROR state overrides HARD_WARE for this stream.
            if (streamInfo.videoSourceState == AgoraRteMediaSourceState.ERROR) {
                memberData.videoDevice = MediaDeviceType.ERROR
            }
            if (streamInfo.audioSourceState == AgoraRteMediaSourceState.ERROR) {
                memberData.audioDevice = MediaDeviceType.ERROR
            }

            if (streamInfo.audioSourceType == AgoraRteAudioSourceType.MIC) {
                memberData.isAudioOn = streamInfo.isMicAudioEnable()
            }

            val roomId = this.roomId
            // Looked up for every stream. Without a room control, both the interpreter rule and
            // isVideoOn are skipped, so video stays off.
            val roomControl = FcrRoomControlManager.getRoomControl(roomId)
            if (roomControl != null) {
                if (roomControl is FcrMainRoomControl) {
                    roomControl.interpreterControl?.let {
                        val streamOwnerUserId = streamInfo.owner.userId
                        // An interpreter's audio counts as on whenever their mic device is open,
                        // whatever isMicAudioEnable says.
                        val interpreterUserIdArray = it.interpreterUserList.stream().map {
                                it.userId
                            }.toArray()
                        val isInterpreter = interpreterUserIdArray.contains(streamOwnerUserId)
                        val isOpenMic = streamInfo.isOpenMicAudioDevice()
                        if (isInterpreter && isOpenMic && isInterpreter && isOpenMic) {
                            memberData.isAudioOn = true
                        }
                    }
                }
                // Only camera streams set isVideoOn, and the last camera stream decides its value.
                if (AgoraRteVideoSourceType.CAMERA == streamInfo.videoSourceType) {
                    memberData.isVideoOn = AgoraRteMediaSourceState.OPEN == streamInfo.videoSourceState
                }
            }

            // This runs on every iteration, so whenever any PSTN stream exists, the last one's
            // audioSourceState decides isAudioOn over the mic and interpreter rules.
            memberData.streams.filter {
                streamInfo -> streamInfo.connectorType == AgoraRteRoomConnectorType.PSTN
            }.forEach {
                streamInfo -> memberData.isAudioOn = AgoraRteMediaSourceState.OPEN == streamInfo.audioSourceState
            }
        }
    }

    /**
     * The first matching rule wins. A host with the camera off still ranks as Host, while an
     * ordinary member with both mic and camera on gets BothOpen.
     */
    private fun processSortPriority(memberData: FcrUIMemberData) {
        when {
            memberData.isLocalUser -> memberData.sortingPriority = FcrUIMemberSortingPriority.MySelf
            memberData.userInfo.role == AgoraRteRole.HOST -> memberData.sortingPriority = FcrUIMemberSortingPriority.Host
            memberData.userInfo.role == AgoraRteRole.COHOST -> memberData.sortingPriority = FcrUIMemberSortingPriority.CoHost
            memberData.isAudioOn && memberData.isVideoOn -> memberData.sortingPriority = FcrUIMemberSortingPriority.BothOpen
            memberData.isVideoOn -> memberData.sortingPriority = FcrUIMemberSortingPriority.CameraOpen
            memberData.isAudioOn -> memberData.sortingPriority = FcrUIMemberSortingPriority.MicrophoneOpen
            else -> memberData.sortingPriority = FcrUIMemberSortingPriority.None
        }
    }
}

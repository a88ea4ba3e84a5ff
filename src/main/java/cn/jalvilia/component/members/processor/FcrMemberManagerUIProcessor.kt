/*
 * Tracks per-room counts of newly joined remote users and whether the waiting-room tab should be
 * shown, and publishes both as LiveData for the member-list UI. initManagerUIProcessor must run
 * first: it attaches a user observer to the main room and an observer of the local user's
 * waiting-room join status. That status observer attaches or detaches the same user observer on
 * the waiting room it names. Join and leave callbacks flow through refreshUserCount into the
 * per-room LiveData. releaseManagerUIProcessor detaches the main-room observer and the status
 * observer, and drops every count.
 */
package cn.jalvilia.component.members.processor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import cn.jalvilia.component.members.interfaces.IFcrMemberManagerUIProcessor
import cn.jalvilia.component.waitingroom.manager.FcrWaitingRoomManager
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.utils.getWaitingRoomMembersList
import cn.jalvilia.utils.isShowWaitingRoomTab
import cn.jalvilia.utils.isWaitingRoomPrivilege
import cn.jalvilia.utils.rooIdIsWaitingRoom
import cn.jalvilia.utils.waitingRoomCountGreaterThanZero

import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.bean.FcrUserJoinedEvent
import io.agora.agoracore.core2.bean.FcrUserLeftEvent
import io.agora.agoracore.core2.control.observer.FcrUserObserver
import io.agora.core.common.log.LogX

import java.lang.ref.WeakReference

class FcrMemberManagerUIProcessor : IFcrMemberManagerUIProcessor {

    /**
     * The engine is held weakly, so this processor does not by itself keep the engine reachable.
     */
    private var coreEngineWeakReference: WeakReference<FcrCoreEngine>? = null

    /**
     * Set in initManagerUIProcessor, then switched by waiting-room join status and by user joins
     * or leaves in a waiting room.
     */
    private var tabDisplayLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Emits Pair(roomId, "") once per join batch, so the second element is always empty here.
     */
    private var newUserJoinRoomLiveData: MutableLiveData<Pair<String, String>> = MutableLiveData()

    /**
     * Kept so releaseManagerUIProcessor can detach the user observer from the room it was first
     * attached to.
     */
    private var mainRoomId = ""

    /**
     * Map<roomId, 新用户加入数>
     */
    private val roomUserCountMap = mutableMapOf<String, MutableLiveData<Triple<String, Int, Boolean>>>()

    override fun getTabDisplayLiveData(): LiveData<Boolean> {
        return tabDisplayLiveData
    }

    /**
     * Pending audio/video permission requests per room, created with 0 on first use.
     */
    private val applyPermissionCountMap = mutableMapOf<String, MutableLiveData<Int>>()

    override fun getApplyPermissionCountLiveData(roomId: String): LiveData<Int> =
        applyPermissionCountMap.getOrPut(roomId) { MutableLiveData(0) }

    override fun setApplyPermissionCount(roomId: String, count: Int) {
        applyPermissionCountMap.getOrPut(roomId) { MutableLiveData(0) }.value = count
    }

    override fun initManagerUIProcessor(
        coreEngine: FcrCoreEngine,
        roomId: String
    ): IFcrMemberManagerUIProcessor {
        this.coreEngineWeakReference = WeakReference(coreEngine)
        this.mainRoomId = roomId
        FcrWaitingRoomManager.getInstance().getLocalUserWaitingRoomJoinStatuesLiveData()
            .observeForever(localUserWaitingRoomJoinStatusObserver)
        FcrRoomControlManager.getRoomControl(roomId)?.userControl?.addObserver(roomUserObserver)
        tabDisplayLiveData.value = isShowWaitingRoomTab()
        return this
    }

    override fun getNewUserJoinLiveData(): LiveData<Pair<String, String>> {
        return newUserJoinRoomLiveData
    }

    /**
     * Entries are created lazily with Triple(roomId, 0, false), where the parts are room id, count
     * and needUpdate, so a room is never missing once asked for.
     */
    override fun getUserCountLiveData(roomId: String): LiveData<Triple<String, Int, Boolean>> {
        val room = roomUserCountMap[roomId]
        if (room != null) {
            return room
        } else {
            val userCountMutableLiveData = MutableLiveData<Triple<String, Int, Boolean>>()
            userCountMutableLiveData.value = Triple(roomId, 0, false)
            roomUserCountMap[roomId] = userCountMutableLiveData
            return userCountMutableLiveData
        }
    }

    /**
     * The cast always succeeds because getUserCountLiveData only returns MutableLiveData instances
     * taken from or put into roomUserCountMap.
     */
    private fun innerGetUserCountLiveData(roomId: String): MutableLiveData<Triple<String, Int, Boolean>> {
        return getUserCountLiveData(roomId) as MutableLiveData<Triple<String, Int, Boolean>>
    }

    /**
     * The stored count is replaced rather than added to, and setting value requires the main
     * thread.
     */
    override fun notifyUserCountChange(roomId: String, count: Int, needUpdate: Boolean) {
        innerGetUserCountLiveData(roomId).value = Triple(roomId, count, needUpdate)
    }

    /**
     * Resets the room to count 0 with needUpdate false, which is the same state a new entry starts
     * with.
     */
    override fun cleanRoomUserNotViewed(roomId: String) {
        val v = innerGetUserCountLiveData(roomId)
        v.value = Triple(roomId, 0, false)
        LogX.i(TAG, "cleanRoomUserNotViewed roomId $roomId  v.value ${v.value}")
    }

    /**
     * Rooms whose id differs from this one get needUpdate true on joins.
     */
    private var currentRoomId = ""

    /**
     * Switching the current room also zeroes that room's count, so joins seen earlier are treated
     * as viewed.
     */
    override fun setCurrentRoomId(roomId: String) {
        currentRoomId = roomId
        cleanRoomUserNotViewed(roomId)
    }

    private fun getCurrentRoomId(): String = currentRoomId

    /**
     * it.first is the local join status and it.second the waiting room id. When joining, the tab
     * is shown only if the waiting-room member list is non-empty. When leaving, the tab is always
     * hidden.
     */
    private val localUserWaitingRoomJoinStatusObserver = Observer<Pair<Boolean, String>> {
        if (it.first) {
            if ((getWaitingRoomMembersList()?.size ?: 0) > 0) {
                tabDisplayLiveData.value = true
            }
            FcrRoomControlManager.getRoomControl(it.second)?.userControl?.addObserver(roomUserObserver)
        } else {
            tabDisplayLiveData.value = false
            FcrRoomControlManager.getRoomControl(it.second)?.userControl?.removeObserver(roomUserObserver)
        }
    }

    /**
     * One instance is shared between the main room and any waiting room, so callbacks tell rooms
     * apart by their roomId argument.
     */
    private val roomUserObserver = object : FcrUserObserver {

        override fun onRemoteUsersJoined(roomId: String, events: List<FcrUserJoinedEvent>) {
            super.onRemoteUsersJoined(roomId, events)
            LogX.i(TAG, "onRemoteUsersJoined roomId $roomId, events $events")
            // The tab is shown only for a waiting-room join when the local user has waiting-room
            // privilege and the waiting-room count is above zero.
            if (rooIdIsWaitingRoom(roomId) && isWaitingRoomPrivilege() && waitingRoomCountGreaterThanZero()) {
                tabDisplayLiveData.value = true
            }
            refreshUserCount(roomId, events.size, true)
            newUserJoinRoomLiveData.value = Pair(roomId, "")
        }

        override fun onRemoteUsersLeft(roomId: String, events: List<FcrUserLeftEvent>) {
            super.onRemoteUsersLeft(roomId, events)
            // The tab is hidden once a waiting-room leave drops the count to zero, whatever the
            // local user's privilege.
            if (rooIdIsWaitingRoom(roomId) && !waitingRoomCountGreaterThanZero()) {
                tabDisplayLiveData.value = false
            }
            // Leaves always pass isJoin false, so they never set needUpdate.
            refreshUserCount(roomId, events.size, false)
        }
    }

    /**
     * 刷新数量
     * 当前加入的此用户在当前展示的页面时，只刷新总人数无needUpdate标识，不刷新红点数量显示
     */
    private fun refreshUserCount(roomId: String, count: Int, isJoin: Boolean) {
        LogX.i(TAG, "refreshUserCount roomId $roomId, count $count, isJoin $isJoin")
        // An empty batch changes nothing, so the current triple is kept.
        if (count == 0) return

        // The flag is true when the event is for a room other than the current one. With current
        // room "A", 2 joins in "B" give Triple("B", 2, true), while 2 joins in "A" give
        // Triple("A", 2, false).
        val isCurrentRoom = roomId != getCurrentRoomId()
        val storedCount = innerGetUserCountLiveData(roomId).value?.second ?: 0
        val newCount = if (isJoin) storedCount + count else storedCount
        notifyUserCountChange(roomId, newCount, isCurrentRoom && isJoin)
    }

    /**
     * After clear, earlier-returned LiveData objects are no longer in the map, and later calls
     * create fresh entries starting at 0.
     */
    override fun releaseManagerUIProcessor() {
        FcrRoomControlManager.getRoomControl(mainRoomId)?.userControl?.removeObserver(roomUserObserver)
        FcrWaitingRoomManager.getInstance().getLocalUserWaitingRoomJoinStatuesLiveData().value?.let {
            if (it.first) {
                FcrRoomControlManager.getRoomControl(it.second)?.userControl?.removeObserver(roomUserObserver)
            }
        }
        FcrWaitingRoomManager.getInstance().getLocalUserWaitingRoomJoinStatuesLiveData()
            .removeObserver(localUserWaitingRoomJoinStatusObserver)
        roomUserCountMap.clear()
    }

    companion object {
        private val TAG = FcrMemberManagerUIProcessor::class.java.simpleName
    }

}

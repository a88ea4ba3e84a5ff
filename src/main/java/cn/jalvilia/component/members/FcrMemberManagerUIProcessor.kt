/*
 * Turns user join and leave callbacks and the local user's waiting-room status into LiveData that
 * member-list screens observe: a waiting-room tab flag, a last-join signal, per-room user-count
 * triples and per-room apply-permission counts. initManagerUIProcessor registers both observers
 * and seeds the tab flag. releaseManagerUIProcessor unregisters them and drops the per-room maps.
 * Per-room LiveData are created lazily on first get or set, so a screen may observe a room before
 * any event for it arrives.
 */
package cn.jalvilia.component.members

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import cn.jalvilia.component.members.interfaces.IFcrMemberManagerUIProcessor
import cn.jalvilia.component.waitingroom.manager.FcrWaitingRoomManager
import cn.jalvilia.log.LogX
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

import java.lang.ref.WeakReference

class FcrMemberManagerUIProcessor : IFcrMemberManagerUIProcessor {

    /**
     * A weak reference does not keep the engine reachable; it is replaced on every init.
     */
    private var coreEngineWeakReference: WeakReference<FcrCoreEngine>? = null

    private var tabDisplayLiveData = MutableLiveData<Boolean>()

    private var newUserJoinRoomLiveData = MutableLiveData<Pair<String, String>>()

    /**
     * Room given to init; release detaches roomUserObserver from this room, so it must be the room
     * attached in init.
     */
    private var mainRoomId = ""

    /**
     * Maps a room id to LiveData of (roomId, count, needUpdate); getUserCountLiveData adds an
     * entry the first time a room is asked for.
     */
    private val roomUserCountMap = mutableMapOf<String, MutableLiveData<Triple<String, Int, Boolean>>>()

    /**
     * When first is true, the tab is shown only if the waiting-room member list is non-empty, and
     * user events of the room named by second start reaching roomUserObserver; when false, the tab
     * is hidden and that room's observer is removed.
     */
    private val localUserWaitingRoomJoinStatusObserver =
        Observer<Pair<Boolean, String>> {
            if (it.first) {
                if ((getWaitingRoomMembersList()?.size ?: 0) > 0) {
                    tabDisplayLiveData.value = true
                }
                FcrRoomControlManager.getRoomControl(it.second)
                    ?.userControl
                    ?.addObserver(roomUserObserver)
            } else {
                tabDisplayLiveData.value = false
                FcrRoomControlManager.getRoomControl(it.second)
                    ?.userControl
                    ?.removeObserver(roomUserObserver)
            }
        }

    companion object {
        private val TAG = FcrMemberManagerUIProcessor::class.java.simpleName
    }

    /**
     * Serves the main room and any room attached by the waiting-room observer; it writes LiveData
     * through setValue, which only works on the main thread.
     */
    private val roomUserObserver = object : FcrUserObserver {
        override fun onRemoteUsersJoined(
            roomId: String,
            events: List<FcrUserJoinedEvent>
        ) {
            super.onRemoteUsersJoined(roomId, events)
            LogX.i(TAG, "onRemoteUsersJoined roomId $roomId, events $events")
            // The tab turns on only for a waiting-room event when the local user has waiting-room
            // privilege and the waiting room is not empty.
            if (rooIdIsWaitingRoom(roomId) && isWaitingRoomPrivilege() && waitingRoomCountGreaterThanZero()) {
                tabDisplayLiveData.value = true
            }
            refreshUserCount(roomId, events.size, true)
            // The second element is always empty, so observers learn only which room had a join.
            newUserJoinRoomLiveData.value = Pair(roomId, "")
        }

        override fun onRemoteUsersLeft(roomId: String, events: List<FcrUserLeftEvent>) {
            super.onRemoteUsersLeft(roomId, events)
            if (rooIdIsWaitingRoom(roomId) && !waitingRoomCountGreaterThanZero()) {
                tabDisplayLiveData.value = false
            }
            refreshUserCount(roomId, events.size, false)
        }

    }


    /**
     * Adds each join batch to the room's stored count, so three users joining room A after two
     * earlier joins yield (A, 5, …). Empty batches publish nothing, and leaves keep the count and
     * always send needUpdate false.
     */
    private fun refreshUserCount(roomId: String, count: Int, isJoin: Boolean) {
        LogX.i(TAG, "refreshUserCount roomId $roomId, count $count, isJoin $isJoin")
        if (count == 0) return
        // Joins are only flagged for update when they happen outside the current room
        val isCurrentRoom = roomId != currentRoomId
        val storedCount = innerGetUserCountLiveData(roomId).value?.second ?: 0
        val newCount = if (isJoin) storedCount + count else storedCount
        notifyUserCountChange(roomId, newCount, isCurrentRoom && isJoin)
    }

    override fun getTabDisplayLiveData(): LiveData<Boolean> {
        return tabDisplayLiveData
    }


    /**
     * The status observer is added with observeForever, so it has no lifecycle owner and stays
     * attached until release removes it. Returns this so calls can be chained.
     */
    override fun initManagerUIProcessor(coreEngine: FcrCoreEngine, roomId: String): IFcrMemberManagerUIProcessor {
        coreEngineWeakReference = WeakReference(coreEngine)
        mainRoomId = roomId
        FcrWaitingRoomManager.getInstance()
            .getLocalUserWaitingRoomJoinStatuesLiveData()
            .observeForever(localUserWaitingRoomJoinStatusObserver)
        FcrRoomControlManager.getRoomControl(roomId)
            ?.userControl
            ?.addObserver(roomUserObserver)
        // Seeds the flag from the current state, because the observers only report later changes.
        tabDisplayLiveData.value = isShowWaitingRoomTab()
        return this
    }

    override fun getNewUserJoinLiveData(): LiveData<Pair<String, String>> {
        return newUserJoinRoomLiveData
    }

    /**
     * A missing room gets a new LiveData seeded with (roomId, 0, false) and stored, so later
     * notifications reach the same instance the UI already observes.
     */
    override fun getUserCountLiveData(roomId: String): LiveData<Triple<String, Int, Boolean>> {
        return roomUserCountMap[roomId] ?: MutableLiveData<Triple<String, Int, Boolean>>().apply {
            value = Triple(roomId, 0, false)
            roomUserCountMap[roomId] = this
        }
    }

    private fun innerGetUserCountLiveData(roomId: String): MutableLiveData<Triple<String, Int, Boolean>> {
        // The cast holds because every entry in roomUserCountMap is created as MutableLiveData.
        return getUserCountLiveData(roomId) as MutableLiveData<Triple<String, Int, Boolean>>
    }


    override fun notifyUserCountChange(
        roomId: String,
        count: Int,
        needUpdate: Boolean
    ) {
        innerGetUserCountLiveData(roomId).value = Triple(roomId, count, needUpdate)
    }

    /**
     * Resets the room's entry to (roomId, 0, false) and creates the entry if it is absent.
     */
    override fun cleanRoomUserNotViewed(roomId: String) {
        val v = innerGetUserCountLiveData(roomId)
        v.value = Triple(roomId, 0, false)
        LogX.i(TAG, "cleanRoomUserNotViewed roomId $roomId  v.value ${v.value}")
    }

    private var currentRoomId = ""
    /**
     * Besides storing the room that refreshUserCount compares against for needUpdate, switching
     * rooms also clears that room's count.
     */
    override fun setCurrentRoomId(roomId: String) {
        currentRoomId = roomId
        cleanRoomUserNotViewed(roomId)
    }

    private val applyPermissionCountMap = mutableMapOf<String, MutableLiveData<Int>>()
    override fun getApplyPermissionCountLiveData(roomId: String): LiveData<Int> {
        // Created with 0 on the first get or set, so a read before any set sees 0.
        return applyPermissionCountMap.getOrPut(roomId) { MutableLiveData(0) }
    }

    override fun setApplyPermissionCount(roomId: String, count: Int) {
        applyPermissionCountMap.getOrPut(roomId) { MutableLiveData(0) }.value = count
    }

    /**
     * Detaches the user observer from mainRoomId and from any waiting room it was attached to. After
     * the maps are cleared, LiveData handed out earlier get no more updates, and later gets create
     * new instances.
     */
    override fun releaseManagerUIProcessor() {
        FcrRoomControlManager.getRoomControl(mainRoomId)
            ?.userControl
            ?.removeObserver(roomUserObserver)
        FcrWaitingRoomManager.getInstance()
            .getLocalUserWaitingRoomJoinStatuesLiveData()
            .value?.takeIf { it.first }?.let {
                FcrRoomControlManager.getRoomControl(it.second)
                    ?.userControl
                    ?.removeObserver(roomUserObserver)
            }
        FcrWaitingRoomManager.getInstance()
            .getLocalUserWaitingRoomJoinStatuesLiveData()
            .removeObserver(localUserWaitingRoomJoinStatusObserver)
        roomUserCountMap.clear()
        applyPermissionCountMap.clear()
    }
}

/*
 * Exposes two StateFlows, one for whether the waiting-room tag shows and one for the number of
 * waiting users. Both are driven by the room state LiveData and by user events in the waiting
 * room. initWaitingRoomTag subscribes roomStateObserver. When a waiting-room id reports entry,
 * that room's user control gets waitingRoomUsersChangeObserver and both flows are set from
 * waitingRoomCount(). Joins and leaves then re-read that count. Leaving detaches the user observer
 * and emits false and 0. releaseWaitingRoomTag resets the flows and unsubscribes from room state.
 */
package cn.jalvilia.component.waitingroom.tags

import androidx.lifecycle.Observer
import cn.jalvilia.component.waitingroom.interfaces.IFcrWaitingRoomTag
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.utils.waitingRoomCount
import io.agora.agoracore.core2.bean.FcrUserJoinedEvent
import io.agora.agoracore.core2.bean.FcrUserLeftEvent
import io.agora.agoracore.core2.control.observer.FcrUserObserver
import io.agora.agoracore.rte2.cmd.bean.AgoraUserUpdatedEvent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * des : 等候室标签相关实现类
 */
class FcrWaitingRoomTagImpl : IFcrWaitingRoomTag {


    //等候室标签状态
    private val waitingRoomTagStateFlow = MutableStateFlow(false)
    //等候室待审核用户数量
    private val waitingRoomCountStateFlow = MutableStateFlow(0)
    //当前已添加用户监听的等候室id
    private var observedWaitingRoomId: String? = null



    /**
     * observeForever keeps the observer until removeObserver is called, with no lifecycle
     * involved. Removing first keeps a single subscription across repeated calls. LiveData also
     * delivers its current value on subscribe, if it has one.
     */
    override fun initWaitingRoomTag() {
        // 清除之前的观察者
        removeRoomStateObserver()
        // 添加新的观察者
        FcrRoomControlManager.roomIdStateLiveData.observeForever(roomStateObserver)
    }

    override fun getWaitingRoomTagStateFlow(): StateFlow<Boolean> {
        return waitingRoomTagStateFlow
    }

    override fun getWaitingRoomCountStateFlow(): StateFlow<Int> {
        return waitingRoomCountStateFlow
    }



    /**
     * 更新等候室标签状态
     */
    private fun updateTagStateFlow(isShow : Boolean) {
        LogX.d(TAG,"updateTagStateFlow:$isShow")
        // tryEmit on a MutableStateFlow always succeeds, and an equal value is conflated, so
        // collectors are not notified again.
        waitingRoomTagStateFlow.tryEmit(isShow)
    }

    /**
     * 更新等候室用户数量
     */
    private fun updateCountStateFlow(count : Int) {
        LogX.d(TAG,"updateCountStateFlow:$count")
        waitingRoomCountStateFlow.tryEmit(count)
    }

    // 房间状态变化观察者
    private val roomStateObserver = Observer<Pair<String, Boolean>> {
        val waitingRoomId = it.first
        val isInRoom = it.second
        if (FcrRoomControlManager.isWaitingRoomId(waitingRoomId)) {
            if (isInRoom) { // 进入等候室 那么添加用户变化监听
                // This keeps the observer registered only once on that room's user control, even
                // if addObserver does not deduplicate.
                FcrRoomControlManager.getRoomControl(waitingRoomId)?.userControl?.removeObserver(waitingRoomUsersChangeObserver) //一定要先移除
                FcrRoomControlManager.getRoomControl(waitingRoomId)?.userControl?.addObserver(waitingRoomUsersChangeObserver)
                observedWaitingRoomId = waitingRoomId
                // The tag follows the count: for example, a count of 3 emits true and 3, and a
                // count of 0 emits false and 0.
                val count = waitingRoomCount()
                val isWaitingRoomTag = count > 0
                updateTagStateFlow(isWaitingRoomTag)
                updateCountStateFlow(count)
            } else { // 主动或者被动离开等候室 那么移除用户变化监听
                FcrRoomControlManager.getRoomControl(waitingRoomId)?.userControl?.removeObserver(waitingRoomUsersChangeObserver)
                updateTagStateFlow(false)
                updateCountStateFlow(0)
            }
        }
    }

    companion object {
        private const val TAG = "FcrWaitingRoomTagImpl"
    }


    // 等候室用户变化监听器
    private val waitingRoomUsersChangeObserver = object : FcrUserObserver{
        // Join and leave both recompute the whole count from waitingRoomCount() instead of
        // adjusting it by the size of the event list.
        override fun onRemoteUsersJoined(roomId : String ,events : List<FcrUserJoinedEvent>) {
            val count = waitingRoomCount()
            val isHasWaitingUser = count > 0
            updateTagStateFlow(isHasWaitingUser)
            updateCountStateFlow(count)
        }

        override fun onRemoteUsersLeft(roomId : String ,events : List<FcrUserLeftEvent>) {
            val count = waitingRoomCount()
            val isHasWaitingUser = count > 0
            updateTagStateFlow(isHasWaitingUser)
            updateCountStateFlow(count)
        }
        // User info updates do not change the waiting count, so nothing is emitted.
        override fun onUserInfoUpdated(roomId : String,event: AgoraUserUpdatedEvent) {}
    }

    /**
     * 移除房间状态观察者
     */
    private fun removeRoomStateObserver() {
        FcrRoomControlManager.roomIdStateLiveData.removeObserver(roomStateObserver)
    }

    /**
     * 释放资源
     */
    override fun releaseWaitingRoomTag() {
        // Collectors see false and 0 at once, before the room state subscription is removed.
        waitingRoomTagStateFlow.tryEmit(false)
        waitingRoomCountStateFlow.tryEmit(0)
        // 移除房间状态监听
        removeRoomStateObserver()
        // 移除等候室用户变化监听
        observedWaitingRoomId?.let { FcrRoomControlManager.getRoomControl(it)?.userControl?.removeObserver(waitingRoomUsersChangeObserver) }
        observedWaitingRoomId = null
    }




}

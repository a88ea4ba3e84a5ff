/*
 * Turns waiting-room activity into a LiveData of (isLeft, role) pairs and uses it to drive a
 * waiting-room notice in a notify layout. initWaitingRoom watches the manager's local join status.
 * On join it attaches a room-message observer and a user observer to the waiting-room control, and
 * on leave it detaches both. A remote user leaving posts (true, role) at once, while a join
 * message posts (false, null) two seconds later. initWaitingRoomMemberChangeObserver filters these
 * pairs, counts target-role users and either removes notice 1 or updates it with that count.
 */
package cn.jalvilia.ui.room

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cn.jalvilia.common.IUIProvider
import cn.jalvilia.component.members.room.main.FcrUIMemberListWrapperFragment
import cn.jalvilia.component.waitingroom.manager.FcrWaitingRoomManager
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.notify.FcrUiNotifyLayout
import cn.jalvilia.utils.getWaitingRoomControl
import cn.jalvilia.utils.getWaitingRoomTargetRolesString
import cn.jalvilia.utils.isWaitingRoomPrivilege

import io.agora.agoracore.core2.bean.FcrUserLeftEvent
import io.agora.agoracore.core2.control.api.FcrWaitingRoomControl
import io.agora.agoracore.core2.control.observer.FcrUserObserver
import io.agora.agoracore.core2.control.observer.FcrWaitingRoomObserver
import io.agora.agoracore.rte2.internal.bean.AgoraRteMessage

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FcrWaitingRoomViewModel : ViewModel() {

    private val waitingRoomMemberChangeNotifyLiveData =
        MutableLiveData<Pair<Boolean, String?>>()

    val waitingRoomMemberChangeLivedata: LiveData<Pair<Boolean, String?>>
        get() = waitingRoomMemberChangeNotifyLiveData

    /**
     * postValue lets observer callbacks call this off the main thread. Posts made before the main
     * thread runs are merged, so only the last pair is delivered.
     */
    fun updateWaitingRoomMemberChangeLivedata(isLeft: Boolean, role: String? = null) {
        waitingRoomMemberChangeNotifyLiveData.postValue(Pair(isLeft, role))
    }

    private var notifyObserver: FcrUserObserver = object : FcrUserObserver {

        // Posts one pair per callback, preferring a target-role departure, and carries the role so
        // the consumer can ignore departures of non-target roles.
        override fun onRemoteUsersLeft(roomId: String, events: List<FcrUserLeftEvent>) {
            super.onRemoteUsersLeft(roomId, events)
            val event = events.firstOrNull {
                getWaitingRoomTargetRolesString().contains(it.userInfo.role.value)
            } ?: events.lastOrNull()
            event?.let {
                updateWaitingRoomMemberChangeLivedata(true, it.userInfo.role.value)
            }
        }
    }

    fun initWaitingRoom(lifecycleOwner: LifecycleOwner) {
        FcrWaitingRoomManager.getInstance().getLocalUserWaitingRoomJoinStatuesLiveData().observe(lifecycleOwner, localUserWaitingRoomJoinStatuesObserver)
    }

    /**
     * The pair holds joined/left and a room id. Only a control that is an FcrWaitingRoomControl
     * gets observers.
     */
    private val localUserWaitingRoomJoinStatuesObserver = Observer<Pair<Boolean, String>> {
        if (it.first) {
            FcrRoomControlManager.getRoomControl(it.second)?.let { control ->
                if(control is FcrWaitingRoomControl) {
                    // Each observer is removed before it is added, so a repeated joined emission
                    // leaves one registration.
                    control.removeObserver(waitingRoomJoinedMessageObserver)
                    control.addObserver(waitingRoomJoinedMessageObserver)
                    control.userControl?.removeObserver(notifyObserver)
                    control.userControl?.addObserver(notifyObserver)
                }
            }
        } else {
            // On leave the control is looked up through getWaitingRoomControl, not through the
            // pair's room id.
            getWaitingRoomControl()?.userControl?.removeObserver(notifyObserver)
            getWaitingRoomControl()?.removeObserver(waitingRoomJoinedMessageObserver)
        }
    }

    internal val waitingRoomJoinedMessageObserver = object : FcrWaitingRoomObserver {

        override fun onRoomMessageReceived(roomId: String, message: AgoraRteMessage) {
            super<FcrWaitingRoomObserver>.onRoomMessageReceived(roomId, message)
            message.data?.let {
                // Reacts only for users with waiting-room privilege and only to the join message
                // key.
                if (isWaitingRoomPrivilege()
                    && it["messageKey"] == "USER_WAITING_ROOM_JOINED"
                ) {
                    // Refresh the waiting room member count a little after the join message
                    viewModelScope.launch {
                        // Runs in viewModelScope, so the delayed refresh is cancelled if the view
                        // model is cleared within the two seconds.
                        delay(2000)
                        updateWaitingRoomMemberChangeLivedata(false)
                    }
                }
            }
        }

    }
    fun initWaitingRoomMemberChangeObserver(
        provider: IUIProvider,
        fnlNotify: FcrUiNotifyLayout,
        fragmentManager: FragmentManager
    ) {

        waitingRoomMemberChangeLivedata.observe(
            provider.lifecycleOwner
        ) t@{
            if (isWaitingRoomPrivilege().not()) return@t
            // A departure whose role is not a target role is ignored. Join refreshes, whose first
            // value is false, always pass.
            if (it.first && !getWaitingRoomTargetRolesString().contains(it.second)) return@t
            // A departure only updates a notice that already exists, so leaving users never create
            // one.
            if (it.first && fnlNotify.adapter?.haveWaitingRoomNotify() != true) return@t
            // Counts users whose role is a target role, for example two of three users gives 2.
            // With no control or user list the count is 0.
            val size = (getWaitingRoomControl()?.userControl?.userList?.count {
                getWaitingRoomTargetRolesString().contains(it.role.value)
            } ?: 0)
            // A count of zero removes the notice with id 1 instead of showing an empty count.
            if(size <= 0) fnlNotify.removeNotify(
                1
            ) else {
                // The callback opens the member list. Dismissing the notice detaches the
                // join-message observer, so later joins refresh nothing until a new joined status
                // attaches it again.
                fnlNotify.controller?.waitingRoomMemberUpdate(
                    memberSize = size,
                    callback = {
                        FcrUIMemberListWrapperFragment.showMemberList(
                            roomId = provider.roomInfo?.roomId,
                            fragmentManager = fragmentManager,
                            containerViewId = R.id.fragment_container,
                            1
                        ) {}
                    }, onDismiss = {
                        getWaitingRoomControl()?.removeObserver(waitingRoomJoinedMessageObserver)
                    }
                )
            }
        }
    }

    companion object {
        const val TAG = "FcrWaitingRoomViewModel"
    }
}

/*
 * Shows a host the members of the waiting room and keeps that list current. setupObservers fills a
 * FcrUIMemberListDataSource with the eligible users, their streams and the owner of an active
 * whiteboard. The user and stream observers then add, update or delete entries in it. The data
 * source's reset callback calls updateListVisible, which sends the filtered list to the adapter,
 * shows or hides the empty view and posts a count-changed message. waitingControl is assigned in
 * initView before the base setup runs, and onDestroyView removes both observers and cleans the
 * data source.
 */
package cn.jalvilia.component.members.room.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import cn.jalvilia.component.members.adapter.FcrMemberListAdapter
import cn.jalvilia.component.members.data.FcrUIMemberData
import cn.jalvilia.component.members.data.FcrUIMemberDataSourceObserver
import cn.jalvilia.component.members.data.FcrUIMemberListDataSource
import cn.jalvilia.component.members.interfaces.FcrMemberListAdapterProvider
import cn.jalvilia.component.members.interfaces.FcrWaitingRoomListItemListener
import cn.jalvilia.component.members.interfaces.FcrWaitingRoomToolbarProvider
import cn.jalvilia.component.members.model.FcrMemberBottomToolbarOptions
import cn.jalvilia.component.members.model.MemberType
import cn.jalvilia.component.members.room.FcrBaseMemberListFragment
import cn.jalvilia.component.members.view.FcrMemberActionDialog
import cn.jalvilia.component.members.view.FcrMemberBottomToolbar
import cn.jalvilia.ui.databinding.FcrMemberWaitingListFragmentBinding
import androidx.lifecycle.ViewModel
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.utils.getWaitingRoomControl
import cn.jalvilia.utils.getWaitingRoomId
import cn.jalvilia.utils.getWaitingRoomTargetRolesString
import cn.jalvilia.utils.isWaitingRoomPrivilege
import cn.jalvilia.utils.notMe
import io.agora.agoracore.core2.bean.FcrUserJoinedEvent
import io.agora.agoracore.core2.bean.FcrUserLeftEvent
import io.agora.agoracore.core2.control.api.FcrWaitingRoomControl
import io.agora.agoracore.core2.control.observer.FcrStreamObserver
import io.agora.agoracore.core2.control.observer.FcrUserObserver
import io.agora.agoracore.rte2.cmd.bean.AgoraUserUpdatedEvent
import io.agora.agoracore.rte2.cmd.bean.AgoraUserUpdatedReason
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamEvent
import io.agora.agoracore.rte2.pub.bean.AgoraRteUserInfo
import io.agora.core.common.bus.FcrMessage
import io.agora.core.common.bus.FcrMessageBus

class FcrUIMemberWaitingListFragment : FcrBaseMemberListFragment<FcrMemberWaitingListFragmentBinding, ViewModel>() {

    /**
     * Created in setupObservers and read with !! by the observers and the list helpers, so those
     * paths need setupObservers to have run first.
     */
    private var dataSource: FcrUIMemberListDataSource? = null
    /**
     * True while the search box holds text, so updateListVisible runs the current query again
     * instead of showing the whole list.
     */
    private var isSearching = false
    /**
     * Every user, stream and whiteboard query in this fragment reads this control, so when it is
     * null no observers are added and resetList gets no users.
     */
    internal var waitingControl: FcrWaitingRoomControl? = null

    private fun getMemberAdapter(): FcrMemberListAdapter =
        adapter as FcrMemberListAdapter

    /**
     * The roles are those of the current data-source entries, without repeats, and the list is
     * empty when there is no data source; entries with roles A, A, B give [A, B].
     */
    private fun getWaitingRoomToolbarProvider(): FcrWaitingRoomToolbarProvider =
        object : FcrWaitingRoomToolbarProvider {
            override fun getWaitingRoomControl(): FcrWaitingRoomControl? = waitingControl

            override fun getEligibleWaitingUserRoles(): List<AgoraRteRole> =
                dataSource?.getDataList()?.map { it.userInfo.role }?.distinct() ?: emptyList()

            override fun hasWaitingRoomPrivilege(): Boolean = isWaitingRoomPrivilege()
        }

    override fun onCreateViewBinding(inflater: LayoutInflater, container: ViewGroup?): FcrMemberWaitingListFragmentBinding
            = FcrMemberWaitingListFragmentBinding.inflate(inflater, container, false)

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        // Assigned before super.initView so that any setup the base class runs from there finds
        // the control instead of null.
        waitingControl = getWaitingRoomControl()
        super.initView(inflater, container, savedInstanceState)
    }

    override fun getRecyclerView(): RecyclerView = (binding as FcrMemberWaitingListFragmentBinding).rvMember

    override fun createAdapter(): RecyclerView.Adapter<*> {
        // Uses the waiting-room id when there is one and falls back to roomId. Each row action
        // passes the member and waitingControl to FcrMemberActionDialog.
        return FcrMemberListAdapter(requireContext(), getWaitingRoomId() ?: roomId, null, object : FcrMemberListAdapterProvider {
            override fun getWaitingRoomItemListener(): FcrWaitingRoomListItemListener? = object : FcrWaitingRoomListItemListener {
                override fun onRemoveClick(member: FcrUIMemberData) {
                    FcrMemberActionDialog.performRemoveFromWaitingRoom(
                        requireContext(), member, waitingControl, activity)
                }

                override fun onAdmitClick(member: FcrUIMemberData) {
                    FcrMemberActionDialog.performAdmitToMainRoom(requireContext(), member, waitingControl)
                }

                override fun onChatClick(userInfo: AgoraBaseUserInfo) {
                    FcrMemberActionDialog.performPrivateChatFromWaitingRoom(
                        requireActivity(), userInfo, waitingControl,
                        parentFragmentManager, roomProvider
                    )
                }

                // Row actions use the same privilege check that the bottom toolbar provider
                // reports.
                override fun hasPrivilege(): Boolean = isWaitingRoomPrivilege()
            }
        }).apply { setMemberType(MemberType.WAITING) }
    }

    override fun setupObservers() {
        super.setupObservers()
        binding.root.setOnClickListener {
            // swallow clicks on the background
        }

        // Only onListReset updates the screen, because the per-index callbacks are empty; an add,
        // update or removal shows only once the data source reports a reset.
        dataSource = FcrUIMemberListDataSource(requireContext(), roomId, object : FcrUIMemberDataSourceObserver {
            override fun onListAdded_WZ4Q5Ns(index: Int) {}
            override fun onListUpdate_WZ4Q5Ns(index: Int) {}
            override fun onListRemoved_WZ4Q5Ns(index: Int) {}
            override fun onListReset() { updateListVisible() }
        })

        (binding as FcrMemberWaitingListFragmentBinding).fcrMembersSearch.setTextChangedListener {
            searchString(it)
        }
        // The observers are added before the snapshot below is read.
        waitingControl?.userControl?.addObserver(userObserver)
        waitingControl?.streamControl?.addObserver(streamObserver)

        // These are the users already in the waiting room, filtered by the same eligibility rule
        // that live joins use.
        val users = waitingControl?.userControl?.users?.values.orEmpty().filter { eligibleUser(it) }
        val streamsMap = waitingControl?.streamControl?.streams.orEmpty()
        val boardActiveInfo = waitingControl?.sharingControl?.boardControl?.boardActiveInfo
        // The whiteboard owner is passed only while the board is active and is null otherwise.
        val whiteBoardUSerId = if (boardActiveInfo?.isActive == true) {
            boardActiveInfo.ownerUserId
        } else {
            null
        }
        dataSource!!.resetList(users, streamsMap, whiteBoardUSerId)

    }

    override fun getBottomToolbarContainerView(): View? = (binding as FcrMemberWaitingListFragmentBinding).llMembersBottomBar.root

    override fun getMemberTypeForToolbar(): MemberType? = MemberType.WAITING

    override fun setupBottomToolbar() {
        val containerView = getBottomToolbarContainerView() ?: return
        val memberType = getMemberTypeForToolbar() ?: return
        bottomToolbar = FcrMemberBottomToolbar.create(
            requireActivity(),
            containerView,
            getWaitingRoomId() ?: roomId,
            FcrMemberBottomToolbarOptions(getWaitingRoomToolbarProvider())
        )
        bottomToolbar?.updateForMemberType(MemberType.WAITING)
        onBottomToolbarCreated(bottomToolbar)
    }

    companion object {
        private const val TAG = "FcrUIMemberWaitingListFragment"
    }

    /**
     * Applies live user changes to the data source. On a join or a role change, the user's streams
     * are looked up through FcrRoomControlManager by the callback's roomId, and an empty list is
     * used when no control is found.
     */
    private val userObserver = object: FcrUserObserver {
        override fun onRemoteUsersJoined(roomId: String, events: List<FcrUserJoinedEvent>) {
            events.forEach {
                if (eligibleUser(it.userInfo)) {
                    val user = it.userInfo
                    val streams = FcrRoomControlManager.getRoomControl(roomId)?.streamControl?.getStreamsByUserId(user.userId).orEmpty()
                    dataSource!!.add(user, streams)
                }
            }
        }

        override fun onRemoteUsersLeft(roomId: String, events: List<FcrUserLeftEvent>) {
            events.forEach {
                // Only eligible users are deleted when they leave, which is the same filter used
                // when adding them.
                if (eligibleUser(it.userInfo)) {
                    dataSource!!.delete(it.userInfo)
                }
            }
        }

        override fun onUserInfoUpdated(roomId: String, event: AgoraUserUpdatedEvent) {
            super.onUserInfoUpdated(roomId, event)
            // Only role changes are handled. An eligible user already in the list is updated in
            // place, an eligible user not yet in the list is added with their streams, and a user
            // who is no longer eligible is deleted.
            if (event.reason == AgoraUserUpdatedReason.ROLE) {
                event.modifiedUser.forEach {
                    if (eligibleUser(it)) {
                        if (rememberListContainsUser(dataSource!!.getDataList(), it)) {
                            dataSource!!.update(it)
                        } else {
                            val streams = FcrRoomControlManager.getRoomControl(roomId)?.streamControl?.getStreamsByUserId(it.userId).orEmpty()
                            dataSource!!.add(it, streams)
                        }
                    } else {
                        dataSource!!.delete(it)
                    }
                }
            }
        }
    }

    /**
     * Compares userId only, so an entry still counts as present when its other fields differ from
     * targetUser.
     */
    private fun rememberListContainsUser(list: List<FcrUIMemberData>, targetUser: AgoraBaseUserInfo): Boolean =
        list.any { it.userInfo.userId == targetUser.userId }

    /**
     * Passes each changed stream to the data source without checking whether its owner is
     * eligible.
     */
    private val streamObserver = object : FcrStreamObserver {
        override fun onStreamsAdded(roomId: String, event: List<AgoraRteStreamEvent>) {
            event.forEach { dataSource!!.updateWithStreamAdd(it.modifiedStream) }
        }

        override fun onStreamsRemoved(roomId: String, event: List<AgoraRteStreamEvent>) {
            event.forEach { dataSource!!.updateWithStreamRemove(it.modifiedStream) }
        }

        override fun onStreamsUpdated(roomId: String, event: List<AgoraRteStreamEvent>) {
            event.forEach { dataSource!!.update(it.modifiedStream) }
        }
    }

    /**
     * Runs on every list reset and posts the count-changed message each time, even while a search
     * is active.
     */
    private fun updateListVisible() {
        // Applies the eligibility filter again so that only target-role users other than the one
        // excluded by notMe appear or count as empty.
        val list = dataSource!!.getDataList().filter { eligibleUser(it.userInfo) }
        FcrMessageBus.get(roomId).post(FcrMessage("msg_waiting_room_user_count_changed"))
        if (isSearching) {
            searchString((binding as FcrMemberWaitingListFragmentBinding).fcrMembersSearch.getText())
        } else {
            (binding as FcrMemberWaitingListFragmentBinding).vEmpty.root.isVisible = list.isEmpty()
            // The array round trip gives the adapter a new list object, separate from the data
            // source's own list.
            getMemberAdapter().refresh(list.toTypedArray().toList())
        }
    }

    /**
     * An empty query leaves search mode and shows the full list. Otherwise a name matches when it
     * contains the query, ignoring case, and the role value is in the target roles; for example,
     * "an" matches "Anna" and "DAN".
     */
    private fun searchString(str: String) {
        if (str.isEmpty()) {
            isSearching = false
            updateListVisible()
        } else {
            isSearching = true
            val searchMembers = dataSource!!.getDataList()
                .filter {
                    it.userInfo.userName.lowercase().contains(str.lowercase())
                    &&
                    getWaitingRoomTargetRolesString().contains(it.userInfo.role.value)
                }
            getMemberAdapter().refresh(searchMembers)
            (binding as FcrMemberWaitingListFragmentBinding).vEmpty.root.isVisible = searchMembers.isEmpty()
        }
    }

    /**
     * With no waiting-room id nobody is eligible. Otherwise the role value must be in
     * getWaitingRoomTargetRolesString and notMe must return true for the waiting-room id and the
     * userId.
     */
    private fun eligibleUser(user: AgoraBaseUserInfo): Boolean {
        val waitingRoomId = getWaitingRoomId() ?: return false
        return (user.role.value in getWaitingRoomTargetRolesString()) &&
            notMe(waitingRoomId, user.userId)
    }

    /**
     * The observers are removed before the data source is cleaned, so no callback can reach it
     * after clean, and then the base teardown runs.
     */
    override fun onDestroyView() {
        waitingControl?.userControl?.removeObserver(userObserver)
        waitingControl?.streamControl?.removeObserver(streamObserver)
        dataSource?.clean()
        super.onDestroyView()
    }
}

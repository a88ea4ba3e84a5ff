/*
 * Shows the main-room member list in guest mode: it fills a FcrUIMemberListDataSource from the
 * room's visible users, its streams and the owner of the active board, and passes that list to a
 * FcrMemberListAdapter. setupObservers must run first, because it creates the lateinit data source
 * that every helper and callback below reads. It then registers listeners for users, streams,
 * interpreters, the whiteboard, microphone volume, breakout groups, video-window focus, spotlights
 * and recording events. Those callbacks change the data source, which reports back through its own
 * observer so the adapter and dialog can refresh. A text search filters the shown rows by user
 * name without changing the data source, and onDestroyView removes every listener through
 * cleanData.
 */
package cn.jalvilia.component.members.room.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.jalvilia.common.room.FcrRoomEventListener
import cn.jalvilia.common.room.FcrRoomEventManager
import cn.jalvilia.component.members.FcrMemberListManager
import cn.jalvilia.component.members.adapter.FcrMemberListAdapter
import cn.jalvilia.component.members.data.FcrUIMemberDataSourceObserver
import cn.jalvilia.component.members.data.FcrUIMemberListDataSource
import cn.jalvilia.component.members.model.MemberListBottomHint
import cn.jalvilia.component.members.model.MemberType
import cn.jalvilia.component.members.room.FcrBaseMemberListFragment
import cn.jalvilia.component.members.utils.FcrMemberRoomUtils
import cn.jalvilia.component.members.view.FcrMemberBottomToolbar
import cn.jalvilia.log.LogX
import cn.jalvilia.scene.provider.FcrUIInterpretationProvider
import cn.jalvilia.scene.provider.FcrUIVideoWindowProvider
import cn.jalvilia.scene.provider.FcrUIVideoWindowProviderObserver
import cn.jalvilia.ui.databinding.FcrMembersListFragmentBinding
import androidx.lifecycle.ViewModel
import cn.jalvilia.ui.share.FcrUISharedSettingDataSource
import cn.jalvilia.ui.share.FcrUISharedSpeakerSpotlightDataSource
import cn.jalvilia.utils.getLocalUserId
import cn.jalvilia.utils.getVisibleMainRoomUserList
import cn.jalvilia.utils.shouldFilterBreakoutSubRoomUser
import cn.jalvilia.video.window.model.FcrUIVideoWindowSpeakerSpotlightItem
import cn.jalvilia.video.window.remote.SpeakerSpotlightPoolCallback

import io.agora.agoracore.core2.bean.FcrInterpreterRoomInfo
import io.agora.agoracore.core2.bean.FcrInterpreterState
import io.agora.agoracore.core2.bean.FcrInterpreterUserInfo
import io.agora.agoracore.core2.bean.FcrSubRoomUserJoinedEvent
import io.agora.agoracore.core2.bean.FcrSubRoomUserLeftEvent
import io.agora.agoracore.core2.bean.FcrUserJoinedEvent
import io.agora.agoracore.core2.bean.FcrUserLeftEvent
import io.agora.agoracore.core2.control.api.FcrMainRoomControl
import io.agora.agoracore.core2.control.board.bean.FcrBoardInactiveReason
import io.agora.agoracore.core2.control.observer.FcrGroupObserver
import io.agora.agoracore.core2.control.observer.FcrInterpreterObserver
import io.agora.agoracore.core2.control.observer.FcrMobileMediaObserver
import io.agora.agoracore.core2.control.observer.FcrStreamObserver
import io.agora.agoracore.core2.control.observer.FcrUserObserver
import io.agora.agoracore.core2.control.board.FcrWhiteboardObserver
import io.agora.agoracore.rte2.cmd.bean.AgoraUserUpdatedEvent
import io.agora.agoracore.rte2.cmd.bean.AgoraUserUpdatedReason
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamEvent
import io.agora.agoracore.rte2.pub.bean.AgoraRteUserPropertiesUpdatedEvent
import io.agora.core.common.bus.FcrMessage
import io.agora.core.common.bus.FcrMessageBus

import java.util.ArrayList

internal class FcrUIMemberListFragment : FcrBaseMemberListFragment<FcrMembersListFragmentBinding, ViewModel>() {

    /**
     * Casts the base class's adapter on every read, which works because createAdapter always
     * returns a FcrMemberListAdapter.
     */
    private val memberAdapter get() = adapter as FcrMemberListAdapter

    /**
     * True only while a non-empty keyword filters the rows; while it is set, updateListVisible
     * still posts the member count but leaves the adapter and the empty view to searchString.
     */
    private var isSearching = false
    /**
     * Last text typed in the search box, kept so that a focus change can run the same filter
     * again.
     */
    private var guestSearchKeyword: String = ""

    /**
     * 窗口主要变化事件监听
     */
    private val videoWindowFocusObserver = object : FcrUIVideoWindowProviderObserver {

        // A locked window becomes a focused user id, worked out from the room, the window id and
        // whether it is a video window, so the list can mark that user.
        override fun onWindowLocked(
            windowId: String,
            isVideoWindow: Boolean,
            isSystemLocked: Boolean
        ) {
            updateMemberListFocusUserId(
                FcrMemberRoomUtils.focusUserIdFromWindowLockedEvent(roomId, windowId, isVideoWindow)
            )
        }

        // Any unlock clears the focus mark, whatever the reason.
        override fun onWindowUnlocked(reason: FcrUIVideoWindowProvider.FcrUIUnlockedWindowReason) {
            updateMemberListFocusUserId(null)
        }
    }

    /**
     * Stores the focus in the data source, then redraws either the full list when no search is
     * active or the same search again, so search results show the new focus mark too.
     */
    private fun updateMemberListFocusUserId(userId: String?) {
        dataSource.updateFocusUserId(userId)
        if (!isSearching) {
            updateListVisible()
        } else if (guestSearchKeyword.isNotEmpty()) {
            searchString(guestSearchKeyword)
        }
    }

    /**
     * Created in setupObservers; the recording listener checks isInitialized before it reads this.
     */
    private lateinit var dataSource: FcrUIMemberListDataSource

    /**
     * Read again on each access, so it can be null and every use below goes through safe calls.
     */
    internal val roomControl get() = roomProvider.baseRoomControl

    /**
     * Asks the breakout helper whether this user should be hidden from the main-room list, and
     * logs the answer with the user's id, name and role.
     */
    private fun shouldFilterSubRoomUser(user: AgoraBaseUserInfo): Boolean {
        val shouldFilter = shouldFilterBreakoutSubRoomUser(roomId, user.userId)
        LogX.i(TAG, "[breakout] shouldFilterSubRoomUser roomId=$roomId userId=${user.userId} userName=${user.userName} role=${user.role} shouldFilter=$shouldFilter")
        return shouldFilter
    }

    /**
     * Returns an empty list when there is no user control; otherwise it returns the helper's
     * visible main-room users, and the full user list is used only for the total in the log line.
     */
    private fun getFilteredMainRoomUsers(): List<AgoraBaseUserInfo> {
        val users = roomControl?.userControl?.userList ?: return emptyList()
        val filteredUsers = getVisibleMainRoomUserList(roomId)
        LogX.i(TAG, "[breakout] getFilteredMainRoomUsers roomId=$roomId total=${users.size} filtered=${filteredUsers.size}")
        return filteredUsers
    }

    /**
     * A user joining or leaving any sub-room rebuilds the whole visible list, because sub-room
     * membership decides who is shown here.
     */
    private val breakoutGroupObserver = object : FcrGroupObserver() {
        override fun onSubRoomUserJoined(event: FcrSubRoomUserJoinedEvent) {
            LogX.i(TAG, "[breakout] onSubRoomUserJoined refresh roomId=$roomId groupId=${event.groupId} userId=${event.userId}")
            refreshBreakoutVisibleMemberList()
        }

        override fun onSubRoomUserLeft(event: FcrSubRoomUserLeftEvent) {
            LogX.i(TAG, "[breakout] onSubRoomUserLeft refresh roomId=$roomId groupId=${event.groupId} userId=${event.userId}")
            refreshBreakoutVisibleMemberList()
        }
    }

    /**
     * The shared bottom toolbar goes into llMembersBottomBar and is built for guest members.
     */
    override fun getBottomToolbarContainerView() = binding.llMembersBottomBar

    override fun getMemberTypeForToolbar() = MemberType.GUEST

    /**
     * The toolbar hint follows the room's apply-permission count LiveData, turning each count into
     * an ApplyPermission hint; it is tied to the view lifecycle, so updates stop with the view.
     */
    override fun onBottomToolbarCreated(toolbar: FcrMemberBottomToolbar?) {
        toolbar?.setHintSources(viewLifecycleOwner, listOf(
            FcrMemberListManager.getInstance().getApplyPermissionCountLiveData(roomId) to {
                MemberListBottomHint.ApplyPermission(it)
            }
        ))
    }

    override fun getRecyclerView() = binding.rvMemberList

    /**
     * Row clicks go to onClickMember, and the adapter is put into guest mode as soon as it is
     * built.
     */
    override fun createAdapter(): RecyclerView.Adapter<*> {
        return FcrMemberListAdapter(
            requireContext(), roomId, {
                onClickMember(it)
            }
        ).also {
            it.setMemberType(MemberType.GUEST)
        }
    }

    /**
     * Order matters: the data source must exist before the first reset, the search listener, the
     * spotlight and focus setup, and before any observer is added, since all of them call into it.
     */
    override fun setupObservers() {
        // An empty listener makes the root clickable, so taps on blank areas are consumed here and
        // do not reach views behind the fragment.
        binding.root.setOnClickListener {
            // do nothing
        }
        // 数据源
        dataSource = FcrUIMemberListDataSource(requireContext(), roomId, object: FcrUIMemberDataSourceObserver {
            // A full reset pushes the new list, or the current search results, to the adapter
            // before updateListVisible posts the count and toggles the empty view.
            override fun onListReset() {
                val dataList = dataSource.getDataList()
                if (isSearching) searchString(guestSearchKeyword) else memberAdapter.refresh(dataList)
                updateListVisible()
                updateDialogIfNeeded(dataList)
            }

            // Single-row changes only pass the current list to updateDialogIfNeeded; the adapter
            // gets a new list on a full reset or through updateListVisible.
            override fun onListRemoved_WZ4Q5Ns(index: Int) {
                updateDialogIfNeeded(dataSource.getDataList())
            }

            override fun onListAdded_WZ4Q5Ns(index: Int) {
                updateDialogIfNeeded(dataSource.getDataList())
            }

            override fun onListUpdate_WZ4Q5Ns(index: Int) {
                updateDialogIfNeeded(dataSource.getDataList())
            }
        })

        // First fill uses the visible users, all streams, and the board owner id only while the
        // board is active, otherwise null.
        dataSource.resetList(getFilteredMainRoomUsers(),
            roomControl?.streamControl?.streams.orEmpty(),
            roomControl?.sharingControl?.boardControl?.let {
                if (it.boardActiveInfo?.isActive == true) {
                    it.boardActiveInfo?.ownerUserId
                } else {
                    null
                }
            })

        // Sorts once after the first fill, so the opening list is in the adapter's order before
        // any event arrives.
        memberAdapter.sortMemberListAndNotifyDataSetChanged()

        // Every change to the search text stores the keyword and filters again; an empty string
        // ends the search.
        binding.fcrMembersSearch.setTextChangedListener {
            guestSearchKeyword = it
            searchString(it)
        }

        // Runs only when the shared setting turns spotlight on. Each pooled item's audio stream id
        // is matched to a current stream, and that stream's owner is marked in both the adapter
        // and the data source; items with no matching stream are skipped. The callback is then
        // added so later pool changes keep both sides in step.
        if (FcrUISharedSettingDataSource.shared().spotLight) {
            val ssUserIds = mutableSetOf<String>()
            FcrUISharedSpeakerSpotlightDataSource.getSpotlightPool(roomId)?.spotlights?.forEach { item ->
                roomControl?.streamControl?.streamList?.firstOrNull { it.streamId == item.audioStreamId }?.let { streamInfo ->
                    memberAdapter.addSpotLightUserId(streamInfo.owner.userId)
                    ssUserIds.add(streamInfo.owner.userId)
                }
            }
            dataSource.updateSpotLightUserIds(ssUserIds)
            FcrUISharedSpeakerSpotlightDataSource.getSpotlightPool(roomId)?.addSpeakerSpotlightCallback(spotlightObserver)
        }

        // 窗口主要变化事件监听
        setupWindowFocus()
        // Every observer added here is removed again in cleanData, so a new one needs a matching
        // removal there.
        roomControl?.userControl?.addObserver(mainRoomUserObserver)
        FcrUIInterpretationProvider.getInterpreterControl(roomId)?.addObserver(interpreterObserver)
        roomControl?.streamControl?.addObserver(streamObserver)
        roomControl?.sharingControl?.boardControl?.addObserver(boardObserver)
        coreEngine.mobileMediaControl.addObserver(mediaObserver)
        (roomControl as? FcrMainRoomControl)?.groupControl?.addObserver(breakoutGroupObserver)
        FcrRoomEventManager.addListener(roomId, roomEventListener)
    }

    /**
     * Listeners are removed before the base class tears down the view, because several callbacks
     * touch binding and the adapter.
     */
    override fun onDestroyView() {
        cleanData()
        super.onDestroyView()
    }

    /**
     * Posts the data source's size on the room message bus even during a search, so with 5 members
     * and 2 search hits the message still carries 5. Outside a search it also shows the empty view
     * for an empty list and refreshes the adapter.
     */
    internal fun updateListVisible() {
        val list = dataSource.getDataList()
        FcrMessageBus.get(roomId).post(FcrMessage("msg_room_user_count_changed").apply {
            setDataInt(list.size)
        })
        if (!isSearching) {
            binding.vEmpty.root.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            memberAdapter.refresh(list)
        }
    }

    /**
     * 搜索
     */
    private fun searchString(str: String) {
        // Empty input leaves search mode and brings back the full list.
        if (str.isEmpty()) {
            isSearching = false
            updateListVisible()
            return
        } else {
            // Case is ignored on both sides, so typing "ANN" finds a user named "Joanna".
            isSearching = true
            // 按用户名过滤
            val searchMembers = dataSource.getDataList().filter {
                (it.userInfo.userName).lowercase().contains(str.lowercase())
            }
            // Only the adapter gets the filtered rows; the data source keeps the full list, so
            // clearing the search can restore it.
            memberAdapter.refresh(searchMembers)
            binding.vEmpty.root.visibility = if (searchMembers.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    /**
     * Does nothing when the room has no window provider. Removing before adding means a repeated
     * call still leaves one registration, and the current focus is then seeded so the list is
     * right before the first lock event.
     */
    private fun setupWindowFocus() {
        val provider = FcrUIVideoWindowProvider.get(roomId) ?: return
        provider.removeObserver(videoWindowFocusObserver)
        provider.addObserver(videoWindowFocusObserver)
        dataSource.updateFocusUserId(FcrMemberRoomUtils.getCurrentFocusUserId(roomId, coreEngine))
    }

    /**
     * Hides the keyboard, clears the data source and undoes every registration made in
     * setupObservers, including the spotlight callback and the room event listener.
     */
    private fun cleanData() {
        hideKeyboard()
        FcrUIVideoWindowProvider.get(roomId)?.removeObserver(videoWindowFocusObserver)
        dataSource.clean()
        roomControl?.userControl?.removeObserver(mainRoomUserObserver)
        FcrUIInterpretationProvider.getInterpreterControl(roomId)?.removeObserver(interpreterObserver)
        roomControl?.streamControl?.removeObserver(streamObserver)
        coreEngine.mobileMediaControl.removeObserver(mediaObserver)
        roomControl?.sharingControl?.boardControl?.removeObserver(boardObserver)
        (roomControl as? FcrMainRoomControl)?.groupControl?.removeObserver(breakoutGroupObserver)
        FcrUISharedSpeakerSpotlightDataSource.getSpotlightPool(roomId)?.removeSpeakerSpotlightCallback(spotlightObserver)
        FcrRoomEventManager.removeListener(roomId, roomEventListener)
    }

    /**
     * Keeps the data source in step with main-room user events, leaving out anyone the breakout
     * filter hides.
     */
    private val mainRoomUserObserver: FcrUserObserver = object :
        FcrUserObserver {
        // A joining user who belongs to a sub-room is deleted instead of added, so they never
        // appear; others are added with their current streams, or with an empty list when the
        // stream control is missing.
        override fun onRemoteUsersJoined(roomId: String, events: List<FcrUserJoinedEvent>) {
            LogX.i(TAG, "[breakout] onRemoteUsersJoined roomId=$roomId events=${events.map { it.userInfo.userId + ':' + it.userInfo.userName }}")
            events.forEach {
                val user = it.userInfo
                if (shouldFilterSubRoomUser(user)) {
                    LogX.i(TAG, "[breakout] onRemoteUsersJoined filtered userId=${user.userId} userName=${user.userName}")
                    dataSource.delete(user)
                    return@forEach
                }
                val streams = roomControl?.streamControl?.getStreamsByUserId(user.userId) ?: emptyList()
                LogX.i(TAG, "[breakout] onRemoteUsersJoined add userId=${user.userId} userName=${user.userName} streamCount=${streams.size}")
                dataSource.add(user, streams)
                //当该用户角色为HOST时，则更新底部工具栏
                if (user.role == AgoraRteRole.HOST) {
                    bottomToolbar?.updateForMemberType(MemberType.GUEST)
                }
            }
        }

        // Each leaving user's row is deleted whatever their role; the host check only decides
        // whether the toolbar is rebuilt.
        override fun onRemoteUsersLeft(roomId: String, events: List<FcrUserLeftEvent>) {
            events.forEach {
                //当离开的用户角色为HOST时，则更新底部工具栏
                if (it.userInfo.role == AgoraRteRole.HOST) {
                    bottomToolbar?.updateForMemberType(MemberType.GUEST)
                }
                dataSource.delete(it.userInfo)
            }
        }

        // Each changed user is updated when visible and deleted when the breakout filter now hides
        // them, so a user who moves into a sub-room drops out of the list.
        override fun onUserInfoUpdated(roomId: String, event: AgoraUserUpdatedEvent) {
            LogX.i(TAG, "[breakout] onUserInfoUpdated roomId=$roomId reason=${event.reason} users=${event.modifiedUser.map { it.userId + ':' + it.userName }}")
            event.modifiedUser.forEach {
                if (shouldFilterSubRoomUser(it)) {
                    LogX.i(TAG, "[breakout] onUserInfoUpdated delete filtered userId=${it.userId} userName=${it.userName}")
                    dataSource.delete(it)
                } else {
                    LogX.i(TAG, "[breakout] onUserInfoUpdated update visible userId=${it.userId} userName=${it.userName}")
                    dataSource.update(it)
                }

                // On a role change the toolbar is rebuilt for each changed user, and when the
                // local user is among them the adapter is told the new local role.
                if (event.reason == AgoraUserUpdatedReason.ROLE) {
                    bottomToolbar?.updateForMemberType(MemberType.GUEST)
                    if (it.userId == getLocalUserId(roomId)) {
                        memberAdapter.updateLocalRole(it.role)
                    }
                }
            }
        }

        // Applies the same update-or-delete rule as onUserInfoUpdated to the single changed user,
        // who may be null.
        override fun onUserPropertiesUpdated(
            roomId: String,
            event: AgoraRteUserPropertiesUpdatedEvent
        ) {
            super.onUserPropertiesUpdated(roomId, event)
            val modifiedUser = event.modifiedUser
            LogX.i(TAG, "[breakout] onUserPropertiesUpdated roomId=$roomId modifiedUser=${modifiedUser?.userId}:${modifiedUser?.userName} changedProperties=${event.changedProperties} cause=${event.cause}")
            modifiedUser?.let {
                if (shouldFilterSubRoomUser(it)) {
                    LogX.i(TAG, "[breakout] onUserPropertiesUpdated delete filtered userId=${it.userId} userName=${it.userName}")
                    dataSource.delete(it)
                } else {
                    LogX.i(TAG, "[breakout] onUserPropertiesUpdated update visible userId=${it.userId} userName=${it.userName}")
                    dataSource.update(it)
                }
            }

            // A change to interpreterLangCode sends one more update for a visible user, after the
            // update above.
            if (event.changedProperties?.containsKey("interpreterLangCode") == true) {
                event.modifiedUser?.let {
                    if (!shouldFilterSubRoomUser(it)) {
                        dataSource.update(it)
                    }
                }
            }
        }

        // Rebuilds the list from scratch with fresh users, streams and board owner, then sorts and
        // refreshes the count and empty view; the work is posted with runMainThread because it
        // touches the adapter and views.
        override fun onAllUserCountUpdated(sceneId: String, count: Int) {
            runMainThread {
                LogX.i(TAG, "[breakout] onAllUserCountUpdated sceneId=$sceneId count=$count")
                val filteredUsers = getFilteredMainRoomUsers()
                val streams = roomControl?.streamControl?.streams.orEmpty()
                LogX.i(TAG, "[breakout] onAllUserCountUpdated resetList users=${filteredUsers.map { it.userId + ':' + it.userName }} streamKeys=${streams.keys}")
                dataSource.resetList(filteredUsers,
                    streams,
                    roomControl?.sharingControl?.boardControl?.let {
                        if (it.boardActiveInfo?.isActive == true) {
                            it.boardActiveInfo?.ownerUserId
                        } else {
                            null
                        }
                    })
                memberAdapter.sortMemberListAndNotifyDataSetChanged()
                updateListVisible()
            }
        }

    }

    /**
     * Sends an update for every visible user, since the interpreter events do not say which rows
     * changed.
     */
    private fun updateAllUser() {
        getFilteredMainRoomUsers().forEach {
            dataSource.update(it)
        }
    }

    /**
     * Same rebuild as the first fill, used when breakout membership changes; it sorts afterwards
     * but does not call updateListVisible itself.
     */
    private fun refreshBreakoutVisibleMemberList() {
        dataSource.resetList(
            getFilteredMainRoomUsers(),
            roomControl?.streamControl?.streams.orEmpty(),
            roomControl?.sharingControl?.boardControl?.let {
                if (it.boardActiveInfo?.isActive == true) {
                    it.boardActiveInfo?.ownerUserId
                } else {
                    null
                }
            }
        )
        memberAdapter.sortMemberListAndNotifyDataSetChanged()
    }

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ) = FcrMembersListFragmentBinding.inflate(inflater, container, false)

    /**
     * Any interpreter state, user or room change refreshes every visible row through
     * updateAllUser.
     */
    private val interpreterObserver = object : FcrInterpreterObserver {
        override fun onInterpreterStateUpdated(roomId: String, state: FcrInterpreterState, operatorUser: AgoraBaseUserInfo?) {
            updateAllUser()
        }

        override fun onInterpreterUsersUpdated(roomId: String, users: ArrayList<FcrInterpreterUserInfo>, operatorUser: AgoraBaseUserInfo?) {
            updateAllUser()
        }

        override fun onInterpreterRoomListUpdated(roomId: String, rooms: ArrayList<FcrInterpreterRoomInfo>, operatorUser: AgoraBaseUserInfo?) {
            updateAllUser()
        }
    }

    /**
     * Stream events go to the data source one stream at a time; adds and removes have their own
     * calls so the owning user's row can gain or lose that stream.
     */
    private val streamObserver: FcrStreamObserver = object : FcrStreamObserver {
        override fun onStreamsAdded(
            roomId: String,
            event: List<AgoraRteStreamEvent>
        ) {
            event.forEach {
                dataSource.updateWithStreamAdd(it.modifiedStream)
            }
        }

        override fun onStreamsRemoved(
            roomId: String,
            event: List<AgoraRteStreamEvent>
        ) {
            event.forEach {
                dataSource.updateWithStreamRemove(it.modifiedStream)
            }
        }

        override fun onStreamsUpdated(
            roomId: String,
            event: List<AgoraRteStreamEvent>
        ) {
            event.forEach {
                dataSource.update(it.modifiedStream)
            }
        }

        // Finds the stream by scanning every user's streams in the room, then finds the row of
        // that stream's owner; an unknown stream or a missing row leaves the list untouched, and
        // the row update is posted to the main thread.
        override fun onStreamVolumeIndicationUpdated(
            roomId: String,
            streamId: String,
            volume: Int
        ) {
            // update item
            val streamInfo = roomControl?.streamControl?.streams?.values?.firstNotNullOfOrNull { streams ->
                streams.firstOrNull { it.streamId == streamId }
            }
            val targetData = streamInfo?.let { info ->
                dataSource.getDataList().firstOrNull { data ->
                    data.userInfo.userId == info.owner.userId
                }
            }
            targetData?.let { data ->
                runMainThread {
                    memberAdapter.updateVolume(data, volume, getRecyclerView())
                }
            }
        }
    }

    /**
     * Tracks the board owner shown in the list: the new owner id when the board turns active, null
     * when it turns inactive, the same rule used by the resets.
     */
    private val boardObserver: FcrWhiteboardObserver = object : FcrWhiteboardObserver {
        override fun onActive(ownerId: String, operatorUser: AgoraBaseUserInfo?) {
            dataSource.updateWhiteBoardUserId(ownerId)
        }

        override fun onInactive(reason: FcrBoardInactiveReason, operatorUser: AgoraBaseUserInfo?) {
            dataSource.updateWhiteBoardUserId(null)
        }
    }

    /**
     * Local microphone volume goes to the row flagged as the local user; without such a row the
     * value is dropped.
     */
    private val mediaObserver: FcrMobileMediaObserver = object : FcrMobileMediaObserver() {
        override fun onMicrophoneVolumeIndicationUpdated(volume: Int) {
            super.onMicrophoneVolumeIndicationUpdated(volume)
            val data = dataSource.getDataList().find { it.isLocalUser } ?: return
            memberAdapter.updateVolume(data, volume, getRecyclerView())
        }
    }

    /**
     * Each change copies the data source's spotlight id set, adds or removes the owner of the
     * item's audio stream and hands back the whole set, while the adapter is updated separately;
     * an item with no matching stream is ignored.
     */
    private val spotlightObserver: SpeakerSpotlightPoolCallback = object : SpeakerSpotlightPoolCallback {
        override fun onSpeakerSpotlightAdded(spotlightItem: FcrUIVideoWindowSpeakerSpotlightItem) {
            val streamInfo = roomControl?.streamControl?.streamList?.firstOrNull { it.streamId == spotlightItem.audioStreamId } ?: return
            memberAdapter.addSpotLightUserId(streamInfo.owner.userId)
            val userIds = dataSource.spotLightUserIds.toMutableSet().apply {
                add(streamInfo.owner.userId)
            }
            dataSource.updateSpotLightUserIds(userIds)
        }

        override fun onSpeakerSpotlightRemoved(spotlightItem: FcrUIVideoWindowSpeakerSpotlightItem) {
            val streamInfo = roomControl?.streamControl?.streamList?.firstOrNull { it.streamId == spotlightItem.audioStreamId } ?: return
            memberAdapter.removeSpotLightUserId(streamInfo.owner.userId)
            val userIds = dataSource.spotLightUserIds.toMutableSet().apply {
                remove(streamInfo.owner.userId)
            }
            dataSource.updateSpotLightUserIds(userIds)
        }
    }

    /**
     * Cloud recording changes redraw only the first row whose role is host, while client recording
     * changes redraw the row of the user named in the event; both do nothing before the data
     * source exists or when no row matches.
     */
    private val roomEventListener = object : FcrRoomEventListener {
        override fun onCloudRecordingChanged(action: FcrRoomEventListener.CloudRecordingAction) {
            if (!::dataSource.isInitialized) return
            // host用户处理
            val data = dataSource.getDataList().find { it.userInfo.role == AgoraRteRole.HOST } ?: return
            memberAdapter.updateSingleItem(data)
        }

        override fun onClientRecordingChanged(
            action: FcrRoomEventListener.ClientRecordingAction,
            data: FcrRoomEventListener.ClientRecordingEventData
        ) {
            if (!::dataSource.isInitialized) return
            val member = dataSource.getDataList().find { it.userInfo.userId == data.userId } ?: return
            memberAdapter.updateSingleItem(member)
        }
    }

    companion object {
        /**
         * Log tag used by every LogX call in this fragment.
         */
        private const val TAG = "FcrUIMemberListFragment"
    }

}

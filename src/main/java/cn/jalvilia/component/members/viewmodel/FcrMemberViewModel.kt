/*
 * Keeps the member panel of one room in step with live room events and publishes guest, audience,
 * local-user, count, spotlight, volume and search state as LiveData. Room, spotlight and
 * window-focus callbacks feed handlers that either change the guest data source, which reports
 * back through its observer and triggers a list rebuild, or re-read the audience list and counts
 * from the repository. While a guest or audience search is active, the automatic rebuilds hold
 * back so they do not replace the search results. The init block and reinitialize run the same
 * setup order, and release undoes each registration so the instance can be reinitialized later.
 */
package cn.jalvilia.component.members.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import cn.jalvilia.common.room.FcrRoomEventListener
import cn.jalvilia.common.room.FcrRoomEventListener.*
import cn.jalvilia.common.room.FcrRoomEventManager
import cn.jalvilia.component.members.data.FcrUIMemberData
import cn.jalvilia.component.members.data.FcrUIMemberDataSourceObserver
import cn.jalvilia.component.members.data.FcrUIMemberListDataSource
import cn.jalvilia.component.members.data.repository.FcrWebinarMemberRepository
import cn.jalvilia.component.members.model.MemberListRoleCategory
import cn.jalvilia.component.members.utils.FcrMemberPermissionCheckerUtils
import cn.jalvilia.component.members.utils.FcrMemberRoomUtils
import cn.jalvilia.log.LogX
import cn.jalvilia.scene.provider.FcrUIVideoWindowProvider
import cn.jalvilia.scene.provider.FcrUIVideoWindowProviderObserver
import cn.jalvilia.ui.share.FcrUISharedSettingDataSource
import cn.jalvilia.ui.share.FcrUISharedSpeakerSpotlightDataSource
import cn.jalvilia.utils.generateAvatar
import cn.jalvilia.utils.generateAvatarColor
import cn.jalvilia.video.window.model.FcrUIVideoWindowSpeakerSpotlightItem
import cn.jalvilia.video.window.remote.SpeakerSpotlightPoolCallback
import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.bean.FcrExDataSyncType
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.rte2.cmd.bean.AgoraUserUpdatedReason
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Bound to a single roomId for its whole life. The room id keys every registry lookup (event
 * manager, spotlight pool, video window provider), and coreEngine is only used to read the current
 * focus user when window focus is set up.
 */
class FcrMemberViewModel(
    application: Application,
    private val roomId: String,
    private val coreEngine: FcrCoreEngine,
) : AndroidViewModel(application) {

    companion object {
        private const val TAG = "FcrMemberViewModel"
    }

    /**
     * Source of room snapshots, audience queries, counts and paged audience search. Focus and
     * spotlight ids are pushed into it alongside the data source so both order members the same
     * way.
     */
    private val repository = FcrWebinarMemberRepository(application, roomId)

    /**
     * Guest list holder. It is nullable because release cleans it and reinitialize replaces it, so
     * every access goes through a safe call and falls back to an empty list.
     */
    private var dataSource: FcrUIMemberListDataSource? = null

    /**
     * Lazy so the very same callback instance is added in setupSpotLight and later removed in
     * release. A fresh object would not match the registered one.
     */
    private val spotlightObserver: SpeakerSpotlightPoolCallback by lazy { createSpotlightObserver() }

    /**
     * Turns window lock events into a focus user id. Unlocking always clears focus to null,
     * whatever the unlock reason is.
     */
    private val videoWindowFocusObserver =
        object : FcrUIVideoWindowProviderObserver {
            override fun onWindowLocked(windowId: String, isVideoWindow: Boolean, isSystemLocked: Boolean) {
                val userId = FcrMemberRoomUtils.focusUserIdFromWindowLockedEvent(roomId, windowId, isVideoWindow)
                applyFocusUserId(userId)
            }

            override fun onWindowUnlocked(reason: FcrUIVideoWindowProvider.FcrUIUnlockedWindowReason) {
                applyFocusUserId(null)
            }
        }

    // Loading state of the audience search
    private val _uiState = MutableLiveData<MemberListUiState>(MemberListUiState.Success)
    /**
     * Moves to Loading when a server page request starts, then to Success or Error when it
     * finishes. Local list rebuilds do not touch it.
     */
    val uiState: LiveData<MemberListUiState> = _uiState

    // Guest member list
    private val _guestMembers = MutableLiveData<List<FcrUIMemberData>>(emptyList())
    val guestMembers: LiveData<List<FcrUIMemberData>> = _guestMembers

    // Audience member list
    private val _audienceMembers = MutableLiveData<List<FcrUIMemberData>>(emptyList())
    val audienceMembers: LiveData<List<FcrUIMemberData>> = _audienceMembers

    // Local user data
    private val _localUser = MutableLiveData<FcrUIMemberData?>()
    val localUser: LiveData<FcrUIMemberData?> = _localUser

    // Count information
    private val _guestCount = MutableLiveData(0)
    val guestCount: LiveData<Int> = _guestCount

    private val _audienceCount = MutableLiveData(0)
    val audienceCount: LiveData<Int> = _audienceCount

    private val _totalCount = MutableLiveData(0)
    val totalCount: LiveData<Int> = _totalCount

    private val _handUpCount = MutableLiveData(0)
    val handUpCount: LiveData<Int> = _handUpCount

    private val _hasHandUp = MutableLiveData(false)
    val hasHandUp: LiveData<Boolean> = _hasHandUp

    private val _isSearching = MutableLiveData(false)
    val isSearching: LiveData<Boolean> = _isSearching

    // Member update events (for single member refresh)
    private val _singleMemberUpdate = MutableLiveData<SingleMemberUpdate?>()
    /**
     * Carries one row together with its index in the list it was found in, so the view can redraw
     * that row alone. It is never used for inserts or removals.
     */
    val singleMemberUpdate: LiveData<SingleMemberUpdate?> = _singleMemberUpdate

    // Local user role change event
    private val _localUserRoleChanged = MutableLiveData<AgoraRteRole?>()
    val localUserRoleChanged: LiveData<AgoraRteRole?> = _localUserRoleChanged

    // Role change cross list, need to refresh member list event
    private val _shouldRefreshMemberList = MutableLiveData<Boolean>()
    /**
     * Used as a pulse. handleRoleChanged posts true and then false about 100 ms later, so
     * observers react to the rising edge.
     */
    val shouldRefreshMemberList: LiveData<Boolean> = _shouldRefreshMemberList

    // Whether there is audience hand up ext data
    private val _hasAudienceData = MutableLiveData<Boolean>()
    /**
     * Mirrors whether the room currently has audience extended data. updateMemberLists only
     * re-queries the audience list while this is true.
     */
    val hasAudienceData: LiveData<Boolean> = _hasAudienceData

    // Current spotlight userId set
    private val _spotLightUserIds = MutableLiveData<Set<String>>(emptySet())
    val spotLightUserIds: LiveData<Set<String>> = _spotLightUserIds

    // Microphone volume update event
    private val _volumeUpdate = MutableLiveData<VolumeUpdate?>()
    val volumeUpdate: LiveData<VolumeUpdate?> = _volumeUpdate

    /** Whether the local user may see member counts (audience needs [FcrPermissionAction.ROOM_VIEW_USER_COUNT]). */
    private val _canViewUserCount = MutableLiveData(true)
    val canViewUserCount: LiveData<Boolean> = _canViewUserCount

    /** Whether the local user may see the security settings button in the header. */
    private val _showSettingsButton = MutableLiveData(false)
    val showSettingsButton: LiveData<Boolean> = _showSettingsButton

    /**
     * Shared by guest search and audience search, so starting either one cancels a pending
     * debounce of the other.
     */
    private var searchJob: Job? = null
    /**
     * 1-based page index for the audience server search. resetPagination sets it back to 1 and
     * loadMoreAudience advances it.
     */
    private var currentPage = 1
    private val pageSize = 50
    private var isLoadingMore = false
    private var hasMoreAudienceData = true
    /**
     * Holds every audience search page loaded so far for the current query. Page 1 replaces its
     * contents and later pages are appended to it.
     */
    private val audienceDataCache = mutableListOf<FcrUIMemberData>()

    /**
     * Last guest list published outside of search.
     */
    private var allMembersCache: List<FcrUIMemberData> = emptyList()

    /**
     * A non-empty value means an audience search is active. While it is, updateAudienceMembers
     * returns early and patchAudienceSearchListIfUserRenamed edits the cached rows instead.
     */
    private var currentAudienceSearchText: String = ""

    private var isReleased: Boolean = false

    /**
     * Category the local user had before the latest info update. handleRoleChanged uses it as the
     * old side of its comparison, because the lists may already hold the new role by then.
     */
    private var localUserPrevCategory: MemberListRoleCategory? = null

    /**
     * Single entry point for room events, registered with the event manager in init and
     * reinitialize and removed in release.
     */
    private val roomEventListener = object : FcrRoomEventListener {
        override fun onUserListUpdated(action: UserAction, data: UserEventData) {
            when (action) {
                UserAction.JOINED -> {
                    data.users.forEach { handleUserJoined(it) }
                }

                UserAction.LEFT -> {
                    data.users.forEach { handleUserLeft(it) }
                }

                // Bulk changes carry no per-user detail, so the lists and counts are rebuilt from
                // the current snapshots.
                UserAction.SYNCED, UserAction.DESYNCED, UserAction.COUNT_UPDATED -> {
                    refreshMemberListsAndCounts()
                }
                // handleRoleChanged must run before handleUserUpdated. The latter moves users
                // between lists and overwrites localUserPrevCategory, which would erase the old
                // category that the role check compares against.
                UserAction.INFO_UPDATED -> {
                    if (data.reason == AgoraUserUpdatedReason.ROLE) {
                        data.users.forEach { handleRoleChanged(it) }
                    }
                    data.users.forEach { handleUserUpdated(it) }
                }
                else -> {}
            }
        }

        override fun onStreamsChanged(action: StreamAction, data: StreamEventData) {
            when (action) {
                StreamAction.ADDED -> data.streams.forEach { handleStreamAdded(it) }
                StreamAction.REMOVED -> data.streams.forEach { handleStreamRemoved(it) }
                StreamAction.UPDATED -> data.streams.forEach { handleStreamUpdated(it) }
                StreamAction.VOLUME_UPDATED -> {
                    // Both the stream id and the volume must be present, otherwise the event is
                    // dropped.
                    val streamId = data.streamId ?: return
                    val volume = data.volume ?: return
                    handleVolumeUpdate(streamId, volume)
                }
                else -> {}
            }
        }

        override fun onApplicationChanged(
            applicationKey: String,
            action: ApplicationAction,
            data: ApplicationEventData
        ) {
            // Any application change is passed on, but only the hands-up key leads to a refresh.
            refreshAudienceIfHandsUp(applicationKey)
        }

        override fun onBoardStateChanged(action: BoardAction, data: BoardEventData) {
            // Whiteboard ownership changes a guest row's state, so the owner id is stored in the
            // data source and then the lists are rebuilt.
            val source = dataSource ?: return
            when (action) {
                BoardAction.ACTIVE -> {
                    source.updateWhiteBoardUserId(data.ownerId)
                    updateMemberLists()
                }
                BoardAction.INACTIVE -> {
                    source.updateWhiteBoardUserId(null)
                    updateMemberLists()
                }
                else -> {}
            }
        }

        // A privilege change can alter both the count visibility and the settings button, so both
        // are recomputed.
        override fun onPrivilegeChanged(action: PrivilegeAction, data: PrivilegeEventData) {
            updateViewUserCountPermission()
            updateShowSettingsButton()
        }

        override fun onInterpreterChanged(action: InterpreterAction) {
            when (action) {
                InterpreterAction.STATE_UPDATED,
                InterpreterAction.USERS_UPDATED -> {
                    // Interpreter state only affects guest rows, so the audience list is left as
                    // it is.
                    updateGuestMembers()
                }
                else -> {}
            }
        }

        override fun onExDataSyncTypeChanged(action: ExDataSyncAction, data: ExDataSyncEventData) {
            when (action) {
                ExDataSyncAction.ADDED -> {
                    // Any sync type that the repository counts as audience data turns the audience
                    // section on and loads it.
                    if (repository.isAudienceExDataSyncType(data.type)) {
                        _hasAudienceData.postValue(true)
                        updateAudienceMembers()
                        updateCounts()
                    }
                }
                ExDataSyncAction.REMOVED -> {
                    // Removal is matched only against userInfoAudience. It empties the audience
                    // list and the hand-up state directly instead of querying again.
                    if (data.type == FcrExDataSyncType.userInfoAudience) {
                        _hasAudienceData.postValue(false)
                        _audienceMembers.postValue(emptyList())
                        _handUpCount.postValue(0)
                        _hasHandUp.postValue(false)
                        updateCounts()
                    }
                }
                else -> {}
            }
        }

        override fun onMicVolumeUpdated(action: MediaAction, data: MediaEventData) {
            // Mic volume is reported against the local user's row. Nothing is posted if the guest
            // list does not contain the local user.
            val allMembers = dataSource?.getDataList() ?: emptyList()
            val localUser = allMembers.firstOrNull { it.isLocalUser } ?: return
            _volumeUpdate.postValue(VolumeUpdate(localUser.userInfo.userId, data.volume))
        }

        override fun onCloudRecordingChanged(action: CloudRecordingAction) {
            // Cloud recording state is drawn on the host row, so the first guest whose role is
            // HOST gets redrawn.
            notifyMemberByRole(AgoraRteRole.HOST)
        }

        override fun onClientRecordingChanged(action: ClientRecordingAction, data: ClientRecordingEventData) {
            notifyMemberByUserId(data.userId)
        }
    }

    /**
     * The data source has to exist before the listener is added, because events go straight into
     * it. loadInitialData runs last so it can read the focus and spotlight ids that the two setup
     * calls have just pushed.
     */
    init {
        initializeDataSource()

        FcrRoomEventManager.addListener(roomId, roomEventListener)

        setupSpotLight()

        setupWindowFocus()

        loadInitialData()
    }

    private fun initializeDataSource() {
        // Create data source
        dataSource = FcrUIMemberListDataSource(
            context = getApplication<Application>(),
            roomId = roomId,
            listener = createDataSourceObserver()
        )
    }

    /**
     * Adds, removals and resets trigger a full rebuild through updateMemberLists. Only an in-place
     * update posts a single row, and it looks that row up by its index in the current data list.
     */
    private fun createDataSourceObserver(): FcrUIMemberDataSourceObserver {
        return object : FcrUIMemberDataSourceObserver {
            override fun onListReset() {
                updateMemberLists()
            }

            override fun onListRemoved_WZ4Q5Ns(index: Int) {
                updateMemberLists()
            }

            override fun onListAdded_WZ4Q5Ns(index: Int) {
                updateMemberLists()
            }

            override fun onListUpdate_WZ4Q5Ns(index: Int) {
                val updatedMember = dataSource?.getDataList()?.getOrNull(index)
                if (updatedMember != null) {
                    _singleMemberUpdate.postValue(SingleMemberUpdate(updatedMember, index))
                }
            }
        }
    }

    /**
     * Reinitialize ViewModel after [release]
     * Re-creates the data source and re-registers all listeners
     */
    fun reinitialize() {
        // Does nothing unless release has run, so calling it twice cannot register the listeners
        // twice.
        if (!isReleased) {
            return
        }
        
        isReleased = false
        
        // Audience search and paging state is cleared, and the one-shot event LiveData values are
        // nulled so a new observer does not replay stale events.
        currentAudienceSearchText = ""
        audienceDataCache.clear()
        hasMoreAudienceData = false
        isLoadingMore = false
        
        _singleMemberUpdate.value = null
        _localUserRoleChanged.value = null
        _volumeUpdate.value = null
        _shouldRefreshMemberList.value = false

        initializeDataSource()

        FcrRoomEventManager.addListener(roomId, roomEventListener)

        setupSpotLight()

        setupWindowFocus()

        loadInitialData()
        
        LogX.d(TAG, "reinitialize: ViewModel re-initialized")
    }

    /**
     * Seeds the guest data source from repository snapshots of guest users, streams and the
     * whiteboard owner. The audience list is loaded only when audience ex-data exists, otherwise
     * it is set empty. Direct value assignment makes the state readable at once by the
     * updateLocalUser call further down.
     */
    private fun loadInitialData() {
        val guestUserInfos = repository.getGuestUserInfos()
        val streams = repository.getStreams()
        val whiteboardUserId = repository.getWhiteboardUserId()
        dataSource?.resetList(guestUserInfos, streams, whiteboardUserId)

        val hasAudienceData = repository.hasAudienceExDataSync()
        LogX.d(TAG, "loadInitialData guestCount=${guestUserInfos.size} hasAudience=$hasAudienceData")
        
        _hasAudienceData.value = hasAudienceData

        if (hasAudienceData) {
            updateAudienceMembers()
        } else {
            _audienceMembers.value = emptyList()
            _handUpCount.value = 0
            _hasHandUp.value = false
        }
        
        // The starting category is recorded here so the first role change of the local user has an
        // old value to compare against. It stays unset if the local user or its role is missing.
        repository.getLocalUser()?.role?.let { role ->
            localUserPrevCategory = getMemberListCategory(role)
        }

        updateCounts()
        updateLocalUser()
        updateViewUserCountPermission()
        updateShowSettingsButton()
    }

    /** Audience users may only see counts when they have the view-user-count permission. */
    private fun updateViewUserCountPermission() {
        val localUser = repository.getLocalUser()
        val canViewAudienceCount =
            if (localUser?.role == AgoraRteRole.AUDIENCE) {
                repository.getRoomControl()?.privilegeControl
                    ?.getLocalUserPermissionInfo(FcrPermissionAction.ROOM_VIEW_USER_COUNT)?.enable ?: false
            } else {
                true
            }
        if (canViewAudienceCount) {
            updateCounts()
        }
        _canViewUserCount.value = canViewAudienceCount
    }

    private fun updateShowSettingsButton() {
        val permissionChecker = FcrMemberPermissionCheckerUtils(repository.getRoomControl())
        // The decision comes from the permission checker built on the current room control.
        _showSettingsButton.postValue(permissionChecker.localUserCanViewSecuritySettings())
    }

    /**
     * Removing before adding keeps exactly one registration after reinitialize. The current focus
     * is applied at once so ordering is right before any lock event arrives. Without a provider
     * for the room, focus is never applied.
     */
    private fun setupWindowFocus() {
        val provider = FcrUIVideoWindowProvider.get(roomId) ?: return
        provider.removeObserver(videoWindowFocusObserver)
        provider.addObserver(videoWindowFocusObserver)
        applyFocusUserId(FcrMemberRoomUtils.getCurrentFocusUserId(roomId, coreEngine))
    }

    /**
     * The focus id goes to the repository as well as the data source, so guest ordering and
     * repository-built rows agree.
     */
    private fun applyFocusUserId(userId: String?) {
        repository.updateFocusUserId(userId)
        dataSource?.updateFocusUserId(userId)
    }

    private fun syncSpotLightUserIdsForSorting(ids: Set<String>) {
        repository.updateSpotLightUserIds(ids)
        dataSource?.updateSpotLightUserIds(ids)
    }

    /** Initialize spotlight state and listen for spotlight changes. */
    private fun setupSpotLight() {
        // Spotlight tracking is off entirely when the shared setting disables it or when there is
        // no room control. In that case the id set stays empty and no callback is registered.
        if (!FcrUISharedSettingDataSource.shared().spotLight) return
        val roomControl = repository.getRoomControl() ?: return

        val initialIds = mutableSetOf<String>()
        // A pool entry names an audio stream. Its owner is found by matching the stream id in the
        // current stream list, and entries with no matching stream are skipped.
        FcrUISharedSpeakerSpotlightDataSource.getSpotlightPool(roomId)?.spotlights?.forEach { item ->
            roomControl.streamControl?.streamList?.firstOrNull { it.streamId == item.audioStreamId }
                ?.owner?.userId?.let { initialIds.add(it) }
        }
        _spotLightUserIds.value = initialIds
        syncSpotLightUserIdsForSorting(initialIds)

        FcrUISharedSpeakerSpotlightDataSource.getSpotlightPool(roomId)?.addSpeakerSpotlightCallback(spotlightObserver)
    }

    private fun createSpotlightObserver(): SpeakerSpotlightPoolCallback =
        object : SpeakerSpotlightPoolCallback {
            override fun onSpeakerSpotlightAdded(spotlightItem: FcrUIVideoWindowSpeakerSpotlightItem) {
                val roomControl = repository.getRoomControl() ?: return
                val stream = roomControl.streamControl?.streamList
                    ?.firstOrNull { it.streamId == spotlightItem.audioStreamId } ?: return
                // The current set is copied so LiveData gets a new instance. Example: adding a
                // user id that is already present returns false, so nothing is posted and sorting
                // is not resynced.
                val ids = _spotLightUserIds.value?.toMutableSet() ?: mutableSetOf()
                if (ids.add(stream.owner.userId)) {
                    _spotLightUserIds.postValue(ids)
                    syncSpotLightUserIdsForSorting(ids)
                }
            }

            override fun onSpeakerSpotlightRemoved(spotlightItem: FcrUIVideoWindowSpeakerSpotlightItem) {
                val roomControl = repository.getRoomControl() ?: return
                val stream = roomControl.streamControl?.streamList
                    ?.firstOrNull { it.streamId == spotlightItem.audioStreamId } ?: return
                val ids = _spotLightUserIds.value?.toMutableSet() ?: mutableSetOf()
                // Removal follows the same path as adding. Only a real removal posts the set and
                // resyncs sorting.
                if (ids.remove(stream.owner.userId)) {
                    _spotLightUserIds.postValue(ids)
                    syncSpotLightUserIdsForSorting(ids)
                }
            }
        }

    private fun updateMemberLists() {
        // During a guest or audience search the published lists hold search results, so automatic
        // rebuilds are skipped to keep them.
        if (_isSearching.value == true) return

        updateGuestMembers()

        if (_hasAudienceData.value == true) {
            updateAudienceMembers()
        }

        updateCounts()

        updateLocalUser()
    }

    /**
     * Publishes the data source list as it is. Its ordering, including focus, spotlight and
     * whiteboard, comes from the data source.
     */
    private fun updateGuestMembers() {
        val members = dataSource?.getDataList() ?: emptyList()
        allMembersCache = members
        _guestMembers.postValue(members)
    }

    private fun updateAudienceMembers(forceRefreshAudienceUserId: String? = null) {
        // While an audience search is active the list shows server search results, so the local
        // audience snapshot is not published.
        if (currentAudienceSearchText.isNotEmpty()) {
            return
        }

        val audienceMembers = repository.getAudienceMembers()
        _audienceMembers.postValue(audienceMembers)

        // Hand-up state is derived from the same snapshot. Example: 3 raised hands out of 40
        // audience members gives a count of 3 and hasHandUp true.
        _handUpCount.postValue(audienceMembers.count { it.isHandUp })
        _hasHandUp.postValue(audienceMembers.any { it.isHandUp })

        // When a user id is given, that row's avatar color and initials are regenerated from the
        // current user name and the row is posted for a single redraw. This covers renames and
        // role moves into the audience.
        if (forceRefreshAudienceUserId != null) {
            val idx = audienceMembers.indexOfFirst { it.userInfo.userId == forceRefreshAudienceUserId }
            if (idx >= 0) {
                val m = audienceMembers[idx]
                val res = getApplication<Application>().resources
                m.avatarColorStr = m.userInfo.userName.generateAvatarColor(res)
                m.avatarStr = m.userInfo.userName.generateAvatar()
                _singleMemberUpdate.postValue(SingleMemberUpdate(m, idx))
            }
        }
    }

    /**
     * The total is the sum of the two repository counts. Example: 4 guests and 120 audience
     * members give 124.
     */
    private fun updateCounts() {
        val guestCount = repository.getGuestCount()
        val audienceCount = repository.getAudienceCount()

        _guestCount.postValue(guestCount)
        _audienceCount.postValue(audienceCount)
        _totalCount.postValue(guestCount + audienceCount)
        LogX.d(TAG, "updateCounts guest=$guestCount audience=$audienceCount")
    }

    private fun updateLocalUser() {
        val localUserInfo = repository.getLocalUser() ?: return
        val localUserId = localUserInfo.userId

        // The local row is looked up first in the published guest list, then in the audience list.
        // If it is in neither, it is built from the repository with its streams, the whiteboard
        // owner and its hand-up flag.
        val localUserData = _guestMembers.value?.firstOrNull {
            it.userInfo.userId == localUserId
        } ?: _audienceMembers.value?.firstOrNull {
            it.userInfo.userId == localUserId
        } ?: run {
            val userStreams = repository.getStreamsByUserId(localUserId)
            repository.convertToMemberData(localUserInfo, userStreams, repository.getWhiteboardUserId())
                .apply {
                    isHandUp = repository.getHandUpUserIds().contains(localUserId)
                }
        }

        // Set synchronously, which makes the new local row readable right after this returns.
        _localUser.value = localUserData
    }

    // Data refresh methods
    private fun notifyMemberByUserId(userId: String) {
        // Guest rows are checked before audience rows. The index posted belongs to whichever list
        // the user was found in.
        val guestList = dataSource?.getDataList() ?: emptyList()
        val guestIdx = guestList.indexOfFirst { it.userInfo.userId == userId }
        if (guestIdx >= 0) {
            _singleMemberUpdate.postValue(SingleMemberUpdate(guestList[guestIdx], guestIdx))
            return
        }
        val audienceList = _audienceMembers.value ?: emptyList()
        val audIdx = audienceList.indexOfFirst { it.userInfo.userId == userId }
        if (audIdx >= 0) {
            _singleMemberUpdate.postValue(SingleMemberUpdate(audienceList[audIdx], audIdx))
        }
    }

    // Refresh the first guest member with the specified role
    private fun notifyMemberByRole(role: AgoraRteRole) {
        val guestList = dataSource?.getDataList() ?: emptyList()
        // Only the first matching guest is redrawn, even if several guests share the role.
        val idx = guestList.indexOfFirst { it.userInfo.role == role }
        if (idx >= 0) {
            _singleMemberUpdate.postValue(SingleMemberUpdate(guestList[idx], idx))
        }
    }

    // Refresh member lists and counts together
    private fun refreshMemberListsAndCounts() {
        // The extra count refresh matters during a search, where updateMemberLists returns early
        // and would otherwise leave the counts stale.
        updateMemberLists()
        updateCounts()
    }

    // When hand raise state changes, ensure audience list and local user are updated uniformly
    private fun refreshAudienceIfHandsUp(applicationKey: String) {
        if (applicationKey == FcrSecurityAction.HANDS_UP.key) {
            // Launched on the view model scope so the LiveData reads and writes happen on its
            // dispatcher.
            viewModelScope.launch {
                if (_hasAudienceData.value == true) {
                    updateAudienceMembers()
                }
                updateLocalUser()
            }
        }
    }

    /**
     * Get users role category for member list
     * @param role User role
     * @return Member list category (GUEST or AUDIENCE), null means this user should not be added to member list
     */
    private fun getMemberListCategory(role: AgoraRteRole): MemberListRoleCategory? {
        // Guest roles are checked before audience roles, so a role the repository treats as both
        // counts as GUEST.
        return when {
            repository.isGuestRole(role) -> MemberListRoleCategory.GUEST
            repository.isAudienceRole(role) -> MemberListRoleCategory.AUDIENCE
            else -> null
        }
    }

    /**
     * Resolve old role from dataSource or audienceMembers. Return null when user is not in any list.
     */
    private fun resolveOldRoleFromLists(userId: String): AgoraRteRole? {
        // Searches the guest data source first, then the audience list, and returns the role
        // stored on the first row that matches.
        dataSource?.getDataList()?.firstOrNull { it.userInfo.userId == userId }?.userInfo?.role?.let { return it }
        _audienceMembers.value?.firstOrNull { it.userInfo.userId == userId }?.userInfo?.role?.let { return it }
        return null
    }

    /**
     * Resolve oldCategory: the local user uses the remembered category, other users are looked up in the lists.
     */
    private fun resolveOldCategoryFromLists(userId: String): MemberListRoleCategory? {
        val localUserId = repository.getLocalUser()?.userId
        // The local user is answered from the remembered category because the lists may already
        // reflect its new role.
        if (userId == localUserId) {
            return localUserPrevCategory
        }
        if (dataSource?.getDataList()?.any { it.userInfo.userId == userId } == true) {
            return MemberListRoleCategory.GUEST
        }
        if (_audienceMembers.value?.any { it.userInfo.userId == userId } == true) {
            return MemberListRoleCategory.AUDIENCE
        }
        return null
    }

    /**
     * A guest is inserted into the data source together with its current streams. An audience join
     * re-reads the whole audience list, and users of other roles only change the counts.
     */
    private fun handleUserJoined(user: AgoraBaseUserInfo) {
        LogX.d(TAG, "handleUserJoined userId=${user.userId} role=${user.role}")
        val userStreams = repository.getStreamsByUserId(user.userId)

        when (getMemberListCategory(user.role)) {
            MemberListRoleCategory.GUEST -> {
                dataSource?.add(user, userStreams)
            }
            MemberListRoleCategory.AUDIENCE -> {
                updateAudienceMembers()
            }
            null -> {}
        }

        updateCounts()
    }

    /**
     * Mirrors handleUserJoined: a guest row is deleted directly, an audience leave re-reads the
     * list, and counts are always refreshed.
     */
    private fun handleUserLeft(user: AgoraBaseUserInfo) {
        LogX.d(TAG, "handleUserLeft userId=${user.userId} role=${user.role}")

        when (getMemberListCategory(user.role)) {
            MemberListRoleCategory.GUEST -> {
                dataSource?.delete(user)
            }
            MemberListRoleCategory.AUDIENCE -> {
                updateAudienceMembers()
            }
            null -> {}
        }

        updateCounts()
    }

    /**
     * Only the local user's role change matters here, and only when it crosses the guest/audience
     * boundary. In that case a refresh pulse is emitted.
     */
    private fun handleRoleChanged(user: AgoraBaseUserInfo) {
        val localUserId = repository.getLocalUser()?.userId
        if (user.userId != localUserId) {
            return
        }

        val oldCategory = resolveOldCategoryFromLists(user.userId)
        val newCategory = getMemberListCategory(user.role)
        LogX.d(
            TAG,
            "handleRoleChanged localUser userId=${user.userId} role=${user.role} oldCategory=$oldCategory newCategory=$newCategory"
        )

        // Without a known previous category there is nothing to compare, so no pulse is sent.
        if (oldCategory == null) {
            LogX.w(TAG, "handleRoleChanged oldCategory is null, skip refresh")
            return
        }
        if (oldCategory != newCategory) {
            // Example: going from AUDIENCE to GUEST posts true and then false after 100 ms, so
            // observers see one change to true per crossing.
            _shouldRefreshMemberList.postValue(true)
            viewModelScope.launch {
                delay(100)
                _shouldRefreshMemberList.postValue(false)
            }
        }
    }

    /**
     * Picks one of three paths by comparing the category the lists remember with the one the new
     * role maps to. After that it patches any active audience search and, for the local user,
     * refreshes role-dependent state.
     */
    private fun handleUserUpdated(user: AgoraBaseUserInfo) {
        val oldCategory = resolveOldCategoryFromLists(user.userId)
        val newCategory = getMemberListCategory(user.role)
        val inDataSource = dataSource?.getDataList()?.any { it.userInfo.userId == user.userId } == true
        val inAudienceList = _audienceMembers.value?.any { it.userInfo.userId == user.userId } == true
        LogX.d(
            TAG,
            "handleUserUpdated userId=${user.userId} role=${user.role} oldCategory=$oldCategory newCategory=$newCategory inDataSource=$inDataSource inAudienceList=$inAudienceList"
        )

        when {
            // Case 1: Category really changed - move between lists
            oldCategory != null && newCategory != null && oldCategory != newCategory -> {
                // Example: a GUEST becoming AUDIENCE is deleted from the data source and then the
                // audience list is re-read with that user's avatar regenerated. Leaving AUDIENCE
                // has no removal step here.
                when (oldCategory) {
                    MemberListRoleCategory.GUEST -> dataSource?.delete(user)
                    MemberListRoleCategory.AUDIENCE -> {}
                }
                when (newCategory) {
                    MemberListRoleCategory.GUEST -> dataSource?.add(user, repository.getStreamsByUserId(user.userId))
                    MemberListRoleCategory.AUDIENCE -> updateAudienceMembers(forceRefreshAudienceUserId = user.userId)
                }
                updateCounts()
            }

            // Case 2: oldCategory unknown - add or update as needed
            oldCategory == null && newCategory != null -> {
                when (newCategory) {
                    MemberListRoleCategory.GUEST -> {
                        // The user may already be in the data source even though no category was
                        // resolved for it, so it is updated rather than added a second time.
                        if (inDataSource) {
                            dataSource?.update(user)
                        } else {
                            dataSource?.add(user, repository.getStreamsByUserId(user.userId))
                        }
                    }
                    MemberListRoleCategory.AUDIENCE -> {
                        updateAudienceMembers(forceRefreshAudienceUserId = user.userId)
                    }
                }
                updateCounts()
            }

            // Case 3: Same category - in-place update
            else -> {
                when (newCategory) {
                    MemberListRoleCategory.GUEST -> dataSource?.update(user)
                    MemberListRoleCategory.AUDIENCE -> {
                        updateAudienceMembers(forceRefreshAudienceUserId = user.userId)
                    }
                    null -> {}
                }
            }
        }

        // Runs on every update so that a rename during an active audience search still reaches the
        // displayed results.
        patchAudienceSearchListIfUserRenamed(user)

        val localUserId = repository.getLocalUser()?.userId
        // Recorded after the list moves so the next role comparison starts from this category. The
        // role event, settings button, counts and local row are all refreshed together.
        if (user.userId == localUserId) {
            localUserPrevCategory = newCategory
            _localUserRoleChanged.postValue(user.role)
            updateShowSettingsButton()
            updateCounts()
            updateLocalUser()
        }
    }

    /**
     * While [currentAudienceSearchText] is non-empty, [updateAudienceMembers] does nothing; patch the updated
     * audience row in [audienceDataCache] and republish the list so the row does not stay stale.
     */
    private fun patchAudienceSearchListIfUserRenamed(user: AgoraBaseUserInfo) {
        // Applies only during an active audience search, to users whose new role is audience and
        // whose row is already among the loaded search results.
        if (currentAudienceSearchText.isEmpty()) return
        if (getMemberListCategory(user.role) != MemberListRoleCategory.AUDIENCE) return
        val cacheIdx = audienceDataCache.indexOfFirst { it.userInfo.userId == user.userId }
        if (cacheIdx < 0) return
        // Edits the cached row in place with the new user info and regenerated avatar, then
        // republishes a copy of the cache with its hand-up state recomputed.
        audienceDataCache[cacheIdx].apply {
            userInfo = user
            val res = getApplication<Application>().resources
            avatarColorStr = user.userName.generateAvatarColor(res)
            avatarStr = user.userName.generateAvatar()
        }
        val list = audienceDataCache.toList()
        _audienceMembers.postValue(list)
        _handUpCount.postValue(list.count { it.isHandUp })
        _hasHandUp.postValue(list.any { it.isHandUp })
        val displayIdx = list.indexOfFirst { it.userInfo.userId == user.userId }
        if (displayIdx >= 0) {
            _singleMemberUpdate.postValue(SingleMemberUpdate(list[displayIdx], displayIdx))
        }
    }

    /**
     * Stream events are routed by the owner's role. Guest rows are changed through the data
     * source, while any audience stream change re-reads the audience list.
     */
    private fun handleStreamAdded(stream: AgoraRteStreamInfo) {
        when (getMemberListCategory(stream.owner.role)) {
            MemberListRoleCategory.GUEST -> {
                dataSource?.updateWithStreamAdd(stream)
            }
            MemberListRoleCategory.AUDIENCE -> {
                updateAudienceMembers()
            }
            null -> {}
        }
    }

    private fun handleStreamRemoved(stream: AgoraRteStreamInfo) {
        when (getMemberListCategory(stream.owner.role)) {
            MemberListRoleCategory.GUEST -> {
                dataSource?.updateWithStreamRemove(stream)
            }
            MemberListRoleCategory.AUDIENCE -> {
                updateAudienceMembers()
            }
            null -> {}
        }
    }

    private fun handleStreamUpdated(stream: AgoraRteStreamInfo) {
        when (getMemberListCategory(stream.owner.role)) {
            MemberListRoleCategory.GUEST -> {
                dataSource?.update(stream)
            }
            MemberListRoleCategory.AUDIENCE -> {
                updateAudienceMembers()
            }
            null -> {}
        }
    }

    private fun handleVolumeUpdate(streamId: String, volume: Int) {
        // Searches the streams of every user in the repository snapshot for the id. An unknown
        // stream id posts nothing.
        val streamUserId = repository.getStreams().values.flatten().find { stream ->
            stream.streamId == streamId
        }?.owner?.userId

        streamUserId?.let { userId ->
            _volumeUpdate.postValue(VolumeUpdate(userId, volume))
        }
    }

    /**
     * An empty query ends the search at once and restores the full lists. Otherwise the filter
     * runs after a 300 ms pause, and each new keystroke cancels the pending job.
     */
    fun searchGuestMembers(searchText: String) {
        searchJob?.cancel()

        if (searchText.isEmpty()) {
            _isSearching.value = false
            updateMemberLists()
            return
        }

        searchJob = viewModelScope.launch {
            // Debounce
            delay(300)

            _isSearching.value = true

            // Matching is case-insensitive substring matching on the user name, and results are
            // sorted by name. Example: "an" matches both "Anna" and "Dan".
            val searchTextLower = searchText.lowercase()
            val searchResults = (dataSource?.getDataList() ?: emptyList()).filter { member ->
                member.userInfo.userName.lowercase().contains(searchTextLower)
            }.sortedBy { it.userInfo.userName }

            // Written from inside the view model scope. Later automatic rebuilds leave it alone
            // because _isSearching is now true.
            _guestMembers.value = searchResults
        }
    }

    // Audience member search
    fun searchAudienceMembers(searchText: String) {
        // Cancelling the debounce also clears the loading guard, so a new query is never blocked
        // by the flag of the one it replaces.
        searchJob?.cancel()
        isLoadingMore = false

        // Stored before the debounce, so automatic audience refreshes are held back immediately
        // instead of after 300 ms.
        currentAudienceSearchText = searchText

        if (searchText.isEmpty()) {
            _isSearching.value = false
            updateAudienceMembers()
            return
        }

        searchJob = viewModelScope.launch {
            delay(300)
            _isSearching.value = true
            // Each new query starts again from page 1 with an empty cache.
            resetPagination()
            loadAudienceMembersFromServer(searchText, currentPage)
        }
    }

    fun loadMoreAudience(searchText: String) {
        // Ignored once the server reported no more pages or while a request is running. Example:
        // after page 1 says more data exists, this requests page 2.
        if (!hasMoreAudienceData || isLoadingMore) return

        currentPage++
        loadAudienceMembersFromServer(searchText, currentPage)
    }

    private fun loadAudienceMembersFromServer(searchText: String, page: Int) {
        // Only one request runs at a time, and the flag is cleared in the finally block whether
        // the request succeeds or fails.
        if (isLoadingMore) return
        isLoadingMore = true
        _uiState.value = MemberListUiState.Loading

        viewModelScope.launch {
            try {
                repository.searchAudienceMembers(searchText, page, pageSize).fold(
                    onSuccess = { (searchResults, hasMore) ->
                        if (page == 1) {
                            // Page 1 replaces the cache and later pages append to it. Example: 50
                            // rows from page 1 and then 20 from page 2 with hasMore false leaves
                            // 70 rows and stops further paging.
                            audienceDataCache.clear()
                        }

                        audienceDataCache.addAll(searchResults)

                        val resultList = audienceDataCache.toList()
                        _audienceMembers.value = resultList

                        _handUpCount.value = resultList.count { it.isHandUp }
                        _hasHandUp.value = resultList.any { it.isHandUp }
                        hasMoreAudienceData = hasMore
                        _uiState.value = MemberListUiState.Success
                    },
                    onFailure = { exception ->
                        if (page > 1 && page == currentPage) {
                            currentPage--
                        }
                        _uiState.value = MemberListUiState.Error(exception.message ?: "Failed to load audience members")
                    }
                )
            } finally {
                // Clearing the searching flag here lets automatic guest rebuilds resume once the
                // result has arrived.
                _isSearching.value = false
                isLoadingMore = false
            }
        }
    }

    private fun resetPagination() {
        // Paging is assumed to continue until the server reports otherwise.
        currentPage = 1
        hasMoreAudienceData = true
        audienceDataCache.clear()
    }

    fun release() {
        // Idempotent. The flag also lets reinitialize tell that the listeners are currently
        // detached.
        if (isReleased) return
        isReleased = true
        
        searchJob?.cancel()

        // Each registration made during setup is removed against the same listener or observer
        // instance that was registered.
        FcrRoomEventManager.removeListener(roomId, roomEventListener)

        // Remove SpeakerSpotlightPoolCallback
        FcrUISharedSpeakerSpotlightDataSource.getSpotlightPool(roomId)
            ?.removeSpeakerSpotlightCallback(spotlightObserver)

        FcrUIVideoWindowProvider.get(roomId)?.removeObserver(videoWindowFocusObserver)

        // The data source is cleaned but kept as a reference until reinitialize replaces it.
        dataSource?.clean()
        
        LogX.d(TAG, "release: listener removed, dataSource cleaned")
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing the view model goes through the same teardown, and the released flag keeps it
        // from running twice.
        release()
    }

    /**
     * Pairs a user id with a volume level. It comes from either a remote stream volume event or a
     * local mic volume event.
     */
    data class VolumeUpdate(
        val userId: String,
        val volume: Int
    )
}

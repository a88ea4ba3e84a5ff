/*
 * Drives the meeting's top status bar: it holds three bar variants, for phone landscape, tablet
 * and phone portrait, and shows only the one that fits the device and orientation. Room, stream,
 * user, privilege, whiteboard and breakout-visibility observers turn room events into refresh
 * calls, and each refresh re-reads the current state and pushes it to all three variants, so the
 * hidden ones stay current too. Clicks from any variant go to one shared listener, which opens
 * dialogs or toggles the microphone or camera. Callers must call init before the bar works and
 * release when done, because release removes the observers and stops the one-second duration
 * ticker.
 */
package cn.jalvilia.component.bars.statusbar

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope

import cn.jalvilia.chat.manager.FcrChatManager
import cn.jalvilia.common.FcrBaseComponent
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.common.room.FcrRoomProviderManager
import cn.jalvilia.component.audio.data.FcrAudioVideoState
import cn.jalvilia.component.bars.FcrUISpeakerSwitchFragment
import cn.jalvilia.component.details.FcrUIRoomDetailFragment
import cn.jalvilia.component.helper.FcrNetworkQualityEventExt
import cn.jalvilia.component.leave.FcrUILeaveBreakoutRoomFragment
import cn.jalvilia.component.leave.FcrUILeaveRoomFragment
import cn.jalvilia.component.members.FcrUIMediaCtrlUtil
import cn.jalvilia.component.members.room.main.FcrUIMemberListWrapperFragment
import cn.jalvilia.component.more.FcrUIMoreFragment
import cn.jalvilia.log.LogX
import cn.jalvilia.scene.provider.FcrUIDevicePrivilegeProvider
import cn.jalvilia.scene.provider.FcrUIDeviceProvider
import cn.jalvilia.stream.FcrVideoStream
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrUiStatusBarComponentBinding
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.room.FcrMainRoomLoadFragment
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.ui.room.FcrRoomControlType
import cn.jalvilia.ui.room.breakout.FcrGroupRoomProvider
import cn.jalvilia.ui.room.presenter.privilegereoperation.vm.FcrAudioVideoPrivilegeOperationVMFactory
import cn.jalvilia.ui.room.share.FcrMainRoomSharePermissionUtils
import cn.jalvilia.utils.FcrDebouncer
import cn.jalvilia.utils.FcrTimeUtils
import cn.jalvilia.utils.FcrTimerTask
import cn.jalvilia.utils.TimeFormatUtils
import cn.jalvilia.utils.getLocalUserId
import cn.jalvilia.utils.getVisibleMainRoomUserCount
import cn.jalvilia.utils.interceptClick

import io.agora.agoracore.core2.bean.FcrAbility
import io.agora.agoracore.core2.bean.FcrDeviceType
import io.agora.agoracore.core2.bean.FcrLiveStreamingState
import io.agora.agoracore.core2.bean.FcrLiveStreamingStateUpdatedReason
import io.agora.agoracore.core2.bean.FcrNetworkQuality
import io.agora.agoracore.core2.bean.FcrNetworkQualityEvent
import io.agora.agoracore.core2.bean.FcrRecordingState
import io.agora.agoracore.core2.bean.FcrUserJoinedEvent
import io.agora.agoracore.core2.bean.FcrUserKickedOutEvent
import io.agora.agoracore.core2.bean.FcrUserLeftEvent
import io.agora.agoracore.core2.control.board.FcrWhiteboardObserver
import io.agora.agoracore.core2.control.board.bean.FcrBoardInactiveReason
import io.agora.agoracore.core2.control.observer.FcrBaseRoomObserver
import io.agora.agoracore.core2.control.observer.FcrStreamObserver
import io.agora.agoracore.core2.control.observer.FcrUserObserver
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoAddedEvent
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoDeletedEvent
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeObserver
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.core2.control.privilege.FcrSecurityInfoUpdatedEvent
import io.agora.agoracore.rte2.cmd.bean.AgoraUserUpdatedEvent
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamEvent
import io.agora.agoracore.rte2.pub.bean.AgoraRteUserPropertiesDeletedEvent
import io.agora.agoracore.rte2.pub.bean.AgoraRteUserPropertiesUpdatedEvent
import io.agora.core.common.obs.FcrCallback
import io.agora.core.common.utils.AppUtil

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Top status bar: room duration, microphone/camera states, network quality, people count and room actions.
 *
 * Holds the phone landscape, pad and phone portrait variants and shows the one fitting the device and orientation.
 */
class FcrStatusBarComponent : FcrBaseComponent {

    companion object {
        private const val TAG = "FcrStatusBarComponent"
    }

    /**
     * Inflated and attached to this view in every constructor, so the three variants exist before
     * init is called.
     */
    private val binding: FcrUiStatusBarComponentBinding
    /**
     * Every state setter loops over this list, including the hidden variants, so an orientation
     * change shows up-to-date values without another refresh.
     */
    private val viewList: List<FcrStatusBarBaseComponent>
    private val tag = TAG

    /**
     * Stays empty until init copies the room id from the provider, and it is empty as well when
     * the provider has no room info.
     */
    internal var roomId: String = ""
    private var fragmentManager: FragmentManager? = null
    /**
     * Assigned in initData from the local user's id, or the empty string if there is none; the
     * stream observer compares event owners against it.
     */
    private lateinit var localUserId: String
    /**
     * Cached microphone and camera state that decides whether a click closes or opens the device;
     * updateStreamsStates refreshes both flags.
     */
    private var isAudioOn: Boolean = false
    private var isVideoOn: Boolean = false
    /**
     * Collects the unmute confirmation after a microphone request; it is cancelled before a new
     * request, after a positive confirmation, and in release.
     */
    private var requestAudioPrivilegeJob: Job? = null
    private var timerTask: FcrTimerTask? = null
    private var debouncer: FcrDebouncer? = null
    /**
     * Created in initObservers for the current roomId and released in release.
     */
    private var breakoutGroupRoomProvider: FcrGroupRoomProvider? = null
    /**
     * Defaults to the main-room variant and is pushed to the children only through
     * initStatusBarVariant.
     */
    private var statusBarVariant: FcrStatusBarBaseComponent.StatusBarVariant = FcrStatusBarBaseComponent.StatusBarVariant.MAIN_ROOM

    /**
     * Live-streaming and recording callbacks ignore their arguments and re-read state from the
     * room control; only the network callback uses its event, after converting it to a quality
     * value.
     */
    private val roomObserver = object : FcrBaseRoomObserver {
        override fun onLiveStreamingStateUpdated(roomId: String, state: FcrLiveStreamingState, url: String, reason: FcrLiveStreamingStateUpdatedReason?) {
            updateLiveStreamState()
        }

        override fun onCloudRecordingStateUpdated(roomId: String, recordingState: FcrRecordingState) {
            updateRecordingState()
        }

        override fun onNetworkQualityUpdated(roomId: String, event: FcrNetworkQualityEvent) {
            updateNetworkStatus(FcrNetworkQualityEventExt.getQualityEvent(event))
        }
    }
    /**
     * Both board activation and deactivation refresh the screen-share indicator; the super calls
     * keep the interface's default handling.
     */
    private val boardObserver = object : FcrWhiteboardObserver {
        override fun onInactive(reason: FcrBoardInactiveReason, operatorUser: AgoraBaseUserInfo?) {
            super.onInactive(reason, operatorUser)
            updateScreenShareState()
        }
        override fun onActive(ownerId: String, operatorUser: AgoraBaseUserInfo?) {
            super.onActive(ownerId, operatorUser)
            updateScreenShareState()
        }
    }
    /**
     * All three callbacks share one rule: a batch touching the local user's streams triggers a
     * debounced microphone and camera refresh, and a batch holding a screen-sharing stream
     * refreshes screen share at once. One batch can trigger both.
     */
    private val streamObserver = object : FcrStreamObserver {
        override fun onStreamsAdded(roomId: String, event: List<AgoraRteStreamEvent>) {
            if (event.any { it.modifiedStream.owner.userId == localUserId }) {
                updateStreamsWithDebounce()
            }
            if (event.any { FcrVideoStream.isScreenSharing(it.modifiedStream) }) {
                updateScreenShareState()
            }
        }
        override fun onStreamsRemoved(roomId: String, event: List<AgoraRteStreamEvent>) {
            if (event.any { it.modifiedStream.owner.userId == localUserId }) {
                updateStreamsWithDebounce()
            }
            if (event.any { FcrVideoStream.isScreenSharing(it.modifiedStream) }) {
                updateScreenShareState()
            }
        }
        override fun onStreamsUpdated(roomId: String, event: List<AgoraRteStreamEvent>) {
            if (event.any { it.modifiedStream.owner.userId == localUserId }) {
                updateStreamsWithDebounce()
            }
            if (event.any { FcrVideoStream.isScreenSharing(it.modifiedStream) }) {
                updateScreenShareState()
            }
        }
    }
    /**
     * Membership, property and total-count changes all recount people, an info update for the
     * local user refreshes screen share, and a client recording change recomputes the recording
     * badge.
     */
    private val userControlObserver = object : FcrUserObserver {
        override fun onLocalUserKickedOut(roomId: String, type: FcrUserKickedOutEvent) {
            updatePeopleCount()
        }
        override fun onRemoteUsersJoined(roomId: String, events: List<FcrUserJoinedEvent>) {
            updatePeopleCount()
        }
        override fun onRemoteUsersLeft(roomId: String, events: List<FcrUserLeftEvent>) {
            updatePeopleCount()
        }
        override fun onUserInfoUpdated(roomId: String, event: AgoraUserUpdatedEvent) {
            // updateScreenShareState runs once for each modified user that matches the local user
            // id of this room.
            event.modifiedUser.forEach {
                if (getLocalUserId(roomId) == it.userId) {
                    updateScreenShareState()
                }
            }
        }
        override fun onUserPropertiesUpdated(roomId: String, event: AgoraRteUserPropertiesUpdatedEvent) {
            super.onUserPropertiesUpdated(roomId, event)
            updatePeopleCount()
        }

        override fun onUserPropertiesDeleted(roomId: String, event: AgoraRteUserPropertiesDeletedEvent) {
            super.onUserPropertiesDeleted(roomId, event)
            updatePeopleCount()
        }

        override fun onAllUserCountUpdated(sceneId: String, count: Int) {
            super.onAllUserCountUpdated(sceneId, count)
            updatePeopleCount()
        }

        override fun onUserClientRecordingStateUpdated(userId: String, enable: Boolean) {
            updateRecordingState()
        }
    }
    /**
     * Refreshes the people count when the sub-room visibility of users changes.
     */
    private val breakoutVisibilityObserver = object : FcrGroupRoomProvider.SubRoomVisibilityObserver {
        // Hidden breakout users change the visible main-room count, so the people count is
        // rebuilt.
        override fun onSubRoomVisibilityChanged(hiddenUserIds: Set<String>) {
            LogX.i(TAG, "[breakout] status bar sub-room visibility changed roomId=$roomId hiddenUserIds=$hiddenUserIds")
            updatePeopleCount()
        }
    }

    /**
     * Permission add and delete events are ignored; only a security update whose action is
     * LOCKED_ROOM re-reads the lock state.
     */
    private val privilegeControlObserver = object : FcrPrivilegeObserver {
        override fun onLocalUserPermissionInfoAdded(
            roomId: String,
            event: FcrPermissionInfoAddedEvent,
        ) {
            // no-op
        }

        override fun onLocalUserPermissionInfoDeleted(
            roomId: String,
            event: FcrPermissionInfoDeletedEvent
        ) {
            // no-op
        }

        override fun onSecurityInfoUpdated(roomId: String, event: FcrSecurityInfoUpdatedEvent) {
            if (event.securityInfo.info.action == FcrSecurityAction.LOCKED_ROOM) {
                updateRoomLocked()
            }
        }
    }

    /**
     * The three constructors do the same work: inflate, build viewList in landscape, tablet,
     * portrait order, then pick the visible variant.
     */
    constructor(context: Context) : super(context) {
        binding =
            FcrUiStatusBarComponentBinding.inflate(LayoutInflater.from(getContext()), this, true)
        viewList = listOf(binding.statusBarPhoneLand, binding.statusBarPad, binding.statusBarPhoneVertical)
        updateViews(isPortrait)
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        binding =
            FcrUiStatusBarComponentBinding.inflate(LayoutInflater.from(getContext()), this, true)
        viewList = listOf(binding.statusBarPhoneLand, binding.statusBarPad, binding.statusBarPhoneVertical)
        updateViews(isPortrait)
    }

    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(context, attr, defStyleAttr) {
        binding =
            FcrUiStatusBarComponentBinding.inflate(LayoutInflater.from(getContext()), this, true)
        viewList = listOf(binding.statusBarPhoneLand, binding.statusBarPad, binding.statusBarPhoneVertical)
        updateViews(isPortrait)
    }

    /**
     * Runs on rotation, so the phone portrait and landscape variants swap.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        updateViews(isPortrait)
    }

    /**
     * A tablet always shows the pad variant whatever the orientation, while a phone shows the
     * portrait or landscape variant. Separately, the top spacer matches the system status bar
     * height in portrait and collapses to 0 in landscape, so on a tablet in portrait the spacer
     * still takes the system status bar height.
     */
    private fun updateViews(isPortrait: Boolean) {
        val context: Context = getContext()

        if (FcrDeviceUtils.isTablet(context)) {
            binding.statusBarPad.isVisible = true
            binding.statusBarPhoneVertical.isVisible = false
            binding.statusBarPhoneLand.isVisible = false
        } else {
            binding.statusBarPad.isVisible = false
            binding.statusBarPhoneVertical.isVisible = isPortrait
            binding.statusBarPhoneLand.isVisible = !isPortrait
        }

        val statusBarTop: View = binding.statusBarTop
        val layoutParams = statusBarTop.layoutParams as ViewGroup.MarginLayoutParams
        if (isPortrait) {
            layoutParams.height = FcrDeviceUtils.getStatusBarHeight(context)
        } else {
            layoutParams.height = 0
        }
        statusBarTop.layoutParams = layoutParams
    }

    /**
     * The order matters: roomId must be set before initView, because the group room provider, the
     * people count and the stream checks read it. Sub-rooms observe that room's own unread chat
     * count, and other rooms observe the total unread count. The observation is tied to the
     * provider's lifecycle owner.
     */
    fun init(provider: IUIProvider, containerViewId: Int, fragmentManager: FragmentManager) {
        this.fragmentManager = fragmentManager
        this.roomId = provider.roomInfo?.roomId.orEmpty()
        initView(provider)
        initViewListeners(fragmentManager, containerViewId)
        updateRecordingState()
        val liveData = if(FcrRoomControlManager.getRoomControlType(roomId)== FcrRoomControlType.SUB_ROOM){
            FcrChatManager.getInstance().getUnreadCountLiveData(roomId)
        }else{
            FcrChatManager.getInstance().totalUnreadCountLiveData
        }
        liveData.observe(provider.lifecycleOwner) {
            setChatUnreadCount(it)
        }
    }

    /**
     * Only the phone landscape variant receives the unread chat badge.
     */
    private fun setChatUnreadCount(count: Int) {
        binding.statusBarPhoneLand.setChatUnreadCount(count)
    }

    /**
     * The children are initialised before the variant and role are applied. Observers are
     * registered, the cached ids and states are read, and the ticker starts. Each indicator is
     * then refreshed once so the bar is correct before any event arrives.
     */
    override fun initView(provider: IUIProvider) {
        super.initView(provider)
        viewList.forEach {
            it.initView(provider)
        }
        initStatusBarVariant()
        initObservers()
        initData()
        startTicker()
        // update views
        updatePeopleCount()
        updateStreamsStates()
        updateRoomLocked()
        // The room-detail entry is hidden when the ability control is missing or the ability is
        // unsupported.
        updateRoomDetailStates(provider.roomControl?.abilityControl?.isAbilitySupported(FcrAbility.ROOM_DETAIL)?:false)
        updateScreenShareState()
    }

    /**
     * Each variant gets the variant and the local role first, and updateStatusBarVariant then
     * applies them; a missing role is passed as null.
     */
    private fun initStatusBarVariant() {
        val role = provider.roomControl?.userControl?.localUser?.role
        viewList.forEach {
            it.statusBarVariant = statusBarVariant
            it.localUserRole = role
            it.updateStatusBarVariant()
        }
    }

    /**
     * Before the view is attached the value is only stored, and initView applies it later; once
     * attached, it is applied at once.
     */
    fun setStatusBarVariant(variant: FcrStatusBarBaseComponent.StatusBarVariant) {
        statusBarVariant = variant
        if (isAttachedToWindow()) {
            initStatusBarVariant()
        }
    }

    fun setLocalAudioState(state: FcrAudioVideoState) {
        viewList.forEach { it.setLocalAudioState(state) }
    }

    private fun updateRoomDetailStates(isShowRoomDetail: Boolean){
        viewList.forEach { it.updateRoomDetailState(isShowRoomDetail) }
    }

    /**
     * One listener instance is shared by all variants, so any variant's buttons behave the same.
     */
    private fun initViewListeners(fragmentManager: FragmentManager, containerViewId: Int) {
        val statusBarListener = object : FcrStatusBarBaseComponent.StatusBarListener {
            override fun onEndMeetingClick() {
                // 快速点击返回
                if (AppUtil.isFastClick()) return

                // 安全检查： roomInfo 为空或 roomId 为空时，不执行任何操作
                provider.roomInfo?.roomId?.let { roomId ->
                    FcrUILeaveRoomFragment.show(fragmentManager, roomId)
                }
            }

            // Detail, member, more and speaker dialogs receive the possibly null room id as it is
            // and open in containerViewId.
            override fun onDetailClick() {
                FcrUIRoomDetailFragment.show(provider.roomInfo?.roomId, fragmentManager, containerViewId)
            }

            override fun onShareClick(view: View) {
                FcrMainRoomSharePermissionUtils.onSharePermissionViewClickV2(view, provider, fragmentManager, coreEngine)
            }

            // Opens the microphone through the device provider without the permission check or
            // request flow that onMicrophoneClick uses, and then refreshes the stream states.
            override fun onLocalAudioClick() {
                FcrUIDeviceProvider.scope(LocalAudioAction(this@FcrStatusBarComponent))
            }

            // Goes from the fragment in the container to its parent and returns to the main room
            // only when that parent is a FcrMainRoomLoadFragment; otherwise nothing happens.
            override fun onBackToMainRoomClick() {
                LogX.i(TAG, "[breakout] onBackToMainRoomClick roomId=$roomId variant=$statusBarVariant")
                fragmentManager.findFragmentById(containerViewId)?.parentFragment?.let { hostFragment ->
                    LogX.i(TAG, "[breakout] onBackToMainRoomClick hostFragment=${hostFragment.javaClass.simpleName} child=${fragmentManager.findFragmentById(containerViewId)?.javaClass?.simpleName}")
                    if (hostFragment is FcrMainRoomLoadFragment) {
                        hostFragment.backToMainRoom()
                    }
                }
            }

            // Uses the breakout-specific leave dialog and does nothing when the room id is
            // unavailable.
            override fun onBreakoutLeaveMeetingClick() {
                LogX.i(TAG, "[breakout] onBreakoutLeaveMeetingClick roomId=$roomId variant=$statusBarVariant")
                provider.roomInfo?.roomId?.let { roomId ->
                    FcrUILeaveBreakoutRoomFragment.show(fragmentManager, roomId)
                }
            }

            override fun onMemberClick() {
                FcrUIMemberListWrapperFragment.showMemberList(provider.roomInfo?.roomId, fragmentManager, containerViewId)
            }

            override fun onMoreClick() {
                FcrUIMoreFragment.show(provider.roomInfo?.roomId, fragmentManager, containerViewId)
            }

            override fun onSwitchSpeakerClick() {
                FcrUISpeakerSwitchFragment.show(provider.roomInfo?.roomId, fragmentManager, containerViewId)
            }

            // Camera, microphone and switch-camera clicks are dropped when AppUtil reports a fast
            // repeated click.
            override fun onCameraClick() {
                if (AppUtil.isFastClick()) return
                onClickVideo()
            }

            override fun onMicrophoneClick() {
                if (AppUtil.isFastClick()) return
                onClickAudio()
            }

            override fun onSwitchCameraClick() {
                if (AppUtil.isFastClick()) return
                coreEngine.mobileMediaControl.switchCamera()
            }
        }
        viewList.forEach {
            it.statusBarListener = statusBarListener
        }
        // Stops clicks on the bar's root from passing through to the views beneath.
        binding.root.interceptClick()
    }

    /**
     * Turning the microphone off shows it as off at once, before the close call completes. Turning
     * it on checks the local STREAM_START_AUDIO permission. With the permission, the device is
     * opened. Without it, the request prompt is shown and the microphone opens only when the user
     * confirms. If the room provider is missing, the click does nothing.
     */
    private fun onClickAudio() {
        if (isAudioOn) {
            setMicrophoneState(false)
            FcrUIMediaCtrlUtil.closeAudioMedia(roomId, localUserId, MicrophoneCloseToast)
        } else {
            val hasOpenMicrophonePrivilege = FcrRoomControlManager.getRoomControl(roomId)
                ?.privilegeControl
                ?.getLocalUserPermissionInfo(FcrPermissionAction.STREAM_START_AUDIO)?.enable == true
            LogX.i(tag, "hasOpenMicrophonePrivilege: $hasOpenMicrophonePrivilege")

            if (hasOpenMicrophonePrivilege) {
                FcrUIDeviceProvider.scope { tryOpenDevice(roomId, FcrDeviceType.MICROPHONE, MicrophoneOpenResult(this@FcrStatusBarComponent)) }
            } else {
                val roomProvider = FcrRoomProviderManager.getRoomProvider(roomId)
                roomProvider?.let {
                    val audioVideoRequestViewModel =
                        FcrAudioVideoPrivilegeOperationVMFactory.getAudioVideoPrivilegeRequestVM(
                            it.viewModelStoreOwner,
                            roomId
                        )
                    audioVideoRequestViewModel.setShowAudioVideoRequest(true)

                    // Cancelling the earlier job means repeated clicks never leave two collectors
                    // that could each open the microphone.
                    requestAudioPrivilegeJob?.cancel()

                    requestAudioPrivilegeJob =
                        audioVideoRequestViewModel.confirmUnmuteFlow.onEach {
                            // False emissions are ignored, so declining the prompt leaves the
                            // collector waiting.
                            if (it) {

                                FcrUIMediaCtrlUtil.openMicrophoneDeviceWithoutPrivilegeCheck(
                                    roomId, MicrophoneEnabledCallback(this@FcrStatusBarComponent)
                                )

                                // After one confirmed open the job stops, so later true emissions
                                // do not reopen the microphone.
                                requestAudioPrivilegeJob?.cancel()
                            }
                        }.launchIn(it.lifecycleOwner.lifecycleScope)
                }

            }
        }
    }

    /**
     * Turning the camera off shows it as off at once. Turning it on asks the privilege provider
     * asynchronously: true opens the camera and refreshes the states, and anything else shows the
     * forbidden toast. With no privilege provider for the room, nothing happens.
     */
    private fun onClickVideo() {
        if (isVideoOn) {
            setCameraState(false)
            FcrUIMediaCtrlUtil.closeVideoMedia(coreEngine, roomId, localUserId, CameraCloseToast)
        } else {
            val privilegeProvider = FcrUIDevicePrivilegeProvider.get(roomId)
            privilegeProvider?.hasOpenCameraPrivilege(object : FcrCallback<Boolean> {
                override fun onSuccess(res: Boolean?) {
                    if (res == true) {
                        FcrUIDeviceProvider.scope(OpenCameraAction(this@FcrStatusBarComponent))
                    } else {
                        FcrToast.alarm(R.string.fmt_toolbar_tips_host_forbid_open_camera)
                    }
                }
            })
        }
    }

    /**
     * Each registration is skipped when its control chain is null; release removes exactly this
     * set of observers.
     */
    private fun initObservers() {
        provider.baseRoomControl?.addObserver(roomObserver)
        provider.baseRoomControl?.streamControl?.addObserver(streamObserver)
        provider.baseRoomControl?.userControl?.addObserver(userControlObserver)
        provider.baseRoomControl?.privilegeControl?.addObserver(privilegeControlObserver)
        provider.baseRoomControl?.sharingControl?.boardControl?.addObserver(boardObserver)
        // The provider is built per roomId and keeps the visibility observer until release removes
        // it.
        breakoutGroupRoomProvider = FcrGroupRoomProvider(roomId).also { provider ->
            provider.addSubRoomVisibilityObserver(breakoutVisibilityObserver)
        }
    }

    /**
     * Seeds the cached toggle flags from the engine so the first click goes in the right
     * direction, and creates the debouncer on mainScope.
     */
    private fun initData() {
        localUserId = provider.baseRoomControl?.userControl?.localUser?.userId.orEmpty()
        isAudioOn = FcrUIMediaCtrlUtil.isLocalAudioOn(coreEngine, roomId)
        isVideoOn = FcrUIMediaCtrlUtil.isLocalVideoOn(coreEngine, roomId)
        debouncer = FcrDebouncer(scope = mainScope)
    }

    /**
     * Calls updateDuration every second on mainScope until release cancels the task.
     */
    private fun startTicker() {
        timerTask = FcrTimerTask.startTimerTask(
            period = 1.toDuration(DurationUnit.SECONDS),
            coroutineScope = mainScope,
            action = DurationTicker(this)
        )
    }

    /**
     * Elapsed time is the current clock minus the stored join time; for example, joining 90,000 ms
     * ago passes 90000 to the formatter. The value is computed again for each variant.
     */
    internal fun updateDuration() {
        viewList.forEach {
            it.setDuration(TimeFormatUtils.formatElapsedDuration(context, System.currentTimeMillis() - FcrTimeUtils.getJoinRoomTime()))
        }
    }

    /**
     * Releases the children first, then unregisters every observer added in initObservers,
     * releases and clears the group room provider, and cancels the ticker, the debouncer and any
     * pending unmute job.
     */
    override fun release() {
        super.release()
        viewList.forEach {
            it.release()
        }
        provider.baseRoomControl?.removeObserver(roomObserver)
        provider.baseRoomControl?.streamControl?.removeObserver(streamObserver)
        provider.baseRoomControl?.userControl?.removeObserver(userControlObserver)
        provider.baseRoomControl?.privilegeControl?.removeObserver(privilegeControlObserver)
        provider.baseRoomControl?.sharingControl?.boardControl?.removeObserver(boardObserver)
        breakoutGroupRoomProvider?.let { groupRoomProvider ->
            groupRoomProvider.removeSubRoomVisibilityObserver(breakoutVisibilityObserver)
            groupRoomProvider.release()
        }
        breakoutGroupRoomProvider = null
        timerTask?.cancel()
        debouncer?.cancel()
        fragmentManager = null
        requestAudioPrivilegeJob?.cancel()
    }

    /**
     * A null state is passed on when there is no base room control.
     */
    private fun updateLiveStreamState() {
        val liveState = provider.baseRoomControl?.getLiveStreamingState()
        viewList.forEach { it.setLiveStreamState(liveState) }
    }

    /**
     * The badge shows recording when either cloud or client recording is active. For example,
     * cloud STOPPED with a client recording in use yields STARTED, and only both off yields
     * STOPPED.
     */
    private fun updateRecordingState() {
        val recordingState = if (provider.baseRoomControl?.cloudRecordingState == FcrRecordingState.STARTED
            || provider.baseRoomControl?.isClientRecordingInUse() == true) FcrRecordingState.STARTED
        else FcrRecordingState.STOPPED
        viewList.forEach { it.setRecordingState(recordingState) }
    }

    private fun updateStreamsWithDebounce() {
        // Bursts of local stream events go through the debouncer with a 500 value instead of each
        // re-reading the media state directly.
        debouncer?.debounce(500) {
            updateStreamsStates()
        }
    }

    /**
     * Refreshes the cached flags that the click handlers read and pushes them to all variants.
     */
    private fun updateStreamsStates() {
        isAudioOn = FcrUIMediaCtrlUtil.isLocalAudioOn(coreEngine, roomId)
        isVideoOn = FcrUIMediaCtrlUtil.isLocalVideoOn(coreEngine, roomId)
        setMicrophoneState(isAudioOn)
        setCameraState(isVideoOn)
    }

    /**
     * Also called with false directly by the click handlers, ahead of the close result.
     */
    internal fun setMicrophoneState(micOn: Boolean) {
        viewList.forEach { it.setMicrophoneState(micOn) }
    }

    internal fun setCameraState(cameraOn: Boolean) {
        viewList.forEach { it.setCameraState(cameraOn) }
    }

    /**
     * These setters pass their values to every variant unchanged.
     */
    fun setSpeakerState(
        isMute: Boolean,
        isSpeaker: Boolean,
        isHeadset: Boolean
    ) {
        viewList.forEach { it.setSpeakerState(isMute, isSpeaker, isHeadset) }
    }

    fun setVolumeIndication(volume: Int) {
        viewList.forEach { it.setVolumeIndication(volume) }
    }

    private fun updateNetworkStatus(type: FcrNetworkQuality) {
        viewList.forEach { it.updateNetworkStatus(type) }
    }

    /**
     * Runs on the main thread. Without a base room control the count falls back to 1; otherwise it
     * is the visible main-room count, which the breakout visibility changes affect.
     */
    private fun updatePeopleCount() {
        runMainThread {
            val count = if (provider.baseRoomControl == null) 1 else getVisibleMainRoomUserCount(roomId)
            viewList.forEach { it.setPeopleCount(count) }
        }

    }

    /**
     * The room counts as locked only when the LOCKED_ROOM security info exists and is enabled;
     * missing info means unlocked.
     */
    private fun updateRoomLocked() {
        runMainThread {
            val isLocked = provider.baseRoomControl?.privilegeControl?.getSecurityInfo(FcrSecurityAction.LOCKED_ROOM)
                ?.enable == true
            viewList.forEach { it.setRoomLocked(isLocked) }
        }
    }

    /**
     * Only the phone landscape variant shows screen-share state, and it works out that state
     * itself.
     */
    private fun updateScreenShareState() {
        binding.statusBarPhoneLand.updateScreenShareState()
    }

}

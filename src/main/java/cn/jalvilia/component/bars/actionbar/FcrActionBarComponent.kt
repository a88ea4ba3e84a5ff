/*
 * Drives the meeting toolbar by keeping two layout variants, a tablet bar and a phone bar, in step
 * and routing their clicks to room dialogs and media controls. Callers must run init, which reads
 * the room id and local user, registers stream, media, user, whiteboard and breakout visibility
 * observers, picks the visible variant and wires clicks, before any event reaches the bars;
 * release undoes those registrations. Every state change fans out to both variants through the
 * views list, so the hidden bar is already current when a rotation swaps which one shows. Camera
 * and microphone buttons are recomputed from room stream state, hardware device callbacks and
 * debounced remote stream changes.
 */
package cn.jalvilia.component.bars.actionbar

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import cn.jalvilia.chat.FcrChatDialogFragment
import cn.jalvilia.chat.manager.FcrChatManager
import cn.jalvilia.common.FcrBaseComponent
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.common.room.FcrRoomProviderManager
import cn.jalvilia.component.audio.data.FcrAudioVideoState
import cn.jalvilia.component.bars.FcrUISpeakerSwitchFragment
import cn.jalvilia.component.leave.FcrUILeaveRoomFragment
import cn.jalvilia.component.members.FcrUIMediaCtrlUtil
import cn.jalvilia.component.members.room.main.FcrUIMemberListWrapperFragment
import cn.jalvilia.component.more.FcrUIMoreFragment
import cn.jalvilia.log.LogX
import cn.jalvilia.scene.provider.FcrUIDevicePrivilegeProvider
import cn.jalvilia.scene.provider.FcrUIDeviceProvider
import cn.jalvilia.stream.FcrVideoStream
import cn.jalvilia.stream.isOpenCameraVideoDevice
import cn.jalvilia.stream.isOpenMicAudioDevice
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrUiActionBarComponentBinding
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.ui.room.FcrRoomControlType
import cn.jalvilia.ui.room.breakout.FcrGroupRoomProvider
import cn.jalvilia.ui.room.presenter.privilegereoperation.vm.FcrAudioVideoPrivilegeOperationVMFactory
import cn.jalvilia.ui.room.share.FcrMainRoomSharePermissionUtils
import cn.jalvilia.utils.FcrDebouncer
import cn.jalvilia.utils.getLocalUserId
import cn.jalvilia.utils.getVisibleMainRoomUserCount
import cn.jalvilia.utils.interceptClick
import io.agora.agoracore.core2.bean.FcrDeviceType
import io.agora.agoracore.core2.bean.FcrUserJoinedEvent
import io.agora.agoracore.core2.bean.FcrUserKickedOutEvent
import io.agora.agoracore.core2.bean.FcrUserLeftEvent
import io.agora.agoracore.core2.control.observer.FcrMobileMediaObserver
import io.agora.agoracore.core2.control.observer.FcrStreamObserver
import io.agora.agoracore.core2.control.observer.FcrUserObserver
import io.agora.agoracore.core2.control.board.FcrWhiteboardObserver
import io.agora.agoracore.core2.control.board.bean.FcrBoardInactiveReason
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.rte2.cmd.bean.AgoraUserUpdatedEvent
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteMediaSourceState
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamEvent
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteUserPropertiesDeletedEvent
import io.agora.agoracore.rte2.pub.bean.AgoraRteUserPropertiesUpdatedEvent
import io.agora.core.common.bus.FcrMessage
import io.agora.core.common.bus.FcrMessageBus
import io.agora.core.common.obs.FcrCallback
import io.agora.core.common.utils.AppUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class FcrActionBarComponent : FcrBaseComponent {
    companion object {
        private const val TAG = "FcrActionBarComponent"
    }
    /**
     * Inflating with attachToRoot true makes the layout's bars children of this component as soon
     * as it is constructed.
     */
    private val binding = FcrUiActionBarComponentBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Both variants get every update whatever their visibility; only updateViews decides which one
     * the user sees.
     */
    private val views = listOf<FcrActionBarBaseComponent>(binding.fcrActionBarPadComponent, binding.fcrActionBarPhoneComponent)
    /**
     * Set in initData; reading it before initView has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var localUserId: String
    /**
     * Stays empty until initView copies it from the provider's room info; the audio and video
     * getters, control lookups and the breakout provider are all keyed by it.
     */
    internal var roomId = ""
    /**
     * Built in initData on mainScope, so before init the safe call in updateStreamsWithDebounce
     * does nothing.
     */
    private var debouncer: FcrDebouncer? = null

    /**
     * Last camera hardware state, true only for OPEN; seeded in initData, rewritten by
     * mediaObserver and compared with stream flags in updateStreamsWithSelf.
     */
    private var isCameraDeviceState = false
    private var isMicDeviceState = false

    /**
     * Collector of the unmute confirmation flow; replaced on each request so only one collector
     * lives, and cancelled on confirmation or release.
     */
    private var requestAudioPrivilegeJob: Job? = null

    /**
     * Created in initObservers and set back to null in release after its observer is removed.
     */
    private var breakoutGroupRoomProvider: FcrGroupRoomProvider? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attr: AttributeSet) : super(context, attr)

    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(context, attr, defStyleAttr)

    /**
     * Recomputed from the room on every read rather than cached, so callbacks that read it see the
     * state at that moment.
     */
    private val isAudioOn: Boolean
        get() = FcrUIMediaCtrlUtil.isLocalAudioOn(coreEngine, roomId)
    private val isVideoOn: Boolean
        get() = FcrUIMediaCtrlUtil.isLocalVideoOn(coreEngine, roomId)


    /**
     * initView must come first because it sets roomId, which the unread-count choice below reads.
     * The audio state is pushed once at once and then observed for later changes. A sub-room shows
     * its own unread chat count; any other room type shows the total count.
     */
    fun init(provider: IUIProvider, containerViewId: Int, fragmentManager: FragmentManager){
        initView(provider)
        updateViews(isPortrait)
        initViewListeners(containerViewId, fragmentManager)
        FcrUIDeviceProvider.scope {
            updateLocalAudioState(getAudioLocalState())
            getAudioLocalStateLiveData().observe(provider.lifecycleOwner, this@FcrActionBarComponent::updateLocalAudioState)
        }
        FcrChatManager.getInstance().run {
            if (FcrRoomControlManager.getRoomControlType(roomId) == FcrRoomControlType.SUB_ROOM) {
                getUnreadCountLiveData(roomId)
            } else {
                totalUnreadCountLiveData
            }
        }.observe(provider.lifecycleOwner){count ->
            setChatUnreadCount(count)
        }
    }

    /**
     * Same fan-out as setLocalAudioState, but kept internal for use as the observer method
     * reference in init.
     */
    internal fun updateLocalAudioState(state: FcrAudioVideoState) {
        views.forEach {
            it.setLocalAudioState(state)
        }
    }

    /**
     * The room id is taken before the children initialise and before initData and initObservers,
     * since the breakout provider and the media getters depend on it. The three update calls then
     * seed people count, share state and the mic and camera buttons without waiting for the first
     * event.
     */
    override fun initView(provider: IUIProvider) {
        super.initView(provider)
        this.roomId = provider.roomInfo?.roomId ?: ""
        views.forEach {
            it.initView(provider)
        }
        initData()
        initObservers()
        updatePeopleCount()
        updateScreenShareState()
        updateStreamsStates()
    }

    /**
     * One listener object serves both variants, so a click behaves the same whichever bar is
     * showing.
     */
    private fun initViewListeners(containerViewId: Int, fragmentManager: FragmentManager) {
        val actionBarListener = object: FcrActionBarBaseComponent.ActionBarListener {
            // With no room id the leave dialog is not shown at all.
            override fun onEndMeetingClick() {
                provider.roomInfo?.roomId?.let {
                    FcrUILeaveRoomFragment.show(fragmentManager, it)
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

            override fun onCameraClick() {
                // Rapid repeat taps are dropped here, before any media call runs.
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

            override fun onShareScreenClick(view: View) {
                FcrMainRoomSharePermissionUtils.onSharePermissionViewClickV2(view, provider, fragmentManager, coreEngine)
            }

            override fun onChatClick() {
                // On a tablet in landscape the chat panel is hosted by the room screen and only
                // told through the message bus; in every other case a chat dialog fragment is
                // created and bound to the room id.
                if (FcrDeviceUtils.isTablet(context)
                    && !isPortrait) {
                    FcrMessageBus.get("msg_id_room_main_tag").post(FcrMessage("msg_id_room_chat_click"))
                } else {
                    FcrChatDialogFragment().apply {
                        setUiProvider(provider)
                        FcrFragmentHelper.bindRoomId(this, provider.roomInfo?.roomId)
                    }.show(fragmentManager, FcrChatDialogFragment::class.java.simpleName)
                }
            }

            override fun onLocalAudioClick() {
                FcrUIDeviceProvider.scope(PreConnectAudioAction(this@FcrActionBarComponent))
            }
        }
        views.forEach {
            it.actionBarListener = actionBarListener
        }
        binding.root.interceptClick()
    }

    private fun initData() {
        // Falls back to an empty string when the room control, user control or local user is
        // missing.
        this.localUserId = provider.baseRoomControl?.userControl?.localUser?.userId ?: ""
        debouncer = FcrDebouncer(mainScope)
        // Only OPEN counts as on; every other source state leaves the flag false.
        isCameraDeviceState = coreEngine.mobileMediaControl.getDeviceState(FcrDeviceType.CAMERA) == AgoraRteMediaSourceState.OPEN
        isMicDeviceState = coreEngine.mobileMediaControl.getDeviceState(FcrDeviceType.MICROPHONE) == AgoraRteMediaSourceState.OPEN
    }

    private fun initObservers() {
        provider.baseRoomControl?.streamControl?.addObserver(streamObserver)
        coreEngine.mobileMediaControl.addObserver(mediaObserver)
        provider.baseRoomControl?.userControl?.addObserver(userControlObserver)
        provider.baseRoomControl?.sharingControl?.boardControl?.addObserver(boardRoomObserver)
        // Observe sub-room visibility changes to update people count badge in Breakout sub-room
        breakoutGroupRoomProvider = FcrGroupRoomProvider(roomId).also {
            it.addSubRoomVisibilityObserver(breakoutVisibilityObserver)
        }
    }

    /**
     * Turning off closes the audio and updates the button and toast only in the close callback.
     * Turning on depends on the privilege: with it, the microphone is opened and the button
     * re-reads isAudioOn in the callback, ignoring the callback's arguments; without it, a request
     * is raised and the mic opens only after the user confirms.
     */
    private fun onClickAudio(){
        if (isAudioOn) {
            FcrUIMediaCtrlUtil.closeAudioMedia(roomId, localUserId) {
                setMicrophoneState(false)
                FcrToast.normal(R.string.fmt_toolbar_tips_microphone_close)
            }
        } else {
            // first jude audio privilege
            val hasOpenMicrophonePrivilege = (FcrRoomControlManager
                .getRoomControl(roomId)?.privilegeControl?.getLocalUserPermissionInfo(FcrPermissionAction.STREAM_START_AUDIO)?.enable ?: false)
            LogX.i(TAG, "hasOpenMicrophonePrivilege: $hasOpenMicrophonePrivilege")
            // A missing room control or permission entry reads as no privilege, so the click falls
            // through to the request path.
            if(hasOpenMicrophonePrivilege) {
                FcrUIDeviceProvider.scope {
                    tryOpenDevice(roomId, FcrDeviceType.MICROPHONE, MicrophoneStartResultHandler(this@FcrActionBarComponent))
                }
            } else {
                // With no room provider registered for this room id, the click does nothing.
                FcrRoomProviderManager.getRoomProvider(roomId)?.let { provider ->
                    val audioVideoRequestViewModel = FcrAudioVideoPrivilegeOperationVMFactory.getAudioVideoPrivilegeRequestVM(provider.viewModelStoreOwner, roomId)
                    audioVideoRequestViewModel.setShowAudioVideoRequest(true)
                    // Cancelling the old collector first stops repeated clicks from stacking
                    // collectors that would each open the microphone.
                    requestAudioPrivilegeJob?.cancel()
                    // Collection runs on the room provider's lifecycle scope; a false value keeps
                    // it listening, and only a true value opens the microphone, skipping the
                    // privilege check, and ends the job.
                    requestAudioPrivilegeJob = audioVideoRequestViewModel.confirmUnmuteFlow.onEach { confirm ->
                        if (confirm){
                            FcrUIMediaCtrlUtil.openMicrophoneDeviceWithoutPrivilegeCheck(roomId)
                            requestAudioPrivilegeJob?.cancel()
                        }
                    }.launchIn(provider.lifecycleOwner.lifecycleScope)
                }
            }
        }
    }

    /**
     * Unlike audio, the video button is turned off before the close call rather than in its
     * callback. Opening asks the privilege provider asynchronously: a true result opens the camera
     * and re-reads isVideoOn, while false or null shows the host-forbid toast. With no privilege
     * provider for the room, nothing happens.
     */
    private fun onClickVideo(){
        if (isVideoOn) {
            setCameraState(false)
            FcrUIMediaCtrlUtil.closeVideoMedia(coreEngine, roomId, localUserId, CameraCloseToast)
        } else {
            FcrUIDevicePrivilegeProvider.get(roomId)?.hasOpenCameraPrivilege(object : FcrCallback<Boolean> {
                override fun onSuccess(res: Boolean?) {
                    if (res == true) {
                        FcrUIDeviceProvider.scope {
                            tryOpenDevice(roomId, FcrDeviceType.CAMERA) { _, _ ->
                                setCameraState(isVideoOn)
                            }
                        }
                    } else {
                        FcrToast.alarm(R.string.fmt_toolbar_tips_host_forbid_open_camera)
                    }
                }
            })
        }
    }

    /**
     * The visibility swap is posted to the root's message queue instead of running inside this
     * callback.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        binding.root.post {
            updateViews(isPortrait)
        }
    }

    /**
     * Tablets always show the pad bar in either orientation; phones show the phone bar only in
     * portrait, so in phone landscape both bars are gone.
     */
    private fun updateViews(isPortrait: Boolean) {
        if (FcrDeviceUtils.isTablet(context)){
            binding.fcrActionBarPadComponent.visibility = View.VISIBLE
            binding.fcrActionBarPhoneComponent.visibility = View.GONE
        } else {
            binding.fcrActionBarPadComponent.visibility = View.GONE
            if (isPortrait) {
                binding.fcrActionBarPhoneComponent.visibility = View.VISIBLE
            } else {
                binding.fcrActionBarPhoneComponent.visibility = View.GONE
            }
        }
    }

    private fun setChatUnreadCount(count: Int) {
        views.forEach {
            it.setChatUnreadCount(count)
        }
    }


    /**
     * Wrapped in runMainThread so the view update goes through it whatever thread the observer
     * event arrives on. Without a room control the count is 1; otherwise it is the visible
     * main-room count, which a breakout visibility change can alter.
     */
    private fun updatePeopleCount() {
        runMainThread {
            val count = if(provider.baseRoomControl == null) 1
                        else getVisibleMainRoomUserCount(roomId)
            views.forEach { it.setPeopleCount(count) }
        }
    }

    private fun updateScreenShareState() {
        views.forEach {
            it.setScreenShareState()
        }
    }

    fun setSpeakerState(isMute: Boolean, isSpeaker: Boolean, isHeadset: Boolean) {
        views.forEach {
            it.setSpeakerState(isMute, isSpeaker, isHeadset)
        }
    }

    fun setVolumeIndication(volume: Int) {
        views.forEach {
            it.setVolumeIndication(volume)
        }
    }

    fun setLocalAudioState(state: FcrAudioVideoState) {
        views.forEach {
            it.setLocalAudioState(state)
        }
    }

    /**
     * Used when the local user changed their own stream. If the cached device flag matches the
     * stream's device flag, the stream agrees with the hardware and the room media state is shown.
     * If they differ, the cached hardware state wins. For example, camera device open (true) but
     * stream reporting a closed camera device (false) gives a camera button shown as on.
     */
    private fun updateStreamsWithSelf(stream: AgoraRteStreamInfo) {
        val isStreamCameraDeviceState = stream.isOpenCameraVideoDevice()
        val isStreamMicDeviceState = stream.isOpenMicAudioDevice()
        if (isCameraDeviceState == isStreamCameraDeviceState) {
            // 用户主动控制摄像头
            setCameraState(isVideoOn)
        } else {
            setCameraState(isCameraDeviceState)
        }
        if (isMicDeviceState == isStreamMicDeviceState) {
            // 用户主动控制麦克风
            setMicrophoneState(isAudioOn)
        } else {
            setMicrophoneState(isMicDeviceState)
        }
    }

    /**
     * Remote-operator changes and stream removals come here, so the refresh runs through the
     * debouncer with 500 instead of at once.
     */
    private fun updateStreamsWithDebounce() {
        debouncer?.debounce(500) {
            updateStreamsStates()
        }
    }

    /**
     * Re-reads both buttons from room state; used at init and after the debounce.
     */
    private fun updateStreamsStates() {
        setMicrophoneState(isAudioOn)
        setCameraState(isVideoOn)
    }

    internal fun setMicrophoneState(micOn: Boolean){
        views.forEach {
            it.setMicrophoneState(micOn)
        }
    }

    internal fun setCameraState(cameraOn: Boolean){
        views.forEach {
            it.setCameraState(cameraOn)
        }
    }

    /**
     * Each observer is removed from the same control it was added to in initObservers. Cancelling
     * the debouncer drops a pending refresh, and cancelling the privilege job stops a late
     * confirmation from opening the microphone.
     */
    override fun release() {
        super.release()
        binding.fcrActionBarPhoneComponent.release()
        binding.fcrActionBarPadComponent.release()
        provider.baseRoomControl?.streamControl?.removeObserver(streamObserver)
        coreEngine.mobileMediaControl.removeObserver(mediaObserver)
        provider.baseRoomControl?.userControl?.removeObserver(userControlObserver)
        provider.baseRoomControl?.sharingControl?.boardControl?.removeObserver(boardRoomObserver)
        breakoutGroupRoomProvider?.removeSubRoomVisibilityObserver(breakoutVisibilityObserver)
        breakoutGroupRoomProvider?.release()
        breakoutGroupRoomProvider = null
        debouncer?.cancel()
        requestAudioPrivilegeJob?.cancel()
    }

    /**
     * Every membership or property change recounts people from scratch instead of adjusting the
     * count step by step.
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
            super.onUserInfoUpdated(roomId, event)
            // Only updates to the local user's own info refresh the share button.
            event.modifiedUser.forEach { user ->
                if (getLocalUserId(roomId) == user.userId) {
                    updateScreenShareState()
                }
            }
        }

        override fun onUserPropertiesUpdated(
            roomId: String,
            event: AgoraRteUserPropertiesUpdatedEvent
        ) {
            super.onUserPropertiesUpdated(roomId, event)
            updatePeopleCount()
        }

        override fun onUserPropertiesDeleted(
            roomId: String,
            event: AgoraRteUserPropertiesDeletedEvent
        ) {
            super.onUserPropertiesDeleted(roomId, event)
            updatePeopleCount()
        }

        override fun onAllUserCountUpdated(sceneId: String, count: Int) {
            super.onAllUserCountUpdated(sceneId, count)
            updatePeopleCount()
        }
    }

    /**
     * The hidden-user set is only logged; the badge is recounted through updatePeopleCount.
     */
    private val breakoutVisibilityObserver = object : FcrGroupRoomProvider.SubRoomVisibilityObserver {
        override fun onSubRoomVisibilityChanged(hiddenUserIds: Set<String>) {
            LogX.i(TAG, "[breakout] action bar sub-room visibility changed " +
                    "roomId=$roomId hiddenUserIds=$hiddenUserIds")
            updatePeopleCount()
        }
    }

    /**
     * Each callback is ignored until the room control has a local user.
     */
    private val streamObserver = object: FcrStreamObserver {
        override fun onStreamsAdded(roomId: String, event: List<AgoraRteStreamEvent>) {
            if (provider.baseRoomControl?.userControl?.localUser?.userId != null) {
                event.forEach {
                    // Screen-share streams only refresh the share button and never touch the mic
                    // or camera.
                    if (FcrVideoStream.isScreenSharing(it.modifiedStream)) {
                        updateScreenShareState()
                    }
                }
            }
        }

        override fun onStreamsRemoved(roomId: String, event: List<AgoraRteStreamEvent>) {
            if (provider.baseRoomControl?.userControl?.localUser?.userId != null) {
                event.forEach {
                    if (FcrVideoStream.isScreenSharing(it.modifiedStream)) {
                        updateScreenShareState()
                    } else if (event.any { it.modifiedStream.owner.userId == localUserId }) {
                        updateStreamsWithDebounce()
                    }
                }
            }
        }

        override fun onStreamsUpdated(roomId: String, event: List<AgoraRteStreamEvent>) {
            if (provider.baseRoomControl?.userControl?.localUser?.userId != null) {
                event.forEach { stream ->
                    if (FcrVideoStream.isScreenSharing(stream.modifiedStream)) {
                        updateScreenShareState()
                    } else if (stream.modifiedStream.owner.userId == localUserId) {
                        // When the local user made the change, the buttons are reconciled at once
                        // against device state; a change by anyone else, such as a host muting
                        // them, waits for the debounced refresh.
                        if (stream.operatorUser?.userId == localUserId) {
                            updateStreamsWithSelf(stream.modifiedStream)
                        } else {
                            updateStreamsWithDebounce()
                        }
                    }
                }
            }

        }
    }

    /**
     * Hardware callbacks set the buttons directly and cache the state that updateStreamsWithSelf
     * later compares against.
     */
    private val mediaObserver = object : FcrMobileMediaObserver(){

        override fun onCameraStateUpdated(state: AgoraRteMediaSourceState) {
            super.onCameraStateUpdated(state)
            isCameraDeviceState =  state == AgoraRteMediaSourceState.OPEN
            setCameraState(isCameraDeviceState)
        }

        override fun onMicrophoneStateUpdated(state: AgoraRteMediaSourceState) {
            super.onMicrophoneStateUpdated(state)
            isMicDeviceState = state == AgoraRteMediaSourceState.OPEN
            setMicrophoneState(isMicDeviceState)
        }
    }

    /**
     * Both whiteboard activation and deactivation refresh the share button, since either one can
     * change what sharing shows.
     */
    private val boardRoomObserver = object : FcrWhiteboardObserver {
        override fun onInactive(
            reason: FcrBoardInactiveReason,
            operatorUser: AgoraBaseUserInfo?
        ) {
            super.onInactive(reason, operatorUser)
            LogX.i(TAG, "onBoardActiveInfoUpdated: onInactive")
            updateScreenShareState()
        }

        override fun onActive(ownerId: String, operatorUser: AgoraBaseUserInfo?) {
            super.onActive(ownerId, operatorUser)
            LogX.i(TAG, "onBoardActiveInfoUpdated: onActive")
            updateScreenShareState()
        }
    }
}

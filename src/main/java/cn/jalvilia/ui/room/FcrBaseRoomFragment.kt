/*
 * Runs the main meeting room screen as an abstract fragment; subclasses supply the dialog text and
 * a tag. initView reads the room id from the arguments, then builds the presenters, view models
 * and custom views for the menu, bars, whiteboard, annotation, screen sharing, video, chat,
 * interpretation, recording, notifications and sounds, all keyed by that room id and the room's UI
 * provider. Room events arrive through core observers and through the per-room and default message
 * buses, which show or hide views, play prompt sounds and drive the mark board on foreground and
 * background switches. onDestroyView undoes these registrations and releases what initView
 * created.
 */
package cn.jalvilia.ui.room

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.common.biz.FcrBizBindingFragment
import cn.jalvilia.common.room.FcrRoomProviderManager
import cn.jalvilia.component.audio.data.FcrAudioVideoState
import cn.jalvilia.component.bars.FcrActionStatusPresenter
import cn.jalvilia.component.beauty.fragment.FcrUIBeautyBackgroundFragment
import cn.jalvilia.component.board.FcrAnnotatePresenter
import cn.jalvilia.component.board.FcrWhiteboardPresenter
import cn.jalvilia.component.cloudrecord.FcrCloudRecordUIControllerFactory
import cn.jalvilia.component.helper.FcrOverlayPermissionHelper
import cn.jalvilia.component.members.FcrMembersSettingActionPresenter
import cn.jalvilia.component.members.view.FcrUIHostWithdrawDialogFragment
import cn.jalvilia.component.members.manager.FcrMemberListManager
import cn.jalvilia.component.menu.observer.FcrMenuObserver
import cn.jalvilia.component.more.manager.FcrSettingManager
import cn.jalvilia.component.sound.vm.FcrPromptSoundViewModel
import cn.jalvilia.scene.FcrUISceneConfig
import cn.jalvilia.scene.helper.FcrViewModelOwnerProvider
import cn.jalvilia.scene.provider.FcrUIDeviceProvider
import cn.jalvilia.scene.provider.FcrUIDeviceStateViewModel
import cn.jalvilia.stream.FcrAudioStream
import cn.jalvilia.ui.FcrBackPressed
import cn.jalvilia.ui.FcrDefaultBackPressedImpl
import cn.jalvilia.ui.FcrUISceneLife
import cn.jalvilia.ui.FcrUISceneViewModel
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrRoomMainFragmentBinding
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.component.notify.FcrCardLayoutConfig
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import cn.jalvilia.ui.room.backgroundswitcher.FcrForegroundBackgroundHelp
import cn.jalvilia.ui.room.component.FcrAudioTipsDialog
import cn.jalvilia.ui.room.presenter.FcrMainRoomInterpreterPresenter
import cn.jalvilia.ui.room.presenter.FcrMainRoomInterpreterViewModel
import cn.jalvilia.ui.room.presenter.FcrRoomErrorPresenter
import cn.jalvilia.ui.room.presenter.FcrRoomFullScreenPresenter
import cn.jalvilia.ui.room.share.FcrScreenSharePresenter
import cn.jalvilia.ui.share.FcrUISharedSpeakerPinDataSource
import cn.jalvilia.ui.share.FcrUISharedSpeakerSpotlightDataSource
import cn.jalvilia.utils.FcrTabletCompat
import cn.jalvilia.utils.FcrWaterDropUtils
import cn.jalvilia.utils.dp
import cn.jalvilia.video.window.FcrUIWindowDataFragment
import cn.jalvilia.video.window.mark.FcrMarkBoardViewModel
import cn.jalvilia.video.window.mark.FcrMarkBoardViewModelFactory
import cn.jalvilia.video.window.mark.FcrMarkLog
import cn.jalvilia.video.window.share.FcrScreenShareViewModel
import cn.jalvilia.video.window.share.FcrScreenShareViewModelFactory
import io.agora.agoracore.core2.bean.FcrRecordingState
import io.agora.agoracore.core2.bean.FcrScreenSharingState
import io.agora.agoracore.core2.bean.FcrUserJoinedEvent
import io.agora.agoracore.core2.control.board.FcrWhiteboardObserver
import io.agora.agoracore.core2.control.chat.FcrChatRoomControlObserver
import io.agora.agoracore.core2.control.chat.FcrChatRoomReceiveTextMessage
import io.agora.agoracore.core2.control.observer.FcrBaseRoomObserver
import io.agora.agoracore.core2.control.observer.FcrStreamObserver
import io.agora.agoracore.core2.control.observer.FcrUserObserver
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamEvent
import io.agora.agoracore.rte2.pub.bean.AgoraRteVideoSourceType
import io.agora.core.common.bus.FcrMessage
import io.agora.core.common.bus.FcrMessageBus
import io.agora.core.common.bus.FcrMessageObserver
import io.agora.core.common.log.LogX
import kotlinx.coroutines.launch

/**
 * Concrete subclasses supply the dialog text and the tag, and back presses are passed to the child
 * fragments instead of being handled here.
 */
abstract class FcrBaseRoomFragment : FcrBizBindingFragment<FcrRoomMainFragmentBinding>(), FcrBackPressed {
    companion object {
        private const val TAG = "FcrBaseRoomFragment"
    }

    // The interpreter of the ViewModel.
    internal lateinit var mInterpreterViewModel: FcrMainRoomInterpreterViewModel

    // The presenter of the interpreter.
    private lateinit var interpreterPresenter: FcrMainRoomInterpreterPresenter

    // The audio stream of the room.
    internal lateinit var audioStream: FcrAudioStream

    // The UI presenter of the whiteboard.
    private lateinit var whiteboardPresenter: FcrWhiteboardPresenter

    // The UI presenter of the annotate.
    private lateinit var annotatePresenter: FcrAnnotatePresenter

    // The UI presenter of the status bar and the action bar.
    private lateinit var actionStatusPresenter: FcrActionStatusPresenter

    // The presenter of the member setting actions.
    private lateinit var settingActionPresenter: FcrMembersSettingActionPresenter

    // The UI presenter of the full window stream.
    private lateinit var fullWindowPresenter: FcrRoomFullScreenPresenter

    // The UI presenter of the share stream.
    private lateinit var screenSharePresenter: FcrScreenSharePresenter

    /**
     * Built in initCoreListener and protected, so subclasses report room errors through the same
     * activity-bound presenter.
     */
    protected lateinit var errorPresenter: FcrRoomErrorPresenter

    // Handles back presses for the child fragments.
    private lateinit var childBackPressed: FcrBackPressed

    /**
     * Null until initScreenShareVM runs; it is stored in the main room ViewModel owner, not in
     * this fragment.
     */
    protected var screenShareVM: FcrScreenShareViewModel ?= null

    /**
     * Created in initCloudRecord and kept, so onDestroyView can remove this same instance from the
     * base room control.
     */
    private var cloudRecordStartedObserver: FcrBaseRoomObserver?= null

    /**
     * Activity-scoped and null until initSound, so sound callbacks that fire earlier are skipped
     * by the safe calls.
     */
    private var soundViewModel: FcrPromptSoundViewModel? = null

    /**
     * Stays null when annotation is not allowed for the room or the fragment has no activity,
     * which turns every mark board call into a no-op.
     */
    private var markBoardViewModel : FcrMarkBoardViewModel? = null

    /**
     * Public lateinit; reading it before it is assigned throws.
     */
    lateinit var sceneInfo: FcrUISceneConfig

    /**
     * Kept so initMenu can detach the previous observer before it attaches a new one.
     */
    private lateinit var menuObserver: FcrMenuObserver

    /**
     * Looked up by room id on every access; the !! makes any access throw when no provider is
     * registered for roomId, so roomId must be set first.
     */
    protected val uiProvider: IUIProvider
        get() = FcrRoomProviderManager.getRoomProvider(roomId)!!

    /**
     * Second text line of the audio tips dialog that showAudioDialogTip opens.
     */
    abstract val audioTipsDialogSecondText: String

    abstract val fcrFragmentTag: String

    // The user observer to play the sound.
    private val userSoundObserver = object : FcrUserObserver {

        // Plays one sound per callback, however many users are in the batch: three users joining
        // in one event still play it once.
        override fun onRemoteUsersJoined(roomId: String, events: List<FcrUserJoinedEvent>) {
            super.onRemoteUsersJoined(roomId, events)

            soundViewModel?.playSound(requireActivity(), "remote_user_joined")
        }
    }

    // The chat room control observer to play the sound.
    private val chatSoundObserver = object : FcrChatRoomControlObserver {

        override fun onTextMessageReceived(
            roomId: String,
            message: FcrChatRoomReceiveTextMessage
        ) {
            // Private messages have their own prompt key, and all other text messages share the
            // general one.
            soundViewModel?.playSound(
                requireActivity(), if (message.isPrivate) {
                    "incomming_private_message"
                } else {
                    "incomming_message"
                }
            )
        }
    }

    // The stream observer to play the sound.
    private val screeSoundObserver = object : FcrStreamObserver {
        // Checks every stream in the batch, so two screen streams added in one event play the
        // sound twice, and camera streams play nothing.
        override fun onStreamsAdded(roomId: String, event: List<AgoraRteStreamEvent>) {
            event.forEach {
                if (it.modifiedStream.videoSourceType == AgoraRteVideoSourceType.SCREEN) {
                    soundViewModel?.playSound(requireActivity(), "screen_sharing_started")
                }
            }
        }
    }

    // The whiteboard observer to play the sound.
    private val boardSoundObserver = object : FcrWhiteboardObserver {

        // Fires when the whiteboard becomes active, whoever the operator is, including a null
        // operator.
        override fun onActive(ownerId: String, operatorUser: AgoraBaseUserInfo?) {
            super.onActive(ownerId, operatorUser)

            soundViewModel?.playSound(requireActivity(), "board_sharing_started")
        }
    }

    /**
     * Open so subclasses can change the chat setup; it runs inside initComponent and needs roomId
     * and uiProvider to be ready.
     */
    protected open fun initIMChat() {
        // 聊天窗口
        binding.fcrChatFloating.initView(uiProvider)

        // 设置水滴高度
        binding.fcrChatFloating.setStatusBarHeight(FcrWaterDropUtils.getWaterDropHeight(requireActivity()))

        // 封装了显示聊天的消息框
        binding.chatFloatingMsg.init(roomId, childFragmentManager, uiProvider)

        // 监听文字消息-文字点击
        binding.fcrChatFloating.setOnTextClickListener {
            // The click only logs, inside a lifecycle-bound coroutine, so nothing runs once the
            // fragment's lifecycle is destroyed.
            lifecycleScope.launch {
                LogX.d(TAG, "chat floating text clicked, roomId=$roomId")
            }
        }
    }

    // Shows or hides the floating chat layout.
    private val floatLayoutMessageObserver = FcrMessageObserver {
        // A missing flag counts as false, so a message with no data hides both the floating chat
        // and its container.
        binding.fcrChatFloating.isVisible = it.dataBool ?: false
        binding.clChat.isVisible = it.dataBool ?: false
    }

    /**
     * Shows the sharing snack with the posted text, or with an empty string when no text was sent.
     */
    private val newShareMessage = FcrMessageObserver {
        binding.fsscSharing.apply {
            setMessage(it.dataStr?:"")
            isVisible = true
        }
    }

    /**
     * Only hides the snack and leaves its text alone; the next new-share message overwrites the
     * text.
     */
    private val shareClose = FcrMessageObserver {
        binding.fsscSharing.isVisible = false
    }

    /**
     * Registered on both the room bus and the default bus, so a close posted on either one hides
     * the sharing snack.
     */
    private val shareSnackObserver = FcrMessageObserver {
        binding.fsscSharing.isVisible = false
    }

    // The room state observer to remove the sound observers.
    private val roomStateObserver: Observer<Pair<String, Boolean>> =
        object : Observer<Pair<String, Boolean>> {

            // Events are (room id, flag) pairs. Only a false flag for this fragment's own room
            // removes the four sound observers that initSound added; a true flag or an event for
            // another room is ignored.
            override fun onChanged(value: Pair<String, Boolean>) {
                if (value.second || value.first != roomId) return
                FcrRoomControlManager.getRoomControl(roomId)?.userControl?.removeObserver(
                    userSoundObserver
                )
                FcrRoomControlManager.getRoomControl(roomId)?.sharingControl?.boardControl?.removeObserver(
                    boardSoundObserver
                )
                FcrRoomControlManager.getRoomControl(roomId)?.chatRoomControl?.removeObserver(
                    chatSoundObserver
                )
                FcrRoomControlManager.getRoomControl(roomId)?.streamControl?.removeObserver(
                    screeSoundObserver
                )
            }
        }

    /**
     * Registered on the default bus in onCreate, not per room. A true flag means the app came to
     * the foreground; false or a missing flag is handled as a move to the background.
     */
    val messageObserver: FcrMessageObserver = FcrMessageObserver {
        if (it.dataBool == true){
            // 切换到前台
            FcrForegroundBackgroundHelp.instance.switchForeground(coreEngine, roomId) { result ->
                LogX.i(TAG, "switchForeground: $result")
            }

            // checkScreenSharing takes true for background, so the foreground branch passes false.
            checkScreenSharing(false)
        }else{
            // 切换到后台
            FcrForegroundBackgroundHelp.instance.switchBackground(coreEngine, roomId) { result ->
                LogX.i(TAG, "switchBackground: $result")
                FcrCameraStateSyncer(this@FcrBaseRoomFragment)(result)
            }

            checkScreenSharing(true)
        }
    }

    /**
     * 监听打开美颜
     */
    val showUiBeautyPageMsgObserver: FcrMessageObserver = FcrMessageObserver {
        // Opens the beauty and background page inside R.id.fragment_container, with this fragment
        // as its host.
        FcrUIBeautyBackgroundFragment.show(requireContext(), this@FcrBaseRoomFragment, R.id.fragment_container, coreEngine, roomId = roomId)
    }

    override fun onCreateViewBinding(inflater: LayoutInflater, container: ViewGroup?): FcrRoomMainFragmentBinding {
        // Inflated with attachToParent false, because the root is returned instead of being added
        // here.
        val mBinding = FcrRoomMainFragmentBinding.inflate(inflater, container, false)
        // The tablet chat panel width depends on the screen size.
        mBinding.fcrChatMsgTablet?.let {
            // The tablet chat view exists only in some layout variants, which is why its binding
            // is nullable; phones skip this width setting.
            it.layoutParams.width = FcrTabletCompat.getMainRoomChatComponentWidth(requireContext())
        }
        return mBinding
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before any view exists, so onBackPressed always has a delegate.
        childBackPressed = FcrDefaultBackPressedImpl(childFragmentManager)
        lifecycle.addObserver(FcrUISceneLife(this.toString()))
        lifecycle.addObserver(FcrLifecycleObserver(requireActivity()))
        // Registered here rather than in initView, so foreground and background switches are heard
        // as soon as the fragment is created.
        FcrMessageBus.default.addObserver("msg_id_switch_background_foreground", messageObserver)
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        // Order matters: initArguments sets roomId, which uiProvider, the shared data sources and
        // every later step read, and initComponent must run before processSceneCreatorInfo, which
        // needs screenShareVM.
        initArguments()
        initSpotlight()
        initPin()
        initCoreListener()
        initComponent()
        initSound()
        processSceneCreatorInfo()
        showAudioDialogTip()
        tryProcessRevokeHost()
        joinMeetingSetting()
    }

    private fun joinMeetingSetting() {
        FcrSettingManager.joinMeetingSetting(coreEngine)
    }

    // Starts screen sharing when the scene creator asked for it.
    private fun processSceneCreatorInfo() {
        // Expects parameters["scene"] to be a map; any other type, or a missing key, ends the
        // method without starting anything.
        val map = mainViewModel.sceneCreatorInfo.parameters?.get("scene") as? Map<*, *> ?: return
        // Only a real Boolean true starts sharing; a string such as "true", or a missing key,
        // counts as false.
        val autoStartScreenShare = map["startScreenSharing"] as? Boolean ?: false
        if (autoStartScreenShare) {
            // screenShareVM is set by initComponent, which initView runs earlier; if it were still
            // null, the safe call would skip without any error.
            screenShareVM?.startScreenShare(requireActivity())
        }
    }

    // Offers to take back the host role when another user is host.
    private fun tryProcessRevokeHost() {
        roomProvider.roomControl?.userControl?.let { userControl ->
            val hasHostUser = userControl.userList.firstOrNull { it.role == AgoraRteRole.HOST } != null
            if (hasHostUser) {
                // The dialog appears only when someone is host, the local user is not host and the
                // local user holds the revoke-role permission. For example, a participant with
                // that permission in a room that has a host sees it, and a local host never does.
                if (userControl.localUser?.role != AgoraRteRole.HOST && hasRevokeHost()) {
                    val fragment = FcrUIHostWithdrawDialogFragment()
                    fragment.apply {
                        setParams(userControl)
                    }
                    fragment.show(childFragmentManager, "FcrUIHostWithdrawDialogFragment")
                }
            }
        }
    }

    private fun hasRevokeHost(): Boolean {
        // A missing privilege control or a missing permission entry counts as not allowed.
        return roomProvider.roomControl?.privilegeControl
            ?.getLocalUserPermissionInfo(FcrPermissionAction.USER_REVOKE_ROLE)?.enable ?: false
    }

    private fun initArguments() {
        // Fails fast, because the room id must come from the arguments and every later step
        // depends on it.
        if (arguments == null) {
            throw IllegalArgumentException("arguments is null, rooId 和 deviceConfig 不能为空,依赖arguments传递")
        }
        // A missing roomId key becomes an empty string instead of null, so later lookups run with
        // an empty id.
        roomId = requireArguments().getString("roomId") ?: ""
        // Registers the room provider's ViewModel owner with this fragment's lifecycle before any
        // room-scoped view model is created.
        FcrViewModelOwnerProvider.setRoomViewModelOwner(lifecycle, uiProvider.viewModelStoreOwner)
    }

    private fun initComponent() {
        // Each step binds one view or presenter to roomId and uiProvider, and most of them have a
        // matching release in onDestroyView.
        initMenu()
        initActionStateBar()
        initWhiteboard()
        initAnnotate()
        initScreenShare()
        initScreenShareVM()
        initVideoArea()
        initIMChat()
        initChangeLanguage()
        initCloudRecord()
        initNotify()
        initDeviceState()
        initMarkBoardManager()
    }

    private fun initSpotlight() {
        // Room-keyed shared data, released by the same id in onDestroyView.
        FcrUISharedSpeakerSpotlightDataSource.init(roomId)
    }

    private fun initPin() {
        FcrUISharedSpeakerPinDataSource.init(roomId)
    }

    private fun initMenu() {
        binding.swtMenu.initView(uiProvider)
        // When the view is recreated, the old observer is still attached to the fragment
        // lifecycle; removing it first keeps exactly one menu observer, bound to the current menu
        // view.
        if (::menuObserver.isInitialized) {
            lifecycle.removeObserver(menuObserver)
        }
        menuObserver = FcrMenuObserver(binding.swtMenu, roomId, requireActivity())
        lifecycle.addObserver(menuObserver)
        // Aligns the tips with the audio button of the bar that was just set up.
        layoutAudioTipsLayout()
    }

    private fun initSound() {
        // Taken from the activity store, so the same sound view model outlives this fragment's
        // view.
        soundViewModel = ViewModelProvider(requireActivity())[FcrPromptSoundViewModel::class.java]
        // No room control means no sound observers; roomStateObserver later removes these same
        // instances.
        FcrRoomControlManager.getRoomControl(roomId)?.apply {
            userControl?.addObserver(userSoundObserver)
            chatRoomControl?.addObserver(chatSoundObserver)
            LogX.i("FcrChatRoomManager", "getChatRoomControl() $chatRoomControl")
            streamControl?.addObserver(screeSoundObserver)
            sharingControl?.boardControl?.addObserver(boardSoundObserver)
        }
    }

    private fun initChangeLanguage() {
        // Scoped to the room provider's owner instead of this fragment, so the interpreter state
        // is not tied to this fragment's own ViewModel store.
        mInterpreterViewModel = ViewModelProvider(
            FcrRoomProviderManager.getRoomProvider(roomId)!!.viewModelStoreOwner
        )[FcrMainRoomInterpreterViewModel::class.java]
        mInterpreterViewModel.initCoreEngine(coreEngine, mainViewModel.sceneInfo, roomId)
        mInterpreterViewModel.subscribeExtraOriginLanguage(true)
        // When interpretation is already on, for example after the view is rebuilt, the menu is
        // refreshed to show the current subscription.
        if (mInterpreterViewModel.isInterpreterOpened()) {
            mInterpreterViewModel.notifySubscribedMenuChanged()
        }
        mInterpreterViewModel.setOnSubscribeLanguageListener(FcrLanguageChangeListener(this))
        // Created last because it works with the view model configured above.
        interpreterPresenter = FcrMainRoomInterpreterPresenter(this, coreEngine, roomId, mInterpreterViewModel, binding.changeLanguage, binding.fnlNotify)
    }

    private fun initScreenShareVM() {
        val sceneViewModel = ViewModelProvider(requireActivity())[FcrUISceneViewModel::class.java]
        // The factory takes its engine from the activity-wide FcrUISceneViewModel.
        val factory = FcrScreenShareViewModelFactory(sceneViewModel.coreEngine, roomId)
        screenShareVM = ViewModelProvider(FcrViewModelOwnerProvider.mainRoomOwner, factory)[FcrScreenShareViewModel::class.java]
    }

    private fun initNotify() {
        // Notification cards are driven by an FcrUINotifyManager bound to this same layout; the
        // cloud recording observer later calls its controller.
        binding.fnlNotify.init(
            FcrCardLayoutConfig(2, 0.02f, 0.08f),
            FcrUINotifyManager(binding.fnlNotify, requireContext())
        )
        initNotifyLocation()
    }

    // In portrait the notifications sit right below the status bar.
    private fun initNotifyLocation() {
        // The top margin is the status bar height minus 20 dp. For example, a 100 px bar with 20
        // dp equal to 60 px gives 40 px in portrait, and landscape always uses 0.
        val statusBarHeight = FcrDeviceUtils.getStatusBarHeight(requireContext()) - 20.dp.toInt()
        val layoutParams = binding.fnlNotify.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = if (FcrDeviceUtils.isPortrait(requireContext())) statusBarHeight else 0
        // Setting the params again triggers a new layout with the new margin.
        binding.fnlNotify.layoutParams = layoutParams
    }

    private fun initCloudRecord() {
        binding.cloudRecordStateView.initView(uiProvider)
        cloudRecordStartedObserver = object : FcrBaseRoomObserver {
            // Only STARTED gets a reaction; every other state is ignored.
            override fun onCloudRecordingStateUpdated(roomId: String, state: FcrRecordingState) {
                super.onCloudRecordingStateUpdated(roomId, state)
                if (state == FcrRecordingState.STARTED) {
                    // initCloudRecord runs before initNotify in initComponent, so controller can
                    // still be null and the safe call skips the card for early events.
                    binding.fnlNotify.controller?.cloudRecordStateUpdate()
                    soundViewModel?.playSound(requireActivity(), "recording_started")
                }
            }
        }
        uiProvider.baseRoomControl?.addObserver(cloudRecordStartedObserver)
    }

    private fun initCoreListener() {
        // Shared singleton bound to this room and released in onDestroyView.
        FcrMemberListManager.getInstance().init(coreEngine, roomId)
        fullWindowPresenter = FcrRoomFullScreenPresenter(binding)
        errorPresenter = FcrRoomErrorPresenter(requireActivity())
        audioStream = FcrAudioStream(coreEngine, roomId)
        // onDestroyView releases the stream only when this assignment has run.
        audioStream.subscribe()
        settingActionPresenter = FcrMembersSettingActionPresenter(requireContext(), roomId)
        settingActionPresenter.setup()
        // Every per-room bus observer added here has a matching removal in onDestroyView under the
        // same message id.
        FcrMessageBus.get(roomId).addObserver("msg_id_float_layout_opt", floatLayoutMessageObserver)
        FcrMessageBus.get(roomId).addObserver("msg_new_sharing", newShareMessage)
        FcrMessageBus.get(roomId).addObserver("msg_sharing_closed", shareClose)
        FcrMessageBus.get(roomId).addObserver("msg_id_share_snack_close", shareSnackObserver)
        FcrMessageBus.get(roomId).addObserver("show_ui_beauty_page", showUiBeautyPageMsgObserver)
        FcrMessageBus.default.addObserver("msg_id_share_snack_close", shareSnackObserver)
        // Observed with this fragment as the owner, so LiveData stops delivering once the fragment
        // is destroyed.
        FcrRoomControlManager.roomIdStateLiveData.observe(this, roomStateObserver)
    }

    // Tells the local user when the host made them join muted or with video off.
    private fun initDeviceState() {
        FcrUIDeviceStateViewModel.scope {
            val deviceState = this
            FcrUIDeviceProvider.scope {
                LogX.d(TAG, "initDeviceState: $deviceState, roomId=${this@FcrBaseRoomFragment.roomId}")
                FcrDeviceStateApplier(deviceState, this@FcrBaseRoomFragment)(this)
            }
        }
        val joinWithMuteAudio = FcrRoomControlManager.getRoomControl(roomId)?.privilegeControl
            ?.getSecurityInfo(FcrSecurityAction.JOIN_WITH_MUTE_AUDIO)
        val joinWithCloseVideo = FcrRoomControlManager.getRoomControl(roomId)?.privilegeControl
            ?.getSecurityInfo(FcrSecurityAction.JOIN_WITH_CLOSE_VIDEO)
        // Roles are compared by name; an unknown local role becomes an empty name.
        val localRole = FcrRoomControlManager.getRoomControl(roomId)?.userControl?.localUser?.role?.name ?: ""
        // A toast appears only when the setting is enabled and targets the local user's role, and
        // both settings can alert on the same join.
        if (joinWithMuteAudio != null && joinWithMuteAudio.enable) {
            if (joinWithMuteAudio.info.targetRoles.map { it.name }.contains(localRole)) {
                FcrToast.alarm(R.string.fmt_meeting_setting_toast_host_enabled_mute)
            }
        }
        if (joinWithCloseVideo != null && joinWithCloseVideo.enable) {
            if (joinWithCloseVideo.info.targetRoles.map { it.name }.contains(localRole)) {
                FcrToast.alarm(R.string.fmt_meeting_setting_toast_host_turned_off_video)
            }
        }
    }

    // Shows the audio tips dialog once when the local audio is disconnected.
    private fun showAudioDialogTip() {
        FcrUIDeviceProvider.scope {
            // The flag lives on the device provider, not on this fragment, so rebuilding the view
            // does not show the dialog again while the flag stays set.
            if (!hasShowTipsDialogOnce && getAudioLocalState() == FcrAudioVideoState.DISCONNECTED) {
                // Set before the dialog is shown, so a second call cannot open another dialog.
                hasShowTipsDialogOnce = true
                val secondText = this@FcrBaseRoomFragment.audioTipsDialogSecondText
                val firstOnClickListener: () -> Unit = {
                    LogX.i(TAG, "audio tips first click, roomId=${this@FcrBaseRoomFragment.roomId}")
                    FcrAudioTipsShowListener(this@FcrBaseRoomFragment)()
                }
                val deviceProvider = this
                FcrAudioTipsDialog.show(
                    this@FcrBaseRoomFragment.childFragmentManager,
                    this@FcrBaseRoomFragment.roomId,
                    secondText,
                    firstOnClickListener
                ) {
                    LogX.i(TAG, "audio tips second click, audio state=${deviceProvider.getAudioLocalState()}")
                    FcrAudioConnector(deviceProvider)()
                }
            }
        }
    }

    private fun initActionStateBar() {
        // Both bars open pages into R.id.fragment_container through the parent fragment manager,
        // so those pages sit beside this fragment instead of inside it.
        binding.statusBar.init(uiProvider, R.id.fragment_container, parentFragmentManager)
        binding.actionBar.init(uiProvider, R.id.fragment_container, parentFragmentManager)
        actionStatusPresenter = FcrActionStatusPresenter(binding.statusBar, binding.actionBar, coreEngine)
        actionStatusPresenter.init()
    }

    private fun initWhiteboard() {
        whiteboardPresenter = FcrWhiteboardPresenter(requireActivity(), roomId)
        whiteboardPresenter.init(uiProvider.viewModelStoreOwner, roomProvider.lifecycleOwner)
    }

    private fun initAnnotate() {
        // Annotation depends on the room settings. When it is not allowed, annotatePresenter stays
        // uninitialised, so onDestroyView repeats this check before releasing it.
        if (!FcrMarkLog.allowAnnotation(roomProvider.roomControl)) {
            return
        }
        annotatePresenter = FcrAnnotatePresenter(roomId)
        annotatePresenter.init(uiProvider.viewModelStoreOwner)
    }

    private fun initMarkBoardManager() {
        if (!FcrMarkLog.allowAnnotation(roomProvider.roomControl)) {
            return
        }
        activity?.let {
            // Activity-scoped and built with the current engine; a detached fragment skips this
            // and markBoardViewModel stays null.
            markBoardViewModel = ViewModelProvider(it, FcrMarkBoardViewModelFactory(it, coreEngine, uiProvider))[FcrMarkBoardViewModel::class.java]
            markBoardViewModel?.init(roomId)
        }
    }

    private fun initScreenShare() {
        binding.fsscSharing.initView(uiProvider)
        screenSharePresenter = FcrScreenSharePresenter(requireActivity(), ViewModelProvider(this, FcrScreenShareViewModelFactory(coreEngine, roomId))[FcrScreenShareViewModel::class.java], roomId)
        screenSharePresenter.init()
        // Closing only hides the snack; tapping it also posts a bus message that asks to scroll to
        // the speaker page.
        binding.fsscSharing.setOnCloseClickListener {
            binding.fsscSharing.isVisible = false
        }
        binding.fsscSharing.setOnClickListener {
            binding.fsscSharing.isVisible = false
            FcrMessageBus.get(roomId).post(FcrMessage("msg_id_scroll_speaker_page"))
        }
    }

    private fun initVideoArea() {
        // Replaces instead of adding, so running initView again keeps a single window fragment
        // under this tag.
        FcrFragmentHelper.replace(
            childFragmentManager,
            R.id.room_window,
            FcrFragmentHelper.bindRoomId(FcrUIWindowDataFragment(), roomId),
            "tag_room_window"
        )
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reapplies every layout that depends on orientation or screen side: full screen, chat
        // side, notification cards, notification margin and audio tips.
        fullWindowPresenter.onConfigurationChanged(newConfig)
        binding.fcrChatFloating.isLeft(FcrWaterDropUtils.isLeft(requireActivity()))
        binding.fnlNotify.initNotify()
        initNotifyLocation()
        layoutAudioTipsLayout()
    }

    // Aligns the audio tips with the local audio button of the current bar layout.
    @SuppressLint("CutPasteId")
    private fun layoutAudioTipsLayout() {
        // Three layouts are handled: tablets use the pad action bar, phones in portrait use the
        // phone action bar, and phones in landscape use the status bar, each with its own
        // ll_local_audio.
        if (FcrDeviceUtils.isTablet(requireContext())) {
            val locationAudio = binding.actionBar.findViewById<View>(R.id.fcr_action_bar_pad_component)
                .findViewById<View>(R.id.ll_local_audio)
            val llMiddle = binding.actionBar.findViewById<View>(R.id.fcr_action_bar_pad_component)
                .findViewById<View>(R.id.ll_middle)
            // post defers the math until after layout, when left and measuredWidth hold real
            // values instead of 0.
            locationAudio.post {
                LogX.d("pad_audio_left", locationAudio.left.toString())
                val layoutParams = binding.rlAudioTipsPad?.layoutParams as? ConstraintLayout.LayoutParams
                // measuredWidth / 2 is integer division, then the sum is computed as a float and
                // truncated. For example, llMiddle.left 300, measuredWidth 80 and dp_4 8.0 give
                // 300 - 40 + 8 = 268.
                layoutParams?.marginStart = (llMiddle.left - locationAudio.measuredWidth / 2 +
                        resources.getDimension(R.dimen.dp_4)).toInt()
                binding.rlAudioTipsPad?.layoutParams = layoutParams
            }
        } else if (FcrDeviceUtils.isPortrait(requireContext())) {
            val locationAudio = binding.actionBar.findViewById<View>(R.id.fcr_action_bar_phone_component)
                .findViewById<View>(R.id.ll_local_audio)
            locationAudio.post {
                LogX.d("audio_left", locationAudio.left.toString())
                val layoutParams = binding.rlAudioTipsPortrait?.layoutParams as? ConstraintLayout.LayoutParams
                // Portrait aligns the tips directly with the button's left edge.
                layoutParams?.marginStart = locationAudio.left
                binding.rlAudioTipsPortrait?.layoutParams = layoutParams
            }
        } else {
            val locationAudio = binding.statusBar.findViewById<View>(R.id.status_bar_phone_land)
                .findViewById<View>(R.id.ll_local_audio)
            locationAudio.post {
                LogX.d("audio_left", locationAudio.left.toString())
                val layoutParams = binding.rlAudioTipsLandscape?.layoutParams as? ConstraintLayout.LayoutParams
                // Here the dimension is truncated before it is added. For example, left 500,
                // measuredWidth 81 and dp_4 8.6 give 500 - 40 + 8 = 468.
                layoutParams?.marginStart = locationAudio.left - locationAudio.measuredWidth / 2 +
                        resources.getDimension(R.dimen.dp_4).toInt()
                binding.rlAudioTipsLandscape?.layoutParams = layoutParams
            }
        }
    }

    override fun onDestroyView() {
        // Teardown mirrors initView: chat views, bus observers, presenters and room-keyed
        // singletons are released while binding and roomId are still usable.
        binding.fcrChatFloating.release()
        binding.chatFloatingMsg.release()
        FcrMessageBus.get(roomId).removeObserver("msg_id_float_layout_opt", floatLayoutMessageObserver)
        FcrMessageBus.get(roomId).removeObserver("msg_new_sharing", newShareMessage)
        FcrMessageBus.get(roomId).removeObserver("msg_sharing_closed", shareClose)
        FcrMessageBus.get(roomId).removeObserver("msg_id_share_snack_close", shareSnackObserver)
        FcrMessageBus.get(roomId).removeObserver("show_ui_beauty_page", showUiBeautyPageMsgObserver)
        FcrMessageBus.default.removeObserver("msg_id_share_snack_close", shareSnackObserver)
        settingActionPresenter.cleanData()
        uiProvider.baseRoomControl?.removeObserver(cloudRecordStartedObserver)
        // Guarded because audioStream is only assigned in initCoreListener.
        if (::audioStream.isInitialized) {
            audioStream.release()
        }
        binding.fsscSharing.release()
        FcrMemberListManager.getInstance().release()
        FcrSettingManager.release()
        FcrCloudRecordUIControllerFactory.release()
        FcrUISharedSpeakerSpotlightDataSource.release(roomId)
        FcrUISharedSpeakerPinDataSource.release(roomId)
        coreEngine.mobileMediaControl.stopScreenCapture()
        // A failure in this block is printed and logged instead of ending teardown; the releases
        // after the failing one are skipped, but super.onDestroyView still runs.
        try {
            binding.statusBar.release()
            binding.actionBar.release()
            binding.cloudRecordStateView.release()
            fullWindowPresenter.release()
            actionStatusPresenter.release()
            whiteboardPresenter.release()
            screenSharePresenter.release()
            interpreterPresenter.release()
            markBoardViewModel?.release()
            // Same check as in initAnnotate; without it, touching the uninitialised lateinit would
            // throw.
            if (FcrMarkLog.allowAnnotation(roomProvider.roomControl)) {
                annotatePresenter.release()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogX.e(TAG, "onDestroyView: $e")
        }
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The default-bus switch observer added in onCreate is dropped together with the fragment.
        FcrMessageBus.default.removeObserver("msg_id_switch_background_foreground", messageObserver)
        super.onDestroy()
    }

    // Starts or stops the mark board when the app goes to the background or foreground.
    private fun checkScreenSharing(flag: Boolean) {
        // flag true means background. The view model learns the new foreground state even when
        // annotation is off.
        markBoardViewModel?.updateAppForeground(!flag)
        if (!FcrMarkLog.allowAnnotation(roomProvider.roomControl)) {
            return
        }
        context?.let { ctx ->
            if (FcrOverlayPermissionHelper.isOverlayPermissionGranted(ctx)) {
                val local = roomProvider.roomControl?.userControl?.localUser?.userId
                val sharingState = roomProvider.roomControl?.sharingControl?.screenSharingState
                val stream = roomProvider.roomControl?.streamControl?.streamList?.firstOrNull { it.isScreenStream() }
                LogX.d("MARK_BOARD_TAG", "$sharingState ${stream?.owner?.userId} $local")
                // Acts only while screen sharing with annotation is on and the local user owns the
                // first screen stream: in the background the mark board starts, and in the
                // foreground it is released.
                if (sharingState == FcrScreenSharingState.startWithAnnotation) {
                    if (stream?.owner?.userId == local) {
                        if (flag) {
                            markBoardViewModel?.startUp()
                        } else {
                            markBoardViewModel?.release()
                        }
                    }
                }
            } else {
                markBoardViewModel?.release()
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // Delegates to the handler over childFragmentManager that onCreate created.
        return childBackPressed.onBackPressed()
    }
}

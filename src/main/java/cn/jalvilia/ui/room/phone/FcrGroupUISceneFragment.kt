/*
 * Runs the group (breakout) room screen on phones and tablets: it registers itself as the room's
 * UI provider, builds the menu, status and action bars, floating chat, share banner, captions,
 * cloud-record notices and device states, and tears them down in onDestroyView. Most parts talk
 * through the per-room FcrMessageBus: producers post keyed messages and observers held in fields
 * toggle views. Audio tips move along one chain: the device provider's audio state posts
 * "key_audio_tips_show_or_hidden", and audioTipsMessageObserver then shows the tip after a delay
 * or hides it at once, based on the isShowTips and job state. The lateinit presenters are created
 * in the init callbacks, so onConfigurationChanged and onDestroyView depend on those callbacks
 * having run first.
 */
package cn.jalvilia.ui.room.phone

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import cn.jalvilia.chat.FcrChatMsgSendDialogFragment
import cn.jalvilia.chat.data.FcrChatPrivilegeType
import cn.jalvilia.chat.manager.FcrChatManager
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.common.room.FcrRoomProviderManager
import cn.jalvilia.component.audio.data.FcrAudioVideoState
import cn.jalvilia.component.bars.FcrActionStatusPresenter
import cn.jalvilia.component.bars.statusbar.FcrStatusBarBaseComponent
import cn.jalvilia.component.beauty.fragment.FcrUIBeautyBackgroundFragment
import cn.jalvilia.component.cloudrecord.FcrCloudRecordUIControllerFactory
import cn.jalvilia.component.members.FcrMemberListManager
import cn.jalvilia.component.members.presenter.FcrMembersSettingActionPresenter
import cn.jalvilia.component.menu.observer.FcrMenuObserver
import cn.jalvilia.interpreter.component.FcrChangeLanguageComponent
import cn.jalvilia.log.LogX
import cn.jalvilia.scene.FcrUISceneConfig
import cn.jalvilia.scene.node.FcrUINode
import cn.jalvilia.scene.provider.FcrUIDeviceProvider
import cn.jalvilia.scene.provider.FcrUIDeviceStateViewModel
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrRoomGroupFragmentBinding
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.component.notify.FcrUiNotifyLayout
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.ui.room.FcrUISceneCaptionModule
import cn.jalvilia.ui.room.FcrWaitingRoomViewModel
import cn.jalvilia.ui.room.base.FcrBaseUISceneFragment
import cn.jalvilia.ui.room.breakout.FcrBreakoutMainRoomStateObserverUseCase
import cn.jalvilia.ui.room.group.FcrGroupRoomFullScreenPresenter
import cn.jalvilia.ui.share.FcrUISharedSpeakerPinDataSource
import cn.jalvilia.ui.share.FcrUISharedSpeakerSpotlightDataSource
import cn.jalvilia.utils.FcrTabletCompat
import cn.jalvilia.utils.FcrWaterDropUtils
import io.agora.agoracore.core2.bean.FcrDeviceType
import io.agora.agoracore.core2.bean.FcrRecordingState
import io.agora.agoracore.core2.bean.FcrRoomInfo
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.observer.FcrBaseRoomObserver
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.rte2.pub.bean.AgoraRteMediaSourceState
import io.agora.core.common.bus.FcrMessage
import io.agora.core.common.bus.FcrMessageBus
import io.agora.core.common.bus.FcrMessageObserver
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The IUIProvider getters at the end answer from roomId and mainViewModel, and getRootNode returns
 * the fragment itself.
 */
class FcrGroupUISceneFragment: FcrBaseUISceneFragment<FcrRoomGroupFragmentBinding>(), IUIProvider,
    FcrChatMsgSendDialogFragment.OnFcrChatMsgSendDialogListener {

    companion object {
        /**
         * Used as the log tag in onDestroyView and returned by fcrFragmentTag.
         */
        const val TAG = "FcrGroupUISceneFragment"
    }
    /**
     * Gates whether an audio tip may appear; portraitOrLandscapeTipsShow reads it, and
     * setShowTipsVariant is the only writer.
     */
    private var isShowTips = false
    /**
     * The pending delayed show of the audio tip. The observer below keeps at most one active at a
     * time.
     */
    private var job: Job? = null
    /**
     * dataBool true restarts a 10 second countdown; anything else cancels it and hides both tips.
     * Example: a disconnect at 0 s followed by a reconnect at 4 s cancels the job, so no tip
     * appears; if the disconnect lasts, the tip shows at 10 s.
     */
    private val audioTipsMessageObserver = FcrMessageObserver {
        if (it.dataBool == true) {
            // Cancelling before relaunching makes a repeated true restart the timer instead of
            // stacking two shows.
            if (job?.isActive == true) {
                job?.cancel()
                job = null
            }
            // The job runs in the fragment's lifecycleScope, not the view's, so onDestroyView
            // cancels it explicitly before the binding goes away.
            job = lifecycleScope.launch {
                delay(10000L)
                // The flag must be set first, because portraitOrLandscapeTipsShow only reveals a
                // tip when isShowTips is true.
                setShowTipsVariant( true)
                portraitOrLandscapeTipsShow()
            }
        } else {
            if (job?.isActive == true) {
                job?.cancel()
                job = null
            }
            setShowTipsVariant( false)
            // Both tip views are nullable binding properties, because not every layout variant
            // contains them; the safe calls skip whichever is absent.
            binding.rlAudioTipsPortrait?.visibility = View.GONE
            binding.rlAudioTipsLandscape?.visibility = View.GONE
        }
    }

    /**
     * Always hides the tip for the other orientation and shows the current one only when
     * isShowTips is set. The tablet tip, rlAudioTipsPad, is never touched here.
     */
    fun portraitOrLandscapeTipsShow() {
        if (FcrDeviceUtils.isPortrait(requireContext())) {
            binding.rlAudioTipsLandscape?.visibility = View.GONE
            if (isShowTips) {
                binding.rlAudioTipsPortrait?.visibility = View.VISIBLE
            }
        } else {
            binding.rlAudioTipsPortrait?.visibility = View.GONE
            if (isShowTips) {
                binding.rlAudioTipsLandscape?.visibility = View.VISIBLE
            }
        }
    }

    override fun onBeforeCreateView() {
        super.onBeforeCreateView()

        // Registers this fragment as the provider for roomId before any view exists. onDestroy
        // removes it, so the registration outlives view recreation.
        FcrRoomProviderManager.putRoomProvider(roomId, this)
    }

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FcrRoomGroupFragmentBinding {
        // attachToRoot is false because the fragment machinery attaches the returned root itself.
        val binding = FcrRoomGroupFragmentBinding.inflate(inflater, container, false)

        // Tablet
        binding.fcrChatMsgTablet?.also { view ->
            view.layoutParams.width = FcrTabletCompat.getMainRoomChatComponentWidth(requireContext())
        }
        return binding
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called after super so that viewLifecycleOwner exists for the LiveData observation in
        // initAudioTips.
        initAudioTips()
    }

    private fun initAudioTips() {
        // The room window needs the room id and host fragment before setShowTipsVariant forwards
        // tip state to it.
        binding.roomWindow.setRoomId(roomId)
        binding.roomWindow.setHostFragment(this)
        FcrUIDeviceProvider.scope {
            // 监听音频连接状态
            getAudioLocalStateLiveData().observe(viewLifecycleOwner) { value ->
                if (value == FcrAudioVideoState.CONNECTED) {
                    FcrMessageBus.get(roomId).post(FcrMessage("key_audio_tips_show_or_hidden").also { it.dataBool = false })
                } else if (value == FcrAudioVideoState.DISCONNECTED) {
                    // The first DISCONNECTED value only sets the flag without posting, so only
                    // later disconnects start the countdown. The flag is never reset here, so it
                    // carries over across view recreations of the same fragment.
                    if (isNotFirstDispatcherEvent) {
                        FcrMessageBus.get(roomId).post(FcrMessage("key_audio_tips_show_or_hidden").also { it.dataBool = true })
                    }
                    isNotFirstDispatcherEvent = true
                }
            }
        }
        // Added on every onViewCreated and removed at the end of onDestroyView, which keeps one
        // registration per view.
        FcrMessageBus.get(roomId).addObserver("key_audio_tips_show_or_hidden", audioTipsMessageObserver)
    }

    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
        super.initView(inflater, container, savedInstanceState)
        initSpotlight()
        initPin()
        // Permission notices and privilege requests are routed to fnlNotify and to the
        // fragment_container host id.
        observeAudioVideoPermissionNotify(binding.fnlNotify)
        observerAudioVideoPrivilegeRequest(
            R.id.fragment_container
        )
        binding.rlAudioTipsLandscape?.initView(uiProvider)
        binding.rlAudioTipsPortrait?.initView(uiProvider)
        // The store owner is this fragment (see getViewModelStoreOwner), so the waiting-room
        // ViewModel lives as long as the fragment, not the view.
        val viewModel =
            ViewModelProvider(uiProvider.viewModelStoreOwner).get(FcrWaitingRoomViewModel::class.java)
        viewModel.initWaitingRoomMemberChangeObserver(
            uiProvider,
            binding.fnlNotify,
            parentFragmentManager
        )
    }

    //聊天框在左侧区域显示按钮
    private val floatLayoutMessageObserver = FcrMessageObserver {
        // A true flag shows the floating chat button and clChat together; false or null hides
        // both.
        binding.fcrChatFloating.visibility = if (it.dataBool == true) View.VISIBLE else View.GONE
        binding.clChat.visibility = if (it.dataBool == true) View.VISIBLE else View.GONE
    }

    private fun initCaption() {
        // captionModule is lateinit and is released unconditionally in onDestroyView, so
        // initComponent must run before the view is destroyed.
        captionModule = FcrUISceneCaptionModule(this, roomId)
        captionModule.init(binding.caption, binding.fnlNotify)
    }
    /**
     * initMenu runs before initActionStateBar, but layoutAudioTipsLayout, which it calls, reads
     * bar children only inside posted runnables, after layout.
     */
    override fun initComponent() {
        super.initComponent()
        breakoutMainRoomStateObserverUseCase = FcrBreakoutMainRoomStateObserverUseCase(requireActivity())
        initMenu()
        initActionStateBar()
        initScreenShare(binding.fsscSharing)
        initIMChat()
        initCloudRecord()
        initDeviceState()
        initCaption()
        initNotify(binding.fnlNotify)
    }

    override fun getChangeLanguageView(): FcrChangeLanguageComponent = binding.changeLanguage

    override fun getNotifyLayout(): FcrUiNotifyLayout = binding.fnlNotify

    //=============== 聚光灯 ================
    private fun initSpotlight() {
        // Per-room data source; released by roomId in onDestroyView.
        FcrUISharedSpeakerSpotlightDataSource.init(roomId)
    }

    private fun initPin() {
        FcrUISharedSpeakerPinDataSource.init(roomId)
    }

    //=============== Menu ================
    private lateinit var menuObserver: FcrMenuObserver
    private fun initMenu() {
        binding.swtMenu.initView(uiProvider)
        // If initMenu runs again, removing the previous observer keeps exactly one FcrMenuObserver
        // on the fragment lifecycle.
        if (::menuObserver.isInitialized) {
            lifecycle.removeObserver(menuObserver)
        }
        // It is bound to the fragment lifecycle, not viewLifecycleOwner, so it follows the
        // fragment's own start and stop events.
        menuObserver = FcrMenuObserver(binding.swtMenu, roomId, requireActivity())
        lifecycle.addObserver(menuObserver)

        layoutAudioTipsLayout()
    }

    //=============== 录制状态显示 ================
    private var cloudRecordStartedObserver: FcrBaseRoomObserver? = null
    private fun initCloudRecord() {


        binding.cloudRecordStateView.initView(uiProvider)

        // Kept in a field so that onDestroyView can remove the same instance. Only the STARTED
        // state has an effect: it refreshes the notify controller and plays the recording sound.
        cloudRecordStartedObserver = object : FcrBaseRoomObserver {
            override fun onCloudRecordingStateUpdated(roomId: String, state: FcrRecordingState) {
                super.onCloudRecordingStateUpdated(roomId, state)
                if (state == FcrRecordingState.STARTED) {
                    binding.fnlNotify.controller?.also { controller ->
                        controller.cloudRecordStateUpdate()
                    }
                    // soundViewModel may be null, in which case no sound plays; requireActivity
                    // throws if the fragment is detached when the callback fires.
                    soundViewModel?.playSound(requireActivity(),"recording_started")
                }
            }
        }
        // If baseRoomControl is null here, the observer is never registered, and the later removal
        // has nothing to undo.
        uiProvider.baseRoomControl?.also { control ->
            control.addObserver(cloudRecordStartedObserver)
        }
    }



    //======================= 小组讨论 ======================
    var isNotFirstDispatcherEvent = false
    /**
     * Created in initComponent, then released and nulled in onDestroyView.
     */
    private var breakoutMainRoomStateObserverUseCase: FcrBreakoutMainRoomStateObserverUseCase? = null

    //======================= 其他 ======================
    private lateinit var settingActionPresenter: FcrMembersSettingActionPresenter
    private lateinit var fullWindowPresenter: FcrGroupRoomFullScreenPresenter
    override fun initCoreListener() {
        super.initCoreListener()

        // Initialises the singleton member list for this room; onDestroyView releases it.
        FcrMemberListManager.getInstance().init(coreEngine, roomId)
        // fullWindowPresenter and settingActionPresenter are lateinit. onConfigurationChanged and
        // onDestroyView use them without checks, so this method must have run first.
        fullWindowPresenter = FcrGroupRoomFullScreenPresenter(binding)
        settingActionPresenter = FcrMembersSettingActionPresenter(requireContext(), roomId, uiProvider)
        settingActionPresenter.setup()

        // Each observer added here is removed in onDestroyView with the same key and instance.
        FcrMessageBus.get(roomId).addObserver("msg_id_float_layout_opt", floatLayoutMessageObserver)
        FcrMessageBus.get(roomId).addObserver("msg_new_sharing", newShareMessage)
        FcrMessageBus.get(roomId).addObserver("msg_sharing_closed", shareClose)
        FcrMessageBus.get(roomId).addObserver("msg_id_share_snack_close", shareSnackObserver)
        FcrMessageBus.get(roomId).addObserver("show_ui_beauty_page", showUiBeautyPageMsgObserver)

        // shareSnackObserver is also on the default bus, so a snack-close message posted on either
        // bus hides the share banner.
        FcrMessageBus.default.addObserver(
            "msg_id_share_snack_close",
            shareSnackObserver
        )
    }

    //此处，只考虑修改 麦克风 和 摄像头
    private fun initDeviceState() {
        // Applies the saved mic and camera choices. A requested device is tried, and if the
        // attempt fails it is closed only when the engine still reports it OPEN. If the mic is off
        // it is closed; if the camera is off, nothing is called.
        FcrUIDeviceStateViewModel.scope deviceState@{
            FcrUIDeviceProvider.scope {
                if (this@deviceState.isMicOpen) {
                    this.tryOpenDevice(
                        roomId,
                        FcrDeviceType.MICROPHONE
                    ) {isOpen, msg ->
                        if (!isOpen) {
                            // Checking the current state avoids closing a device that never
                            // actually opened.
                            if (coreEngine.mobileMediaControl.getDeviceState(FcrDeviceType.MICROPHONE) == AgoraRteMediaSourceState.OPEN) {
                                this.closeDevice(
                                    FcrDeviceType.MICROPHONE
                                )
                            }
                        }
                    }
                } else {
                    this.closeDevice(
                        FcrDeviceType.MICROPHONE
                    )
                }
                if (this@deviceState.isCameraOpen) {
                    this.tryOpenDevice(
                        roomId,
                        FcrDeviceType.CAMERA
                    ) {isOpen, msg ->
                        if (!isOpen) {
                            if (coreEngine.mobileMediaControl.getDeviceState(FcrDeviceType.CAMERA) == AgoraRteMediaSourceState.OPEN) {
                                this.closeDevice(
                                    FcrDeviceType.CAMERA
                                )
                            }
                        }
                    }
                }
            }
        }

        // Shows a one-time alert when a join policy is enabled and the local user's role name
        // appears among its target roles. Example: mute-on-join enabled for [AUDIENCE] with a
        // local AUDIENCE role gives the toast, while a HOST role gets none.
        val roomControl = FcrRoomControlManager.getRoomControl(roomId)
        val muteAudioForAll = roomControl?.privilegeControl?.getSecurityInfo(FcrSecurityAction.JOIN_WITH_MUTE_AUDIO)
        val muteVideoForAll = roomControl?.privilegeControl?.getSecurityInfo(FcrSecurityAction.JOIN_WITH_CLOSE_VIDEO)
        val role = roomControl?.userControl?.localUser?.role?.name ?: ""
        if (muteAudioForAll != null && muteAudioForAll.enable) {
            if (muteAudioForAll.info.targetRoles.map { it.name }.contains(role)) {
                FcrToast.alarm(R.string.fmt_attendies_toast_host_enabled_mute,)
            }
        }
        if (muteVideoForAll != null && muteVideoForAll.enable) {
            if (muteVideoForAll.info.targetRoles.map { it.name }.contains(role)) {
                FcrToast.alarm(R.string.fmt_attendies_toast_host_turned_off_video,)
            }
        }

    }

    //收到分享消息
    private val newShareMessage = FcrMessageObserver {
        // A null payload shows the banner with an empty message.
        binding.fsscSharing.setMessage(
            it.dataStr ?: ""
        )
        binding.fsscSharing.visibility = View.VISIBLE
    }

    //收到分享关闭消息
    private val shareClose = FcrMessageObserver {
        binding.fsscSharing.visibility = View.GONE
    }

    protected fun initIMChat() {
        binding.fcrChatFloating.initView(uiProvider)
        // Offsets the floating chat below the display cutout height.
        binding.fcrChatFloating.setStatusBarHeight(
            FcrWaterDropUtils.getWaterDropHeight(requireActivity())
        )
        binding.chatFloatingMsg.init(roomId, childFragmentManager, uiProvider)

        binding.fcrChatFloating.setOnTextClickListener {
            // Reads the chat privilege once, at click time, from the StateFlow's current value.
            lifecycleScope.launch {
                val controller = FcrChatManager.getInstance().getChatRoomController(roomId)
                val type = controller?.privilegeTypeStateFlow?.value
                // A missing controller yields a null type, which falls to else and opens the send
                // dialog.
                when(type) {
                    FcrChatPrivilegeType.DISALLOW_SEND_MESSAGE_ROOM -> {
                        FcrToast.alarm(R.string.fmt_chat_room_chat_limit)
                    }
                    FcrChatPrivilegeType.DISALLOW_SEND_MESSAGE_USER -> {
                        FcrToast.alarm(R.string.fmt_chat_toast_muted_in_chat)
                    }
                    else -> {
                        // Clears the active room id used for unread counting before the dialog
                        // opens.
                        FcrChatManager.getInstance().setUnreadMessageCountActiveRoomId(null)
                        val dialog = FcrChatMsgSendDialogFragment(uiProvider)
                        FcrFragmentHelper.bindRoomId(dialog, roomId)
                        dialog.autoDismissAfterSend = true
                        dialog.show(
                            childFragmentManager,
                            FcrChatMsgSendDialogFragment::class.java.simpleName
                        )
                    }
                }
            }
        }
    }

    //=============== ActionStatusBar ================
    private lateinit var actionStatusPresenter: FcrActionStatusPresenter

    private fun initActionStateBar() {
        // The variant is set before init so that the bar builds its breakout-room layout.
        binding.statusBar.setStatusBarVariant(FcrStatusBarBaseComponent.StatusBarVariant.BREAKOUT_ROOM)
        binding.statusBar.init(uiProvider, R.id.fragment_container, parentFragmentManager)
        binding.actionBar.init(uiProvider, R.id.fragment_container, parentFragmentManager)
        // Links both bars to the engine; released inside the try block in onDestroyView.
        actionStatusPresenter =
            FcrActionStatusPresenter(binding.statusBar, binding.actionBar, coreEngine)
        actionStatusPresenter.init()
    }

    /**
     * Re-applies everything that depends on orientation: full-screen layout, chat side, notify
     * layout, tip position, then tip visibility.
     */
    // The chat input's height, handed on by the activity: the chat area sits above it.
    override fun onFcrChatMsgSendHeightChanged(height: Int) = fullWindowPresenter.onFcrChatMsgSendHeightChanged(height)

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        fullWindowPresenter.onConfigurationChanged(newConfig)
        binding.fcrChatFloating.isLeft(FcrWaterDropUtils.isLeft(requireActivity()))
        initNotify(binding.fnlNotify)
        layoutAudioTipsLayout()
        // Runs after layoutAudioTipsLayout so that the visible tip is the one just repositioned.
        portraitOrLandscapeTipsShow()
    }

    @SuppressLint("CutPasteId")
    private fun layoutAudioTipsLayout() {

        // Aligns the tip under the local-audio button. Tablet: center.left − width/2 + dp_4 in
        // float, truncated; for example 500 − 40 + 10.5 = 470.5, which becomes 470. Phone
        // portrait: the button's left edge. Phone landscape: dp_4 is truncated before adding; for
        // example 300 − 40 + 10 = 270.
        if (FcrDeviceUtils.isTablet(requireContext())) {
            val audioLocation = binding.actionBar
                .findViewById<View>(R.id.fcr_action_bar_pad_component)
                .findViewById<View>(R.id.ll_local_audio)
            val centerLocation = binding.actionBar
                .findViewById<View>(R.id.fcr_action_bar_pad_component)
                .findViewById<View>(R.id.ll_middle)
            // Posting defers the read until after layout, when left and measuredWidth are real
            // values rather than 0.
            audioLocation.post {
                LogX.d("pad_audio_left", audioLocation.left.toString())
                // If the params are not ConstraintLayout params, the safe cast gives null and the
                // margin is skipped.
                val layoutParams = binding.rlAudioTipsPad?.layoutParams as? ConstraintLayout.LayoutParams
                layoutParams?.marginStart = (centerLocation.left - (audioLocation.measuredWidth / 2) + resources.getDimension(R.dimen.dp_4)).toInt()
                binding.rlAudioTipsPad?.layoutParams = layoutParams
            }
        } else {
            if (FcrDeviceUtils.isPortrait(requireContext())) {
                val audioLocation = binding.actionBar
                    .findViewById<View>(R.id.fcr_action_bar_phone_component)
                    .findViewById<View>(R.id.ll_local_audio)
                audioLocation.post {
                    LogX.d("audio_left", audioLocation.left.toString())
                    val layoutParams = binding.rlAudioTipsPortrait?.layoutParams as? ConstraintLayout.LayoutParams
                    layoutParams?.marginStart = audioLocation.left
                    binding.rlAudioTipsPortrait?.layoutParams = layoutParams
                }
            } else {
                 val audioLocation = binding.statusBar
                    .findViewById<View>(R.id.status_bar_phone_land)
                    .findViewById<View>(R.id.ll_local_audio)
                audioLocation.post {
                    LogX.d("audio_left", audioLocation.left.toString())
                    val layoutParams = binding.rlAudioTipsLandscape?.layoutParams as? ConstraintLayout.LayoutParams
                    layoutParams?.marginStart = audioLocation.left - (audioLocation.measuredWidth / 2) + resources.getDimension(R.dimen.dp_4).toInt()
                    binding.rlAudioTipsLandscape?.layoutParams = layoutParams
                }
            }
        }
    }
    private lateinit var captionModule: FcrUISceneCaptionModule
    /**
     * Hides the share banner; it is registered on both the room bus and the default bus.
     */
    private val shareSnackObserver = FcrMessageObserver {
        binding.fsscSharing.visibility = View.GONE
    }

    override fun onDestroyView() {
        // Releases every listener and presenter created in the init callbacks. The lateinit ones
        // (settingActionPresenter, captionModule) throw if their init never ran.
        super.onDestroyView()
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

        breakoutMainRoomStateObserverUseCase?.release()
        breakoutMainRoomStateObserverUseCase = null
        captionModule.release()

        binding.fsscSharing.release()
        // Process-wide singletons are released here, so their state does not outlive this room
        // view.
        FcrMemberListManager.getInstance().release()
        FcrCloudRecordUIControllerFactory.release()

        FcrUISharedSpeakerSpotlightDataSource.release(roomId)
        FcrUISharedSpeakerPinDataSource.release(roomId)
        // The bar and presenter releases are guarded so that an exception there still lets the job
        // cancel and the tip-observer removal below run.
        try {
            binding.statusBar.release()
            binding.actionBar.release()
            binding.cloudRecordStateView.release()
            fullWindowPresenter.release()
            actionStatusPresenter.release()
        } catch (e: Exception) {
            e.printStackTrace()
            LogX.e(TAG, "onDestroyView: $e")
        }
        // Stops a pending delayed show from touching the binding after the view is gone.
        job?.cancel()
        FcrMessageBus.get(roomId).removeObserver("key_audio_tips_show_or_hidden", audioTipsMessageObserver)
    }

    /**
     * Stores the flag and forwards it to roomWindow, so both places apply the same gating.
     */
    fun setShowTipsVariant( isTrue: Boolean) {
        isShowTips = isTrue
        binding.roomWindow.setShowAudioTips(isShowTips)
    }
    /**
     * Second-option label for the audio tips dialog, read from resources on each access.
     */
    override fun getAudioTipsDialogSecondText(): String =
        resources.getString(R.string.fmt_settings_popup_label_use_phone_audio)

    val fcrFragmentTag: String
        get() = TAG

    /**
     * Opens the beauty/background page into fragment_container on request from the room bus.
     */
    val showUiBeautyPageMsgObserver = FcrMessageObserver {
        FcrUIBeautyBackgroundFragment.show(
            requireContext(),
            this@FcrGroupUISceneFragment,
            R.id.fragment_container,
            coreEngine,
            roomId = roomId
        )
    }

    override val sceneInfo: FcrUISceneConfig get() = mainViewModel.sceneInfo

    /**
     * Valid only while the view exists; callers that observe through it stop at onDestroyView.
     */
    override val lifecycleOwner: LifecycleOwner get() = viewLifecycleOwner

    override val viewModelStoreOwner: ViewModelStoreOwner get() = this

    override val roomControl: FcrBaseRoomControl<*>? get() = FcrRoomControlManager.getRoomControl(roomId)

    /**
     * Unchecked cast; it yields null when roomControl is null or is not a FcrBaseRoomControl.
     */
    override val baseRoomControl: FcrBaseRoomControl<FcrBaseRoomObserver>? get() = roomControl as? FcrBaseRoomControl<FcrBaseRoomObserver>

    override val roomInfo: FcrRoomInfo? get() = roomControl?.roomInfo

    /**
     * The fragment itself serves as the root UI node.
     */
    override val rootNode: FcrUINode get() = this

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with putRoomProvider in onBeforeCreateView. It runs at fragment destruction, not
        // view destruction, so the provider stays registered across view recreation. The entry is
        // left alone when a later fragment for the same room has replaced it.
        if (FcrRoomProviderManager.getRoomProvider(roomId) === this) {
            FcrRoomProviderManager.removeRoomProvider(roomId)
        }
    }
}

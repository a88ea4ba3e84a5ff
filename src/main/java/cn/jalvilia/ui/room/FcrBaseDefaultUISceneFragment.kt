/*
 * Builds the default meeting-room screen on top of FcrBaseUISceneFragment and wires each on-screen
 * component to the room identified by roomId. The base class calls onCreateViewBinding first, then
 * initView, initComponent and initCoreListener in its own order; these set up the menu, action and
 * status bars, chat, cloud recording, device state, captions and notifications. Room-scoped
 * message-bus observers and a cloud-recording room observer are registered during setup and
 * removed in onDestroyView, so the two lists must stay in step. Orientation changes re-run the
 * notification and audio-tip layout because both depend on the current screen shape.
 */
package cn.jalvilia.ui.room

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope

import cn.jalvilia.chat.FcrChatMsgSendDialogFragment
import cn.jalvilia.chat.data.FcrChatPrivilegeType
import cn.jalvilia.chat.manager.FcrChatManager
import cn.jalvilia.component.bars.FcrActionStatusPresenter
import cn.jalvilia.component.beauty.fragment.FcrUIBeautyBackgroundFragment
import cn.jalvilia.component.cloudrecord.FcrCloudRecordUIControllerFactory
import cn.jalvilia.component.members.FcrMemberListManager
import cn.jalvilia.component.members.presenter.FcrMembersSettingActionPresenter
import cn.jalvilia.component.menu.observer.FcrMenuObserver
import cn.jalvilia.interpreter.component.FcrChangeLanguageComponent
import cn.jalvilia.log.LogX
import cn.jalvilia.scene.FcrUISceneConfig
import cn.jalvilia.scene.provider.FcrUIDevicePrivilegeProvider
import cn.jalvilia.scene.provider.FcrUIDeviceProvider
import cn.jalvilia.scene.provider.FcrUIDeviceStateViewModel
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrRoomMainFragmentBinding
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.component.notify.FcrUiNotifyLayout
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import cn.jalvilia.ui.room.base.FcrBaseUISceneFragment
import cn.jalvilia.ui.room.presenter.FcrRoomFullScreenPresenter
import cn.jalvilia.ui.share.FcrUISharedSpeakerPinDataSource
import cn.jalvilia.ui.share.FcrUISharedSpeakerSpotlightDataSource
import cn.jalvilia.utils.FcrTabletCompat
import cn.jalvilia.utils.FcrWaterDropUtils

import io.agora.agoracore.core2.bean.FcrDeviceType
import io.agora.agoracore.core2.bean.FcrRecordingState
import io.agora.agoracore.core2.control.observer.FcrBaseRoomObserver
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.rte2.pub.bean.AgoraRteMediaSourceState
import io.agora.core.common.bus.FcrMessageBus
import io.agora.core.common.bus.FcrMessageObserver

import kotlinx.coroutines.launch

/**
 * 默认房间 UI 场景 Fragment 基类
 *
 */
abstract class FcrBaseDefaultUISceneFragment : FcrBaseUISceneFragment<FcrRoomMainFragmentBinding>(),
    FcrChatMsgSendDialogFragment.OnFcrChatMsgSendDialogListener {

    companion object {
        /**
         * Used as the log tag when a release step in onDestroyView throws.
         */
        private const val TAG = "FcrBaseDefaultUISceneFragment"

    }
    lateinit var sceneInfo: FcrUISceneConfig

    /**
     * Created in initCoreListener; onConfigurationChanged and onDestroyView assume it exists and
     * would throw UninitializedPropertyAccessException if called before it.
     */
    private lateinit var fullWindowPresenter: FcrRoomFullScreenPresenter
    private lateinit var actionStatusPresenter: FcrActionStatusPresenter
    private lateinit var settingActionPresenter: FcrMembersSettingActionPresenter
    /**
     * Nullable so that initMenu can detach an observer left over from an earlier call before it
     * adds a new one.
     */
    private var menuObserver: FcrMenuObserver? = null
    private lateinit var captionModule: FcrUISceneCaptionModule
    /**
     * Kept as a field so that onDestroyView can pass the same instance to removeObserver.
     */
    private var cloudRecordStartedObserver: FcrBaseRoomObserver? = null

    /**
     * Subclasses supply their own fragment tag; no shown code calls this.
     */
    abstract fun getFcrFragmentTag(): String
    override fun onCreateViewBinding(inflater: LayoutInflater, container: ViewGroup?): FcrRoomMainFragmentBinding {
        return FcrRoomMainFragmentBinding.inflate(inflater, container, false)
            .also {
                // The tablet chat view is nullable because the binding only has it in some layout
                // variants, so its width is set only where that variant was inflated.
                it.fcrChatMsgTablet?.let { chatMsg ->
                    chatMsg.layoutParams.width = FcrTabletCompat.getMainRoomChatComponentWidth(requireContext())
                }
            }
    }

    /**
     * Spotlight and pin data sources are started for this room here and released in onDestroyView;
     * the permission observers use the notify layout and fragment_container as their targets.
     */
    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        super.initView(inflater, container, savedInstanceState)
        initSpotlight()
        initPin()
        observeAudioVideoPermissionNotify(binding.fnlNotify)
        observerAudioVideoPrivilegeRequest(R.id.fragment_container)
    }

    /**
     * Runs the component setups in a fixed order; initMenu ends by placing the audio tips, so it
     * relies on the action and status bars already being in the binding.
     */
    override fun initComponent() {
        super.initComponent()
        initMenu()
        initActionStateBar()
        initScreenShare(binding.fsscSharing)
        initIMChat()
        initCloudRecord()
        initDeviceState()
        initCaption()
        initNotify(binding.fnlNotify)
        // The provider lookup may return null for an unknown room, in which case virtual
        // background setup is skipped.
        FcrUIDevicePrivilegeProvider.get(roomId)?.initUnifiedVirtualBackground()
    }

    override fun getChangeLanguageView(): FcrChangeLanguageComponent {
        return binding.changeLanguage
    }


    override fun getNotifyLayout(): FcrUiNotifyLayout = binding.fnlNotify

    private fun initSpotlight() {
        FcrUISharedSpeakerSpotlightDataSource.init(roomId)
    }

    private fun initPin() {
        FcrUISharedSpeakerPinDataSource.init(roomId)
    }

    /**
     * Removing the old observer first keeps lifecycle callbacks from stacking if this runs more
     * than once.
     */
    private fun initMenu() {
        binding.swtMenu.apply {
            initView(uiProvider)
        }
        menuObserver?.let {
            lifecycle.removeObserver(it)
        }
        menuObserver = FcrMenuObserver(binding.swtMenu, roomId, requireActivity())
        lifecycle.addObserver(menuObserver!!)
        layoutAudioTipsLayout()
    }

    private fun initCloudRecord() {
        binding.cloudRecordStateView.initView(uiProvider)
        // Only the STARTED state refreshes the notify layout and plays the recording sound; every
        // other state is passed to the default implementation and nothing more.
        cloudRecordStartedObserver = object : FcrBaseRoomObserver {

            override fun onCloudRecordingStateUpdated(roomId: String, state: FcrRecordingState) {
                super.onCloudRecordingStateUpdated(roomId, state)
               if(state == FcrRecordingState.STARTED){
                   binding.fnlNotify.controller?.cloudRecordStateUpdate()
                   soundViewModel?.playSound(requireActivity(),"recording_started")
               }
            }
        }
        uiProvider.baseRoomControl?.addObserver(cloudRecordStartedObserver)
    }

    /**
     * The member list manager must be initialised before the presenters that read members. Each
     * bus registration here has a matching removeObserver in onDestroyView.
     */
    override fun initCoreListener() {
        super.initCoreListener()
        FcrMemberListManager.getInstance().init(coreEngine, roomId)
        fullWindowPresenter = FcrRoomFullScreenPresenter(binding)
        settingActionPresenter = FcrMembersSettingActionPresenter(requireContext(), roomId, uiProvider)
        settingActionPresenter.setup()
        FcrMessageBus.get(roomId).addObserver("msg_id_float_layout_opt", floatLayoutMessageObserver)
        FcrMessageBus.get(roomId).addObserver("msg_new_sharing", newShareMessage)
        FcrMessageBus.get(roomId).addObserver("msg_sharing_closed", shareClose)
        FcrMessageBus.get(roomId).addObserver("msg_id_share_snack_close", shareSnackObserver)
        FcrMessageBus.get(roomId).addObserver("show_ui_beauty_page",showUiBeautyPageMsgObserver)
        // The snack-close observer is registered on both the room bus and the default bus, so a
        // close posted on either one hides the sharing bar.
        FcrMessageBus.default.addObserver("msg_id_share_snack_close", shareSnackObserver)
    }

    /**
     * Applies the saved mic and camera flags. An open is only attempted when its flag is set, and
     * a failed open that still leaves the engine reporting OPEN is followed by closeDevice. The
     * mic is also closed outright when its flag is off.
     */
    private fun initDeviceState() {
        FcrUIDeviceStateViewModel.scope state@{
            FcrUIDeviceProvider.scope {
                if (this@state.isMicOpen) {
                    tryOpenDevice(roomId, FcrDeviceType.MICROPHONE) { result, _ ->
                        if (!result) {
                            // 打开失败但设备仍处于打开状态时，关闭设备
                            if (coreEngine.mobileMediaControl.getDeviceState(FcrDeviceType.MICROPHONE) == AgoraRteMediaSourceState.OPEN) {
                                closeDevice(FcrDeviceType.MICROPHONE)
                            }
                        }
                    }
                } else {
                    closeDevice(FcrDeviceType.MICROPHONE)
                }
                if (this@state.isCameraOpen) {
                    tryOpenDevice(roomId, FcrDeviceType.CAMERA) { result, _ ->
                        if (!result) {
                            if (coreEngine.mobileMediaControl.getDeviceState(FcrDeviceType.CAMERA) == AgoraRteMediaSourceState.OPEN) {
                                closeDevice(FcrDeviceType.CAMERA)
                            }
                        }
                    }
                }
            }
        }

        // 本地角色在入会静音/关闭视频的目标角色内时给出提示
        val joinWithMuteAudioSecurityInfo = FcrRoomControlManager.getRoomControl(roomId)
            ?.getPrivilegeControl()?.getSecurityInfo(FcrSecurityAction.JOIN_WITH_MUTE_AUDIO)
        // Both security lookups return null when there is no room control, and the enable checks
        // below then skip the toast.
        val joinWithCloseCameraSecurityInfo = FcrRoomControlManager.getRoomControl(roomId)
            ?.getPrivilegeControl()?.getSecurityInfo(FcrSecurityAction.JOIN_WITH_CLOSE_VIDEO)
        // The local role is compared by enum name against the names of each action's target roles.
        val role = FcrRoomControlManager.getRoomControl(roomId)?.getUserControl()?.localUser?.role?.name ?: ""

        if(joinWithMuteAudioSecurityInfo?.enable == true){
            if(role in joinWithMuteAudioSecurityInfo.info.targetRoles.map { it.name }){
                FcrToast.alarm(R.string.fmt_attendies_toast_host_enabled_mute)
            }
        }
        if(joinWithCloseCameraSecurityInfo?.enable == true){
            if(role in joinWithCloseCameraSecurityInfo.info.targetRoles.map { it.name }){
                FcrToast.alarm(R.string.fmt_attendies_toast_host_turned_off_video)
            }
        }
    }

    private fun initCaption() {
        // The caption module draws into binding.caption and raises its notices through the shared
        // notify layout; it is released in onDestroyView.
        captionModule = FcrUISceneCaptionModule(this@FcrBaseDefaultUISceneFragment, roomId)
        captionModule.init(binding.caption, binding.fnlNotify)
    }

    /**
     * A null dataStr is shown as empty text, and the sharing bar is made visible for every new
     * share.
     */
    private val newShareMessage = FcrMessageObserver { data ->
        binding.fsscSharing.setMessage(data.dataStr ?: "")
        binding.fsscSharing.visibility = View.VISIBLE
    }

    /**
     * Snack-close and share-close both just hide the sharing bar. They are separate instances
     * because each one is registered under a different message id.
     */
    private val shareSnackObserver = FcrMessageObserver {
        binding.fsscSharing.visibility = View.GONE
    }

    private val shareClose = FcrMessageObserver {
        binding.fsscSharing.visibility = View.GONE
    }


    /**
     * Opens the beauty and background page in fragment_container, using this fragment's coreEngine
     * and roomId.
     */
    val showUiBeautyPageMsgObserver = FcrMessageObserver {
        FcrUIBeautyBackgroundFragment.show(requireContext(),this@FcrBaseDefaultUISceneFragment,R.id.fragment_container,coreEngine=coreEngine,roomId=roomId)
    }

    /**
     * A missing dataBool counts as false, so the floating chat button and the chat container are
     * hidden together.
     */
    private val floatLayoutMessageObserver = FcrMessageObserver { data ->
        val visible: Boolean = data.dataBool == true
        binding.fcrChatFloating.visibility = if (visible) View.VISIBLE else View.GONE
        binding.clChat.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Open so that subclasses can change the chat setup. The floating button's status-bar offset
     * comes from the display cutout height.
     */
    protected open fun initIMChat() {
        binding.fcrChatFloating.apply {
            this.initView(uiProvider)
        }
        binding.fcrChatFloating.setStatusBarHeight(FcrWaterDropUtils.getWaterDropHeight(requireActivity()))
        binding.chatFloatingMsg.init(roomId, childFragmentManager, uiProvider)

        binding.fcrChatFloating.setOnTextClickListener {
            // The privilege state is read when the user taps, not cached, so a mute applied after
            // setup is enforced. With no controller, the state is null and falls through to
            // opening the dialog.
            lifecycleScope.launch {
                val chatController = FcrChatManager.getInstance().getChatRoomController(roomId)
                val privilegeState = chatController?.privilegeTypeStateFlow?.value

                when (privilegeState) {
                    FcrChatPrivilegeType.DISALLOW_SEND_MESSAGE_ROOM -> {
                        FcrToast.alarm(R.string.fmt_chat_room_chat_limit)
                    }

                    FcrChatPrivilegeType.DISALLOW_SEND_MESSAGE_USER -> {
                        FcrToast.alarm(R.string.fmt_chat_toast_muted_in_chat)
                    }

                    else -> {
                        // The active unread-count room id is cleared before the send dialog is
                        // shown; the dialog is bound to this room and dismisses itself after a
                        // send.
                        FcrChatManager.getInstance().setUnreadMessageCountActiveRoomId(null)
                        FcrChatMsgSendDialogFragment(uiProvider).apply {
                            FcrFragmentHelper.bindRoomId(this, roomId)
                            autoDismissAfterSend = true
                            show(
                                this@FcrBaseDefaultUISceneFragment.childFragmentManager,
                                FcrChatMsgSendDialogFragment::class.java.simpleName
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Both bars open their pages in fragment_container through the parent fragment manager. The
     * presenter then links the two bars to the engine and is released in onDestroyView.
     */
    private fun initActionStateBar() {
        binding.statusBar.apply {
            init(uiProvider, R.id.fragment_container,parentFragmentManager)
        }
        binding.actionBar.apply {
            init(uiProvider, R.id.fragment_container,parentFragmentManager)
        }
        actionStatusPresenter = FcrActionStatusPresenter(binding.statusBar, binding.actionBar, coreEngine)
        actionStatusPresenter.init()
    }


    // The chat input's height, handed on by the activity: the chat area sits above it.
    override fun onFcrChatMsgSendHeightChanged(height: Int) = fullWindowPresenter.onFcrChatMsgSendHeightChanged(height)

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        fullWindowPresenter.onConfigurationChanged(newConfig)
        // Cutout side can change with rotation, so the floating chat button is moved to the
        // matching side.
        binding.fcrChatFloating.isLeft(FcrWaterDropUtils.isLeft(requireActivity()))
        initNotify(binding.fnlNotify)
        layoutAudioTipsLayout()
    }

    /**
     * Lines up the audio tip bubble with the local-audio button in the visible bar: the tablet
     * action bar, the phone action bar in portrait, or the phone status bar in landscape. Each
     * branch waits until after layout using post, so left and measuredWidth hold real values. A
     * null tip view or non-constraint params gives a null mlp and no change.
     */
    @SuppressLint("CutPasteId")
    private fun layoutAudioTipsLayout() {
        if(FcrDeviceUtils.isTablet(requireContext())){
            val padComponent = binding.actionBar.findViewById<View>(R.id.fcr_action_bar_pad_component)
            val localAudio = padComponent.findViewById<View>(R.id.ll_local_audio)
            val llMiddle = padComponent.findViewById<View>(R.id.ll_middle)
            localAudio.post {
                LogX.d("pad_audio_left", localAudio.left.toString())
                val mlp = binding.rlAudioTipsPad?.layoutParams as? ConstraintLayout.LayoutParams
                // Example: llMiddle.left 400, width 80, dp_4 8.0 px gives 400 - 40 + 8.0 = 368.
                // The half-width is integer-divided before the Float is added.
                mlp?.marginStart = (llMiddle.left - localAudio.measuredWidth / 2 + resources.getDimension(
                    R.dimen.dp_4
                )).toInt()
                binding.rlAudioTipsPad?.layoutParams = mlp
            }
        }else if (FcrDeviceUtils.isPortrait(requireContext())) {
            val phoneComponent = binding.actionBar.findViewById<View>(R.id.fcr_action_bar_phone_component)
            val localAudio = phoneComponent.findViewById<View>(R.id.ll_local_audio)
            localAudio.post {
                LogX.d("audio_left", localAudio.left.toString())
                val mlp = binding.rlAudioTipsPortrait?.layoutParams as? ConstraintLayout.LayoutParams
                // In portrait the bubble starts exactly at the button's left edge.
                mlp?.marginStart = localAudio.left
                binding.rlAudioTipsPortrait?.layoutParams = mlp
            }
        } else {
            val phoneComponent = binding.statusBar.findViewById<View>(R.id.status_bar_phone_land)
            val localAudio = phoneComponent.findViewById<View>(R.id.ll_local_audio)
            localAudio.post {
                LogX.d("audio_left", localAudio.left.toString())
                val mlp = binding.rlAudioTipsLandscape?.layoutParams as? ConstraintLayout.LayoutParams
                // Here the dimension is truncated to Int before it is added, so the whole
                // expression stays an Int; left 300 and width 60 give 300 - 30 + 8 = 278.
                mlp?.marginStart = localAudio.left - localAudio.measuredWidth / 2 + resources.getDimension(
                    R.dimen.dp_4
                ).toInt()
                binding.rlAudioTipsLandscape?.layoutParams = mlp
            }
        }
    }

    /**
     * Undoes what setup registered: chat views, every bus observer from initCoreListener, the
     * recording observer, captions, sharing, members and the room's data sources.
     */
    override fun onDestroyView() {
        binding.fcrChatFloating.release()
        binding.chatFloatingMsg.release()
        FcrMessageBus.get(roomId).removeObserver("msg_id_float_layout_opt", floatLayoutMessageObserver)
        FcrMessageBus.get(roomId).removeObserver("msg_new_sharing", newShareMessage)
        FcrMessageBus.get(roomId).removeObserver("msg_sharing_closed", shareClose)
        FcrMessageBus.get(roomId).removeObserver("msg_id_share_snack_close", shareSnackObserver)
        FcrMessageBus.get(roomId).removeObserver("show_ui_beauty_page",showUiBeautyPageMsgObserver)
        FcrMessageBus.default.removeObserver("msg_id_share_snack_close", shareSnackObserver)
        settingActionPresenter.cleanData()
        uiProvider.baseRoomControl?.removeObserver(cloudRecordStartedObserver)
        captionModule.release()
        binding.fsscSharing.release()
        FcrMemberListManager.getInstance().release()
        FcrCloudRecordUIControllerFactory.release()
        FcrUISharedSpeakerSpotlightDataSource.release(roomId)
        FcrUISharedSpeakerPinDataSource.release(roomId)
        // Each of these releases can throw. The catch logs the exception and lets the final super
        // call still run, but any release after the one that failed is skipped.
        try {
            binding.statusBar.release()
            binding.actionBar.release()
            binding.cloudRecordStateView.release()
            fullWindowPresenter.release()
            actionStatusPresenter.release()
        } catch (exp: Exception) {
            exp.printStackTrace()
            LogX.e(TAG, "onDestroyView: $exp")
        }
        super.onDestroyView()
    }
}

/*
 * Builds the webinar room screen on the shared scene-fragment base for the room given by roomId.
 * Setup runs in three base-class hooks, initView, initComponent and initCoreListener, and each
 * calls super before adding its webinar parts: action and status bars, the screen-share banner,
 * floating chat, the cloud-record state, captions, notifications and the member list. Room events
 * reach the screen through per-room FcrMessageBus observers, plus one on the default bus, and
 * these observers toggle views. onDestroyView removes every observer registered here and releases
 * each component, presenter and shared data source. Layout that depends on orientation is
 * recomputed after configuration changes.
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
import cn.jalvilia.component.beauty.fragment.FcrUIBeautyBackgroundFragment
import cn.jalvilia.component.cloudrecord.FcrCloudRecordUIControllerFactory
import cn.jalvilia.component.members.FcrMemberListManager
import cn.jalvilia.component.members.model.MemberType
import cn.jalvilia.component.members.presenter.FcrMembersSettingActionPresenter
import cn.jalvilia.component.members.room.webinar.FcrWebinarMemberListFactory
import cn.jalvilia.component.menu.observer.FcrMenuObserver
import cn.jalvilia.interpreter.component.FcrChangeLanguageComponent
import cn.jalvilia.log.LogX
import cn.jalvilia.scene.provider.FcrUIDevicePrivilegeProvider
import cn.jalvilia.scene.provider.FcrUIDeviceProvider
import cn.jalvilia.scene.provider.FcrUIDeviceStateViewModel
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrRoomWebinarFragmentBinding
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.component.notify.FcrUiNotifyLayout
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import cn.jalvilia.ui.room.base.FcrBaseUISceneFragment
import cn.jalvilia.ui.share.FcrUISharedSpeakerPinDataSource
import cn.jalvilia.ui.share.FcrUISharedSpeakerSpotlightDataSource
import cn.jalvilia.utils.FcrWaterDropUtils
import cn.jalvilia.webinar.FcrWebinarActionBarControl
import cn.jalvilia.webinar.FcrWebinarRoomFullScreenPresenter
import io.agora.agoracore.core2.bean.FcrDeviceType
import io.agora.agoracore.core2.bean.FcrRecordingState
import io.agora.agoracore.core2.control.FcrInfinityRoomControl
import io.agora.agoracore.core2.control.observer.FcrBaseRoomObserver
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.rte2.pub.bean.AgoraRteMediaSourceState
import io.agora.core.common.bus.FcrMessageBus
import io.agora.core.common.bus.FcrMessageObserver
import kotlinx.coroutines.launch

class FcrWebinarUISceneFragment : FcrBaseUISceneFragment<FcrRoomWebinarFragmentBinding>(),
    FcrChatMsgSendDialogFragment.OnFcrChatMsgSendDialogListener {

    companion object {
        private const val TAG = "FcrBaseDefaultUISceneFragment"
    }

    /**
     * Created and set up in initCoreListener and cleared in onDestroyView, so teardown assumes
     * initCoreListener ran first.
     */
    private lateinit var settingActionPresenter: FcrMembersSettingActionPresenter

    /**
     * Built from the binding in initCoreListener, receives every configuration change and is
     * released on teardown.
     */
    private lateinit var roomFullScreenPresenter: FcrWebinarRoomFullScreenPresenter
    private lateinit var webinarActionBarControl: FcrWebinarActionBarControl

    /**
     * Kept as a field so the same instance added to the base room control in initCloudRecord can
     * be removed from it in onDestroyView.
     */
    private var cloudRecordStartedObserver: FcrBaseRoomObserver? = null

    private lateinit var captionModule: FcrUISceneCaptionModule

    /**
     * Held so that an earlier instance is removed from the lifecycle before a new one is added,
     * which keeps two menu observers from running at once.
     */
    private var menuObserver: FcrMenuObserver? = null

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FcrRoomWebinarFragmentBinding {
        // attachToParent is false because the fragment framework attaches the returned root view
        // itself.
        return FcrRoomWebinarFragmentBinding.inflate(inflater, container, false)
    }

    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
        super.initView(inflater, container, savedInstanceState)
        // The spotlight and pin data sources are keyed by roomId, and onDestroyView releases them
        // with the same id.
        initSpotlight()
        initPin()
        initAnnouncementComponent()
        // Privilege-request UI is shown in fragment_container, and permission notices go to the
        // shared notify layout.
        observerAudioVideoPrivilegeRequest(R.id.fragment_container)
        observeAudioVideoPermissionNotify(binding.fnlNotify)
    }

    private fun initAnnouncementComponent() {
        // An announcement exists only when the room control is an FcrInfinityRoomControl, so
        // another control type or a missing control leaves both strings empty.
        val announcement =
            (FcrRoomControlManager.getRoomControl(roomId) as? FcrInfinityRoomControl)?.announcement
        val title = announcement?.title ?: ""
        val content = announcement?.content ?: ""
        // Both parts must be non-empty, so an announcement with a title but empty content shows no
        // welcome view.
        if (title.isNotEmpty() && content.isNotEmpty()) {
            showWelcomeComponent(binding.chatWelcome, binding.clChat, title, content)
        }
    }

    private fun initCaption() {
        // Created here, not at construction, because it needs the binding's caption view and
        // roomId, and onDestroyView releases it.
        captionModule = FcrUISceneCaptionModule(this, roomId)
        captionModule.init(binding.caption, binding.fnlNotify)
    }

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

        // Skipped when no device privilege provider is registered for this room.
        FcrUIDevicePrivilegeProvider.get(roomId)?.initUnifiedVirtualBackground()
    }

    override fun getChangeLanguageView(): FcrChangeLanguageComponent {
        return binding.changeLanguage
    }

    override fun getNotifyLayout(): FcrUiNotifyLayout {
        return binding.fnlNotify
    }

    private fun initSpotlight() {
        FcrUISharedSpeakerSpotlightDataSource.init(roomId)
    }

    private fun initPin() {
        FcrUISharedSpeakerPinDataSource.init(roomId)
    }

    private fun initMenu() {
        binding.swtMenu.initView(uiProvider)
        menuObserver?.let {
            lifecycle.removeObserver(it)
        }
        menuObserver = FcrMenuObserver(binding.swtMenu, roomId, requireActivity())
        // The observer is bound to requireActivity(), so this must run while the fragment is
        // attached.
        lifecycle.addObserver(menuObserver!!)

        // The audio tips are aligned to the local-audio control in the action or status bar, which
        // must already be in the layout.
        layoutAudioTipsLayout()
    }

    private fun initCloudRecord() {
        binding.cloudRecordStateView.initView(uiProvider)

        // Only the STARTED state is acted on, and every other state goes only to the interface's
        // default handling.
        cloudRecordStartedObserver = object : FcrBaseRoomObserver {
            override fun onCloudRecordingStateUpdated(
                roomId: String,
                state: FcrRecordingState
            ) {
                super.onCloudRecordingStateUpdated(roomId, state)
                if (state == FcrRecordingState.STARTED) {
                    // controller is nullable, so the notify update is skipped if none is attached,
                    // while the sound still plays.
                    binding.fnlNotify.controller?.cloudRecordStateUpdate()
                    soundViewModel?.playSound(
                        requireActivity(),
                        "recording_started",
                    )
                }
            }
        }

        // If the base room control is null, no observer is registered, and the matching removal in
        // onDestroyView is a no-op.
        uiProvider.baseRoomControl?.addObserver(cloudRecordStartedObserver)

    }

    override fun initCoreListener() {
        super.initCoreListener()
        // The member list manager is a singleton bound to this engine and room, and onDestroyView
        // releases it.
        FcrMemberListManager.getInstance().init(coreEngine, roomId)
        roomFullScreenPresenter = FcrWebinarRoomFullScreenPresenter(binding)
        settingActionPresenter =
            FcrMembersSettingActionPresenter(requireContext(), roomId, uiProvider)
        // setup runs once per view creation, and cleanData undoes it in onDestroyView.
        settingActionPresenter.setup()

        // register event
        FcrMessageBus.get(roomId).addObserver(
            "msg_id_float_layout_opt",
            floatLayoutMessageObserver
        )
        FcrMessageBus.get(roomId).addObserver(
            "msg_id_raise_hand_info",
            raiseHandInfoMessageObserver
        )
        FcrMessageBus.get(roomId).addObserver(
            "msg_new_sharing",
            newShareMessage
        )
        FcrMessageBus.get(roomId).addObserver(
            "msg_sharing_closed",
            shareClose
        )
        FcrMessageBus.get(roomId)
            .addObserver("msg_id_share_snack_close", shareSnackObserver)
        FcrMessageBus.get(roomId).addObserver(
            "show_ui_beauty_page",
            showUiBeautyPageMsgObserver
        )
        // The same snack-close observer also listens on the default bus, so a close message on
        // either bus hides the share banner.
        FcrMessageBus.default.addObserver(
            "msg_id_share_snack_close",
            shareSnackObserver
        )
    }

    /**
     * Supplies the second line of the base class's audio tips dialog.
     */
    override fun getAudioTipsDialogSecondText(): String {
        return resources.getString(R.string.fmt_settings_popup_label_use_phone_audio)
    }

    /**
     * Reconciles the microphone and camera with the stored device state when the room opens. If
     * the mic should be open, an open is tried; when the callback reports failure but the engine
     * still shows the mic as OPEN, the mic is closed so the two agree. If the mic should be
     * closed, it is closed outright. The camera is only ever opened here and has no close branch.
     */
    private fun initDeviceState() {
        FcrUIDeviceStateViewModel.scope {
            val deviceState = this
            FcrUIDeviceProvider.scope {
                val deviceProvider = this
                if (deviceState.isMicOpen) {
                    deviceProvider.tryOpenDevice(
                        roomId,
                        FcrDeviceType.MICROPHONE
                    ) { isOpen, _ ->
                        if (!isOpen) {
                            if (coreEngine.mobileMediaControl.getDeviceState(FcrDeviceType.MICROPHONE) == AgoraRteMediaSourceState.OPEN) {
                                deviceProvider.closeDevice(FcrDeviceType.MICROPHONE)
                            }
                        }
                    }
                } else {
                    deviceProvider.closeDevice(FcrDeviceType.MICROPHONE)
                }
                if (deviceState.isCameraOpen) {
                    deviceProvider.tryOpenDevice(
                        roomId,
                        FcrDeviceType.CAMERA
                    ) { isOpen, _ ->
                        if (!isOpen) {
                            if (coreEngine.mobileMediaControl.getDeviceState(FcrDeviceType.CAMERA) == AgoraRteMediaSourceState.OPEN) {
                                deviceProvider.closeDevice(FcrDeviceType.CAMERA)
                            }
                        }
                    }
                }
            }
        }

        // These are the room's join rules for muting audio and turning off video, and they are
        // read only to decide which toasts to show.
        val muteAudioPrivilege = FcrRoomControlManager.getRoomControl(roomId)?.privilegeControl
            ?.getSecurityInfo(FcrSecurityAction.JOIN_WITH_MUTE_AUDIO)
        val muteVideoPrivilege = FcrRoomControlManager.getRoomControl(roomId)?.privilegeControl
            ?.getSecurityInfo(FcrSecurityAction.JOIN_WITH_CLOSE_VIDEO)

        // Falls back to an empty name when there is no room control, local user or role, and then
        // no target role matches it.
        val localRole = FcrRoomControlManager.getRoomControl(roomId)
            ?.userControl?.localUser?.role?.name ?: ""

        // A toast appears only when the rule is enabled and the local role's name is among the
        // rule's target role names. A disabled rule or a non-matching role shows nothing.
        if (muteAudioPrivilege?.enable == true) {
            val roles = muteAudioPrivilege.info.targetRoles.map { it.name }
            if (roles.contains(localRole)) {
                FcrToast.alarm(R.string.fmt_attendies_toast_host_enabled_mute)
            }
        }

        if (muteVideoPrivilege?.enable == true) {
            val roles = muteVideoPrivilege.info.targetRoles.map { it.name }
            if (roles.contains(localRole)) {
                FcrToast.alarm(R.string.fmt_attendies_toast_host_turned_off_video)
            }
        }
    }

    /**
     * Shows the share banner with the message text, using an empty string when the message has no
     * text.
     */
    private val newShareMessage = FcrMessageObserver { data ->
        binding.fsscSharing.setMessage(data.dataStr ?: "")
        binding.fsscSharing.visibility = View.VISIBLE
    }

    private val shareClose = FcrMessageObserver {
        binding.fsscSharing.visibility = View.GONE
    }

    fun initIMChat() {
        binding.fcrChatFloating.initView(uiProvider)

        // Offsets the floating chat by the height that FcrWaterDropUtils reports for this
        // activity.
        binding.fcrChatFloating.setStatusBarHeight(
            FcrWaterDropUtils.getWaterDropHeight(
                requireActivity()
            )
        )

        binding.chatFloatingMsg.init(
            roomId,
            childFragmentManager,
            uiProvider
        )

        binding.fcrChatFloating.setOnTextClickListener {
            // Reads the current value of the chat privilege flow. When the room has no chat
            // controller, the value is null and falls through to the else branch, which opens the
            // send dialog.
            lifecycleScope.launch {
                when (FcrChatManager.getInstance().getChatRoomController(roomId)?.privilegeTypeStateFlow?.value) {
                    FcrChatPrivilegeType.DISALLOW_SEND_MESSAGE_ROOM -> {
                        FcrToast.alarm(R.string.fmt_chat_room_chat_limit)
                    }

                    FcrChatPrivilegeType.DISALLOW_SEND_MESSAGE_USER -> {
                        FcrToast.alarm(R.string.fmt_chat_toast_muted_in_chat)
                    }

                    else -> {
                        // Clears the active room id for unread counting before the send dialog
                        // opens.
                        FcrChatManager.getInstance().setUnreadMessageCountActiveRoomId(null)
                        val dialogFragment = FcrChatMsgSendDialogFragment(uiProvider)
                        FcrFragmentHelper.bindRoomId(dialogFragment, roomId)
                        // The dialog closes itself once a message is sent.
                        dialogFragment.autoDismissAfterSend = true
                        dialogFragment.show(
                            childFragmentManager,
                            FcrChatMsgSendDialogFragment::class.java.simpleName
                        )
                    }
                }
            }
        }
    }

    private fun initActionStateBar() {
        // Built from uiProvider and coreEngine and then given both bars, and all three are
        // released inside onDestroyView's try block.
        webinarActionBarControl = FcrWebinarActionBarControl(this, uiProvider, coreEngine)
        webinarActionBarControl.init(binding.actionBar, binding.statusBar)
        binding.llHandMsg.setOnClickListener {
            FcrWebinarMemberListFactory.showMemberList(
                roomId,
                parentFragmentManager,
                R.id.fragment_container,
                MemberType.AUDIENCE
            )
            // Hides the hand-raise banner once the audience list is opened, and the next
            // raise-hand message with non-empty text shows it again.
            it.visibility = View.GONE
        }
    }

    /**
     * Re-applies the chat side, the full-screen layout, the notify layout and the audio tips
     * position, because each depends on orientation.
     */
    // The chat input's height, handed on by the activity: the chat area sits above it.
    override fun onFcrChatMsgSendHeightChanged(height: Int) = roomFullScreenPresenter.onFcrChatMsgSendHeightChanged(height)

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        binding.fcrChatFloating.isLeft(FcrWaterDropUtils.isLeft(requireActivity()))
        roomFullScreenPresenter.onConfigurationChanged(newConfig)
        initNotify(binding.fnlNotify)

        layoutAudioTipsLayout()
    }

    /**
     * Runs only on phones, leaving tablets untouched. In portrait, the tips' start margin equals
     * the left edge of the phone action bar's local-audio view. In landscape it is left minus half
     * the measured width plus dp_4. With left 300px, width 80px and dp_4 at 8px, that gives 300 -
     * 40 + 8 = 268. post delays the work until layout, so left and measuredWidth hold real values.
     * If the view is missing, the method returns with nothing changed.
     */
    @SuppressLint("CutPasteId")
    private fun layoutAudioTipsLayout() {
        if (!FcrDeviceUtils.isTablet(requireContext())) {
            if (FcrDeviceUtils.isPortrait(requireContext())) {
                binding.actionBar.findViewById<View>(R.id.fcr_action_bar_phone_component)
                    ?.findViewById<View>(
                        R.id.ll_local_audio
                    )?.apply {
                        post {
                            LogX.d("audio_left", left.toString())
                            val layoutParams =
                                binding.rlAudioTipsPortrait.layoutParams as? ConstraintLayout.LayoutParams
                            layoutParams?.apply {
                                marginStart = left
                            }
                            binding.rlAudioTipsPortrait.layoutParams = layoutParams
                        }
                    } ?: return
            } else {
                binding.statusBar.findViewById<View>(R.id.status_bar_phone_land)?.findViewById<View>(
                    R.id.ll_local_audio
                )
                    ?.apply {
                        post {
                            LogX.d("audio_left", left.toString())
                            val layoutParams =
                                binding.rlAudioTipsLandscape.layoutParams as? ConstraintLayout.LayoutParams
                            layoutParams?.apply {
                                marginStart =
                                    left - measuredWidth / 2 + resources.getDimension(R.dimen.dp_4).toInt()
                            }
                            binding.rlAudioTipsLandscape.layoutParams = layoutParams
                        }
                    } ?: return
            }
        }
    }

    /**
     * A missing boolean counts as false, which hides both the floating chat and the chat
     * container.
     */
    private val floatLayoutMessageObserver: FcrMessageObserver = FcrMessageObserver { data ->
        val visible = data.dataBool ?: false
        binding.fcrChatFloating.visibility = if (visible) View.VISIBLE else View.GONE
        binding.clChat.visibility = if (visible) View.VISIBLE else View.GONE
    }


    /**
     * Text that is null or empty hides the hand-raise banner, and any other text shows it with
     * that text.
     */
    private val raiseHandInfoMessageObserver: FcrMessageObserver = FcrMessageObserver { data ->
        binding.tvRaisehandMsg.text = data.dataStr
        binding.llHandMsg.visibility =
            if (data.dataStr.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private val shareSnackObserver: FcrMessageObserver = FcrMessageObserver {
        binding.fsscSharing.visibility = View.GONE
    }

    /**
     * Reverses initView, initComponent and initCoreListener. The welcome view and chat views are
     * released first. Then each bus observer is removed with the same key and instance used to
     * register it, and after that presenters, modules and per-room data sources are released.
     */
    override fun onDestroyView() {
        destroyWelcomeComponent(binding.chatWelcome)

        binding.fcrChatFloating.release()
        binding.chatFloatingMsg.release()

        // remove event listener
        FcrMessageBus.get(roomId).removeObserver(
            "msg_id_float_layout_opt",
            floatLayoutMessageObserver
        )
        FcrMessageBus.get(roomId).removeObserver(
            "msg_id_raise_hand_info",
            raiseHandInfoMessageObserver
        )
        FcrMessageBus.get(roomId).removeObserver(
            "msg_new_sharing",
            newShareMessage
        )
        FcrMessageBus.get(roomId).removeObserver(
            "msg_sharing_closed",
            shareClose
        )
        FcrMessageBus.get(roomId)
            .removeObserver("msg_id_share_snack_close", shareSnackObserver)
        FcrMessageBus.get(roomId).removeObserver(
            "show_ui_beauty_page",
            showUiBeautyPageMsgObserver
        )
        FcrMessageBus.default.removeObserver(
            "msg_id_share_snack_close",
            shareSnackObserver
        )

        settingActionPresenter.cleanData()
        // This removes the exact instance added in initCloudRecord, and it only has an effect if
        // that call registered it.
        uiProvider.baseRoomControl?.removeObserver(cloudRecordStartedObserver)
        captionModule.release()
        binding.fsscSharing.release()
        FcrMemberListManager.getInstance().release()
        FcrCloudRecordUIControllerFactory.release()
        FcrUISharedSpeakerSpotlightDataSource.release(roomId)
        FcrUISharedSpeakerPinDataSource.release(roomId)
        // Any exception from these releases is logged, so it cannot stop the rest of teardown from
        // finishing.
        try {
            binding.statusBar.release()
            binding.actionBar.release()
            binding.cloudRecordStateView.release()
            webinarActionBarControl.release()
            roomFullScreenPresenter.release()
        } catch (e: Exception) {
            e.printStackTrace()
            LogX.e(TAG, "onDestroyView: $e")
        }
        super.onDestroyView()
    }

    /**
     * Opens the beauty and background page in fragment_container with this room's engine. Like the
     * other observer properties, it is initialized when the fragment is constructed, so it already
     * exists when initCoreListener registers it.
     */
    val showUiBeautyPageMsgObserver = FcrMessageObserver {
        FcrUIBeautyBackgroundFragment.show(
            requireContext(),
            this,
            R.id.fragment_container,
            coreEngine,
            roomId = roomId
        )
    }

}

/*
 * Presents a grid panel of extra room actions (chat, beauty, settings, audio, window layout, cloud
 * recording, interpreter) plus a row of host actions, and sizes it for phone portrait, phone
 * landscape or tablet. setupView seeds the adapter with the always-present tiles, then adds,
 * updates or removes the conditional ones from room state and the local user's permissions.
 * OptionsListAdapter owns the tile list, keeps it ordered by OptionItemType.value whenever a tile
 * is inserted, and sends clicks back to onClickOption. The user, room and whiteboard observers are
 * registered in setupView and removed in onDestroyView, and their callbacks rebuild the affected
 * tiles while the panel is open. Most actions close the panel by popping the parent fragment
 * manager's back stack after starting their work.
 */
package cn.jalvilia.component.more

import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.jalvilia.chat.manager.FcrChatManager
import cn.jalvilia.common.biz.FcrBizBindingFragment
import cn.jalvilia.component.audio.data.FcrAudioVideoState
import cn.jalvilia.component.cloudrecord.FcrCloudRecordUIControllerFactory
import cn.jalvilia.component.helper.FcrChatUIHelper
import cn.jalvilia.component.members.FcrUIMediaCtrlUtil
import cn.jalvilia.component.members.FcrUIMembersMuteAllDialog
import cn.jalvilia.interpreter.FcrInterpreterSettingFragment
import cn.jalvilia.scene.provider.FcrUIDeviceProvider
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrMoreBaseOptionsFragmentBinding
import cn.jalvilia.ui.databinding.FcrMoreOptionsItemLayoutBinding
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.ui.room.FcrRoomControlType
import cn.jalvilia.ui.share.FcrUISharedSettingDataSource
import cn.jalvilia.utils.dp
import cn.jalvilia.utils.setTintColor

import io.agora.agoracore.core2.bean.FcrAbility
import io.agora.agoracore.core2.bean.FcrLiveStreamingState
import io.agora.agoracore.core2.bean.FcrLiveStreamingStateUpdatedReason
import io.agora.agoracore.core2.bean.FcrNetworkQualityEvent
import io.agora.agoracore.core2.bean.FcrRecordingState
import io.agora.agoracore.core2.bean.FcrRoomRouteSwitchEvent
import io.agora.agoracore.core2.bean.FcrRoomState
import io.agora.agoracore.core2.bean.FcrTargetUserType
import io.agora.agoracore.core2.control.api.FcrMainRoomControl
import io.agora.agoracore.core2.control.board.FcrWhiteboardObserver
import io.agora.agoracore.core2.control.board.bean.FcrBoardInactiveReason
import io.agora.agoracore.core2.control.board.bean.FcrBoardLogType
import io.agora.agoracore.core2.control.observer.FcrBaseRoomObserver
import io.agora.agoracore.core2.control.observer.FcrUserObserver
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeControl
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.rte2.cmd.bean.AgoraUserUpdatedEvent
import io.agora.agoracore.rte2.internal.bean.AgoraRtcNetworkStats
import io.agora.agoracore.rte2.internal.bean.AgoraRteConnectionState
import io.agora.agoracore.rte2.internal.bean.AgoraRteMessage
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteScenePropertiesDeletedEvent
import io.agora.agoracore.rte2.pub.bean.AgoraRteScenePropertiesUpdatedEvent
import io.agora.core.common.bus.FcrMessage
import io.agora.core.common.bus.FcrMessageBus
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.log.LogX
import io.agora.core.common.obs.FcrCallback

class FcrUIMoreBaseOptionFragment :
    FcrBizBindingFragment<FcrMoreBaseOptionsFragmentBinding>() {

    /**
     * The value is the sort key used by OptionsListAdapter.sort, so it fixes grid order: after any
     * insert, RECORD(1) sits right after CHAT(0) and before INTERPRETER(2), and WINDOW_STYLE(7)
     * comes last among the tiles built here.
     */
    enum class OptionItemType(val value: Int) {
        CHAT(0),
        RECORD(1),
        INTERPRETER(2),
        BEAUTY(3),
        DISCONNECT_AUDIO_OPTION(4),
        CONNECT_AUDIO_OPTION(5),
        SETTING(6),
        WINDOW_STYLE(7),
        SITES(8), //场地
        MINI_MEETING(9),
        SHARE(10),
    }

    /**
     * State for one tile. The fields are mutable because updateItemEnable flips enabled in place,
     * while updateAdapterAudioOption builds variants through copy(). The tint fields hold color
     * resource ids, which the adapter passes to setTintColor, and a null imageForeground means the
     * overlay icon is cleared.
     */
    data class OptionItemModel(
        val type: OptionItemType,
        var imageBackground: Int,
        var title: String,
        var enabled: Boolean = true,
        var imageForeground: Int? = null,
        var imageForegroundTint: Int = R.color.fcr_ui_scene_icontext5,
        var imageBackgroundTint: Int = R.color.fcr_ui_scene_icontext5
    )

    /**
     * Assigned in setupView before any other method touches it, and both the observers and the
     * click path rely on that.
     */
    private lateinit var adapter: OptionsListAdapter
    /**
     * Cached once in setupView and read again by userObserver to re-check the room-lock
     * permission. It stays null if the room control was not available at that point.
     */
    private var privilegeControl: FcrPrivilegeControl? = null

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FcrMoreBaseOptionsFragmentBinding {
        // attachToParent is false because the base fragment attaches the returned root itself.
        return FcrMoreBaseOptionsFragmentBinding
            .inflate(inflater, container, false)
    }

    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
        // The views must be bound and the adapter filled before the layout helpers change
        // clMoreContent's params.
        setupView()
        // Tablets always get the floating card layout whatever the orientation. A phone in
        // portrait keeps the XML layout, and only a phone in landscape is resized here.
        if (FcrDeviceUtils.isTablet(requireContext())) {
            tabletLayout()
        } else if (!FcrDeviceUtils.isPortrait(requireContext())) {
            landscapeLayout()
        }
    }


    /**
     * Both helpers return at once on tablets, so rotation only resizes the panel on phones.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            portraitLayout()
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscapeLayout()
        }
        // The window-style label and icon depend on orientation (top in portrait, left in
        // landscape), so the tile is rebuilt after every rotation.
        updateWindowStyleItems()
    }

    override fun onDestroyView() {
        // Runs before super so the three observers from setupView stop calling into the adapter
        // and binding before the view is torn down.
        cleanData()
        super.onDestroyView()
    }

    private fun setupView() {
        // Tapping outside the content closes the panel.
        binding.vMoreTapMask.setOnClickListener {
            parentFragmentManager.popBackStack()
        }
        // The adapter calls back into onClickOption only for enabled tiles. With 4 columns, the 5
        // base tiles plus window style fill one and a half rows.
        adapter = OptionsListAdapter(requireContext(), roomId, this::onClickOption)
        binding.rvMoreOptions.layoutManager = GridLayoutManager(requireContext(), 4)
        binding.rvMoreOptions.addItemDecoration(OptionItemDecoration(requireContext()))
        binding.rvMoreOptions.adapter = adapter

        // These tiles are always shown. The order in this list does not follow
        // OptionItemType.value, but the WINDOW_STYLE insert below always sorts the list, leaving
        // CHAT, BEAUTY, DISCONNECT_AUDIO_OPTION, CONNECT_AUDIO_OPTION, SETTING, WINDOW_STYLE.
        val options = mutableListOf(
            OptionItemModel(
                OptionItemType.CHAT,
                R.mipmap.fcr_mobile_chat,
                resources.getString(R.string.fmt_screenshare_controlbar_button_more_chat)
            ),
            OptionItemModel(
                OptionItemType.BEAUTY,
                R.mipmap.fcr_background2,
                resources.getString(R.string.fmt_internalsetting_beauty_background)
            ),
            OptionItemModel(
                OptionItemType.SETTING,
                R.mipmap.fcr_setting,
                resources.getString(R.string.fmt_setting_label_setting)
            ),
            OptionItemModel(
                OptionItemType.DISCONNECT_AUDIO_OPTION,
                R.mipmap.fcr_web_connectsound_a,
                resources.getString(R.string.fmt_internalsetting_disconnect_audio)
            ),
            OptionItemModel(
                OptionItemType.CONNECT_AUDIO_OPTION,
                R.mipmap.fcr_connectsound_choice,
                resources.getString(R.string.fmt_internalsetting_select_audio)
            ),
        )
        adapter.refresh(options)

        // The host-functions row and its separator show only when the local user holds ROOM_LOCK.
        // A missing control or missing permission info counts as false and hides them.
        privilegeControl = roomProvider.baseRoomControl?.privilegeControl
        val lockRoomEnabled =
            privilegeControl?.getLocalUserPermissionInfo(FcrPermissionAction.ROOM_LOCK)?.enable
                ?: false
        updateBottomView(lockRoomEnabled)

        // Record and interpreter tiles appear only under the right permissions. Each call inserts,
        // updates or removes its tile, so it can be repeated safely.
        updateAdapterCloudRecordItems()
        updateAdapterInterpreterItems()

        // Always inserts on the first call, because no WINDOW_STYLE tile exists yet, and that
        // insert triggers the sort.
        updateWindowStyleItems()

        binding.llMoreSecurity.setOnClickListener {
            FcrUIMoreSecurityOptionsFragment.show(
                roomId,
                parentFragmentManager,
                R.id.fl_security_container
            )
        }

        binding.tvMoreDisconnectAudio.setOnClickListener {
            onClickDisconnectAudio()
        }

        binding.llMoreMuteAll.setOnClickListener { onClickMuteAll() }
        binding.llMoreHands.setOnClickListener { onClickRaiseHands() }

        // Sets the badge from the current count first, then follows later changes through LiveData
        // tied to this fragment's lifecycle.
        adapter.updateChatRedDot(FcrChatManager.getInstance().totalUnreadCount)
        FcrChatManager.getInstance().totalUnreadCountLiveData.observe(this) {
            adapter.updateChatRedDot(it)
        }
        // Each addObserver here is paired with a removeObserver in cleanData.
        roomProvider.baseRoomControl?.userControl?.addObserver(userObserver)
        roomProvider.baseRoomControl?.addObserver(cloudObserver)
        roomProvider.baseRoomControl?.sharingControl?.boardControl?.addObserver(boardRoomObserver)

        // Seeds the disconnect-audio tile from the current audio state. The tile already exists,
        // so this is an in-place update.
        FcrUIDeviceProvider.scope {
            updateAdapterAudioOption(getAudioLocalState())
        }
    }

    /**
     * The tile shows the layout a tap would switch to, not the current one. For example, with
     * BIG_WINDOW in landscape it shows fcr_leftwindows with the left label, because
     * switchWindowStyle would set TOP_WINDOW, and that style is named left in landscape.
     * TOP_WINDOW, or any other stored value, shows the big-window option.
     */
    private fun updateWindowStyleItems() {
        val windowStyle = FcrUISharedSettingDataSource.shared().windowStyle
        var resId = R.mipmap.fcr_bigwindows
        var resText = R.string.fmt_internalsetting_room_window_big
        if (windowStyle == FcrUISharedSettingDataSource.WINDOW_STYLE_BIG_WINDOW) {
            if (FcrDeviceUtils.isPortrait(requireContext())) {
                resId = R.mipmap.fcr_topwindows
                resText = R.string.fmt_internalsetting_room_window_top
            } else {
                resId = R.mipmap.fcr_leftwindows
                resText = R.string.fmt_internalsetting_room_window_left
            }
        } else if (windowStyle == FcrUISharedSettingDataSource.WINDOW_STYLE_TOP_WINDOW) {
            resId = R.mipmap.fcr_bigwindows
            resText = R.string.fmt_internalsetting_room_window_big
        }
        val option = OptionItemModel(
            OptionItemType.WINDOW_STYLE,
            resId, resources.getString(resText),
            isWindowStyleEnable()
        )
        // Update-or-insert keeps exactly one WINDOW_STYLE tile across rotations.
        if (adapter.hasOptionItemType(OptionItemType.WINDOW_STYLE)) {
            adapter.updateItemForOptionItemModel(option)
        } else {
            adapter.insert(option)
        }
    }

    /**
     * Returns false only when the whiteboard is active and its owner is the local user. No board
     * info, an inactive board, or a board owned by someone else all allow switching.
     */
    private fun isWindowStyleEnable(): Boolean {
        val board = roomProvider.baseRoomControl?.sharingControl?.boardControl?.boardActiveInfo
        val isBoardActiveAndIsOtherOwner =
            board?.isActive == true && (board?.ownerUserId != roomProvider.baseRoomControl?.userControl?.localUser?.userId)
        if (board == null || board.isActive == false || isBoardActiveAndIsOtherOwner) {
            return true
        } else {
            return false
        }
    }

    /**
     * Maps cloud-recording state to the tile's look and label. STARTING shares STOPPED's icon but
     * shows a starting label, STARTED shows a red stop icon, and PAUSED shows a resume icon. A
     * null state, when there is no room control, falls to else and looks like STOPPED.
     */
    private fun updateAdapterCloudRecordItems() {
        val state = roomProvider.baseRoomControl?.cloudRecordingState
        val bgResId = when (state) {
            FcrRecordingState.STOPPED, FcrRecordingState.STARTING -> R.mipmap.fcr_cloudrecord2
            FcrRecordingState.STARTED -> R.mipmap.fcr_stop3
            FcrRecordingState.PAUSED -> R.mipmap.fcr_recording_play2
            else -> R.mipmap.fcr_cloudrecord2
        }
        val bgColor = when (state) {
            FcrRecordingState.STOPPED, FcrRecordingState.STARTING -> R.color.fcr_ui_scene_icontext5
            FcrRecordingState.STARTED -> R.color.fcr_web_ui_scene_mainicon3_red
            FcrRecordingState.PAUSED -> R.color.fcr_ui_scene_icontext5
            else -> R.color.fcr_ui_scene_icontext5
        }
        val resTextId = when (state) {
            FcrRecordingState.STOPPED -> R.string.fmt_record_button_Cloudrecording
            FcrRecordingState.STARTING -> R.string.fmt_record_record_starting2
            FcrRecordingState.STARTED -> R.string.fmt_record_button_Cloudrecording_stop
            FcrRecordingState.PAUSED -> R.string.fmt_record_button_Cloudrecording_restore
            else -> R.string.fmt_record_button_Cloudrecording
        }

        val option = OptionItemModel(
            OptionItemType.RECORD, bgResId,
            resources.getString(resTextId),
            imageBackgroundTint = bgColor
        )

        // The tile exists only while the local user may start cloud recording. A null permission
        // counts as not allowed, and the tile is removed.
        val isRecord =
            roomProvider.baseRoomControl?.privilegeControl?.getLocalUserPermissionInfo(FcrPermissionAction.RECORD_START_CLOUD_RECORDING)?.enable
        if (isRecord == true) {
            if (adapter.hasOptionItemType(OptionItemType.RECORD)) {
                adapter.updateItemForOptionItemModel(option)
            } else {
                adapter.insert(option)
            }
        } else {
            adapter.removeItemForType(OptionItemType.RECORD)
        }
    }

    private fun updateAdapterInterpreterItems() {
        // Only the main room offers interpretation. Other room types log and leave any existing
        // tile untouched.
        if (FcrRoomControlManager.getRoomControlType(roomId) != FcrRoomControlType.MAIN_ROOM) {
            LogX.w(TAG, "${FcrRoomControlManager.getRoomControlType(roomId)} not support interpreter")
            return
        }
        // Only an explicit false blocks the tile. If the ability control is null, the comparison
        // is not false and the method goes on.
        if (roomProvider.roomControl?.abilityControl?.isAbilitySupported(
                FcrAbility.INTERPRETER
            ) == false
        ) {
            LogX.w(TAG, "disallow use interpreter")
            return
        }
        // The icon reflects whether interpretation is enabled. If roomControl is not a
        // FcrMainRoomControl, or has no state, the off icon is used.
        val option = OptionItemModel(
            OptionItemType.INTERPRETER,
            if ((roomProvider.roomControl as? FcrMainRoomControl)?.interpreterControl?.state?.enable == true) R.mipmap.fcr_simultaneousinterpretation_on
            else R.mipmap.fcr_simultaneousinterpretation_off,
            resources.getString(R.string.fmt_interpretation_mobile_setting_controller_option_interpret)
        )
        // As with recording, the tile is kept only while the INTERPRETER_START permission is
        // enabled, and is removed otherwise.
        if (roomProvider.baseRoomControl?.privilegeControl?.getLocalUserPermissionInfo(  // start interpreter permission
                FcrPermissionAction.INTERPRETER_START
            )?.enable == true
        ) {
            if (adapter.hasOptionItemType(OptionItemType.INTERPRETER)) {
                adapter.updateItemForOptionItemModel(option)
            } else {
                adapter.insert(option)
            }
        } else {
            adapter.removeItemForType(OptionItemType.INTERPRETER)
        }
    }

    /**
     * Only the disconnect tile changes here. It starts disabled, with no foreground and default
     * tints, and any state other than the three below leaves it like that. CONNECTED enables it
     * with a red off-sound overlay. ERROR and DISCONNECTED keep it disabled and grey out both
     * layers.
     */
    private fun updateAdapterAudioOption(audioState: FcrAudioVideoState) {
        var enable = false
        var resAudioId = R.mipmap.fcr_web_connectsound_a
        var resAudioTextId = R.string.fmt_internalsetting_disconnect_audio
        var option = OptionItemModel(
            OptionItemType.DISCONNECT_AUDIO_OPTION,
            resAudioId,
            resources.getString(resAudioTextId),
            enable,
            imageForegroundTint = R.color.fcr_ui_scene_icontext5,
            imageBackgroundTint = R.color.fcr_ui_scene_icontext5
        )
        when (audioState) {
            FcrAudioVideoState.CONNECTED -> {
                enable = true
                resAudioId = R.mipmap.fcr_web_connectsound_off2
                resAudioTextId = R.string.fmt_internalsetting_disconnect_audio
                option = option.copy(
                    enabled = enable,
                    imageForeground = resAudioId,
                    title = resources.getString(resAudioTextId),
                    imageForegroundTint = R.color.fcr_ui_scene_ramp_red6,
                    imageBackgroundTint = R.color.fcr_ui_scene_icontext5
                )
            }

            FcrAudioVideoState.ERROR, FcrAudioVideoState.DISCONNECTED -> {
                enable = false
                resAudioId = R.mipmap.fcr_web_connectsound_off2
                resAudioTextId = R.string.fmt_internalsetting_disconnect_audio
                option = option.copy(
                    enabled = enable,
                    imageForeground = resAudioId,
                    title = resources.getString(resAudioTextId),
                    imageForegroundTint = R.color.fcr_ui_scene_icontext3,
                    imageBackgroundTint = R.color.fcr_ui_scene_icontext3
                )
            }

            else -> {}
        }
        // An update only, never an insert. This works because setupView's initial list always
        // contains DISCONNECT_AUDIO_OPTION.
        adapter.updateItemForOptionItemModel(option)
    }

    private fun cleanData() {
        roomProvider.baseRoomControl?.userControl?.removeObserver(userObserver)
        roomProvider.baseRoomControl?.removeObserver(cloudObserver)
        roomProvider.baseRoomControl?.sharingControl?.boardControl?.removeObserver(boardRoomObserver)
    }

    /**
     * The separator and the host-functions row are always shown or hidden together.
     */
    private fun updateBottomView(enabled: Boolean) {
        binding.vMoreBottomSep.isVisible = enabled
        binding.llMoreHostFunc.isVisible = enabled
    }

    /**
     * Rechecks permission-gated UI when the local user is among the modified users. Updates about
     * other users are ignored.
     */
    private val userObserver = object : FcrUserObserver {

        override fun onUserInfoUpdated(roomId: String, event: AgoraUserUpdatedEvent) {
            val localUser = roomProvider.baseRoomControl?.userControl?.localUser
            event.modifiedUser.forEach {
                // The permission lookups below are about the local user, so only their own updates
                // can change the result.
                if (localUser?.userId == it.userId) {
                    val lockRoomEnabled =
                        privilegeControl?.getLocalUserPermissionInfo(  // room lock permission
                            FcrPermissionAction.ROOM_LOCK
                        )?.enable ?: false
                    updateBottomView(lockRoomEnabled)
                    // Recording and interpreter tiles are gated on local-user permissions, so they
                    // are re-evaluated together with the host row.
                    updateAdapterCloudRecordItems()
                    updateAdapterInterpreterItems()
                }
            }
        }

    }

    /**
     * Among the room callbacks overridden here, only the cloud-recording one refreshes this panel.
     * The others just forward to the default implementations.
     */
    private val cloudObserver = object : FcrBaseRoomObserver {

        override fun onCloudRecordingStateUpdated(roomId: String, state: FcrRecordingState) {
            super.onCloudRecordingStateUpdated(roomId, state)
            // Rebuilds the record tile's icon, tint and label from the control's current state,
            // not from the passed state.
            updateAdapterCloudRecordItems()
        }

        override fun onJoinRoomFailure(roomId: String, error: AgoraRteError) {
            super.onJoinRoomFailure(roomId, error)
        }

        override fun onJoinRoomSuccess(roomId: String) {
            super.onJoinRoomSuccess(roomId)
        }

        override fun onLiveStreamingStateUpdated(
            roomId: String,
            state: FcrLiveStreamingState,
            url: String,
            reason: FcrLiveStreamingStateUpdatedReason?
        ) {
            super.onLiveStreamingStateUpdated(roomId, state, url, reason)
        }

        override fun onNetworkQualityUpdated(roomId: String, event: FcrNetworkQualityEvent) {
            super.onNetworkQualityUpdated(roomId, event)
        }

        override fun onNetworkStatsUpdated(roomId: String, stats: AgoraRtcNetworkStats) {
            super.onNetworkStatsUpdated(roomId, stats)
        }

        override fun onRoomMessageReceived(roomId: String, message: AgoraRteMessage) {
            super.onRoomMessageReceived(roomId, message)
        }

        override fun onRoomPropertiesDeleted(
            roomId: String,
            event: AgoraRteScenePropertiesDeletedEvent
        ) {
            super.onRoomPropertiesDeleted(roomId, event)
        }

        override fun onRoomPropertiesUpdated(
            roomId: String,
            event: AgoraRteScenePropertiesUpdatedEvent
        ) {
            super.onRoomPropertiesUpdated(roomId, event)
        }

        override fun onRoomRouteSwitched(event: FcrRoomRouteSwitchEvent) {
            super.onRoomRouteSwitched(event)
        }

        override fun onRoomStateUpdated(roomId: String, state: FcrRoomState) {
            super.onRoomStateUpdated(roomId, state)
        }

    }

    /**
     * Keeps the window-style tile's enabled flag in step with whiteboard ownership. Only the flag
     * changes, not the icon or label.
     */
    private val boardRoomObserver = object : FcrWhiteboardObserver {

        override fun onActive(ownerId: String, operatorUser: AgoraBaseUserInfo?) {
            super.onActive(ownerId, operatorUser)
            // The board being active with the local user as owner disables switching, which
            // matches isWindowStyleEnable. A disabled tile shows the share-layout toast instead of
            // acting.
            adapter.updateItemEnable(
                OptionItemType.WINDOW_STYLE,
                ownerId != coreEngine.config.userId
            )

        }

        override fun onInactive(reason: FcrBoardInactiveReason, operatorUser: AgoraBaseUserInfo?) {
            super.onInactive(reason, operatorUser)
            // Once the board is inactive, switching is allowed again regardless of who owned it.
            adapter.updateItemEnable(OptionItemType.WINDOW_STYLE, true)
        }

        override fun onBackgroundColorUpdated(color: String, operatorUser: AgoraBaseUserInfo?) {
            super.onBackgroundColorUpdated(color, operatorUser)
        }

        override fun onBoardError(errorCode: Int, errorMsg: String) {
            super.onBoardError(errorCode, errorMsg)
        }

        override fun onBoardLog(label: String, msg: String?, type: FcrBoardLogType) {
            super.onBoardLog(label, msg, type)
        }

        override fun onConnectionStateUpdated(state: AgoraRteConnectionState) {
            super.onConnectionStateUpdated(state)
        }
    }

    /**
     * Handles taps on enabled tiles. SITES, MINI_MEETING and SHARE fall to else, and no tile of
     * those types is created in this class.
     */
    private fun onClickOption(item: OptionItemModel) {
        when (item.type) {
            OptionItemType.CHAT -> {
                // Chat opens through the grandparent's fragment manager, which is outside this
                // panel's container. If there is no parent fragment, nothing opens but the panel
                // still closes.
                parentFragment?.parentFragmentManager?.let {
                    val chatTarget = FcrChatManager.getInstance().getChatRoomController(roomId)
                        ?.chatTargetUserStateFlow?.value
                    FcrChatUIHelper.showChatUI(
                        it,
                        chatTarget,
                        this@FcrUIMoreBaseOptionFragment.roomId,
                        roomProvider
                    )
                }
                parentFragmentManager.popBackStack()
            }

            OptionItemType.BEAUTY -> {
                // The panel closes first, then the room message bus asks another component to show
                // the beauty page.
                parentFragmentManager.popBackStack()
                FcrMessageBus.get(roomId).post(FcrMessage("show_ui_beauty_page"))
            }

            OptionItemType.RECORD -> cloudRecordClick()

            OptionItemType.SETTING -> {
                // Settings go into the activity-level container, after which this panel closes.
                FcrUISettingOptionsFragment.show(
                    requireActivity(),
                    R.id.fragment_container,
                    coreEngine,
                    roomId
                )
                parentFragmentManager.popBackStack()
            }

            OptionItemType.WINDOW_STYLE -> {
                // Rechecks live board state, since the tile's enabled flag is only updated by
                // board callbacks.
                if (isWindowStyleEnable()) {
                    switchWindowStyle()
                } else {
                    FcrToast.normal(R.string.fmt_internalsetting_room_window_tip)
                }
            }

            OptionItemType.INTERPRETER -> {
                // The interpreter settings open over the activity container, and this panel stays
                // on the back stack.
                FcrFragmentHelper.show(
                    requireActivity(),
                    R.id.fragment_container,
                    FcrFragmentHelper.bindRoomId(FcrInterpreterSettingFragment(), roomId),
                )
            }

            OptionItemType.CONNECT_AUDIO_OPTION -> {
                // Audio connect and disconnect are delegated to the device provider and leave the
                // panel open. The disconnect tile's look does not change from these calls.
                FcrUIDeviceProvider.scope { preConnectAudio(requireActivity()) }
            }

            OptionItemType.DISCONNECT_AUDIO_OPTION -> {
                FcrUIDeviceProvider.scope { disconnectAudio() }
            }

            else -> {}
        }
    }

    private fun cloudRecordClick() {
        // Without a room control this returns early and the panel stays open. In every other state
        // the panel closes at the end.
        val state = roomProvider.baseRoomControl?.cloudRecordingState ?: return
        when (state) {
            // Each state maps to the matching controller action. If the factory returns null,
            // nothing happens.
            FcrRecordingState.STOPPED -> FcrCloudRecordUIControllerFactory.getDefaultController(
                roomProvider
            )?.start()

            FcrRecordingState.STARTED -> FcrCloudRecordUIControllerFactory.getDefaultController(
                roomProvider
            )?.requestStop()

            FcrRecordingState.PAUSED -> FcrCloudRecordUIControllerFactory.getDefaultController(
                roomProvider
            )?.resume()

            else -> LogX.i("未处理状态")
        }
        parentFragmentManager.popBackStack()
    }

    /**
     * Toggles the stored layout: BIG_WINDOW becomes TOP_WINDOW, and any other value becomes
     * BIG_WINDOW. The toast names the new layout, with TOP_WINDOW named top in portrait and left
     * in landscape.
     */
    private fun switchWindowStyle() {
        val windowStyle = FcrUISharedSettingDataSource.shared().windowStyle
        if (windowStyle == FcrUISharedSettingDataSource.WINDOW_STYLE_BIG_WINDOW) {
            FcrUISharedSettingDataSource.shared()
                .windowStyle = FcrUISharedSettingDataSource.WINDOW_STYLE_TOP_WINDOW
            FcrToast.normal(
                String.format(
                    resources.getString(R.string.fmt_internalsetting_room_window_switched),
                    if (FcrDeviceUtils.isPortrait(requireContext())) resources.getString(R.string.fmt_internalsetting_room_window_top) else resources.getString(
                        R.string.fmt_internalsetting_room_window_left
                    )
                )
            )
        } else {
            FcrUISharedSettingDataSource.shared()
                .windowStyle = FcrUISharedSettingDataSource.WINDOW_STYLE_BIG_WINDOW
            FcrToast.normal(
                String.format(
                    resources.getString(R.string.fmt_internalsetting_room_window_switched),
                    resources.getString(R.string.fmt_internalsetting_room_window_big)
                )
            )
        }
        // The panel closes, so the tile is not rebuilt here. The next time the panel opens,
        // updateWindowStyleItems reads the new value.
        parentFragmentManager.popBackStack()
    }

    private fun onClickRaiseHands() {

    }

    private fun onClickDisconnectAudio() {

    }

    /**
     * Without a privilege control nothing opens. The dialog starts from the two security flags,
     * and a missing value counts as false.
     */
    private fun onClickMuteAll() {
        val privilegeControl =
            roomProvider.baseRoomControl?.privilegeControl ?: return  // privilege control
        val isJoinOpenSpeaker =
            privilegeControl.getSecurityInfo(FcrSecurityAction.JOIN_WITH_MUTE_AUDIO)?.enable ?: false // join with muted audio permission
        val isAllowOpenSpeaker =
            privilegeControl.getSecurityInfo(FcrSecurityAction.START_AUDIO)?.enable ?: false  // start audio permission
        // When confirmed, the dialog's lambda receives the chosen values, which shadow the outer
        // vals of the same names. It then sends three independent requests. A failure in one does
        // not stop the others, and failures are only logged.
        FcrUIMembersMuteAllDialog(
            requireContext(),
            isJoinOpenSpeaker,
            isAllowOpenSpeaker,
            { isJoinOpenSpeaker, isAllowOpenSpeaker ->
                roomProvider.baseRoomControl?.privilegeControl?.allowJoinWithMutedAudio(
                    isJoinOpenSpeaker,
                    arrayOf(FcrTargetUserType.PARTICIPANT, FcrTargetUserType.CO_HOST),
                    object : FcrCallback<Unit> {
                        override fun onSuccess(p0: Unit?) {
                            LogX.i("joinMute success")

                        }

                        override fun onFailure(p0: AgoraRteError?) {
                            LogX.i("joinMute error \$ $p0")
                        }

                    }
                )
                roomProvider.baseRoomControl?.privilegeControl?.allowStartAudio(
                    isAllowOpenSpeaker,  // start audio permission
                    arrayOf(FcrTargetUserType.PARTICIPANT),
                    object : FcrCallback<Unit> {
                        override fun onSuccess(p0: Unit?) {
                            LogX.i("allowStart success")
                        }

                        override fun onFailure(p0: AgoraRteError?) {
                            LogX.i("allowStart error \$ $p0")
                        }
                    }
                )
                // Every audio stream in the room is closed whatever the two settings were.
                FcrUIMediaCtrlUtil.closeAllAudioMedia(roomId) {
                    LogX.i("closeAllAudio success")
                }
            }).show()
    }

    class OptionItemViewHolder(val binding: FcrMoreOptionsItemLayoutBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * Keeps the tile list and the chat unread count. Callers use hasOptionItemType before
     * inserting, so each type appears at most once.
     */
    class OptionsListAdapter(
        private val context: Context,
        private val roomId: String,
        val onClickItem: ((OptionItemModel) -> Unit)?
    ) :
        RecyclerView.Adapter<OptionItemViewHolder>() {
        /**
         * Owned by the adapter. Every mutation goes through the methods below, each of which sends
         * its own notify call.
         */
        private val dataList = mutableListOf<OptionItemModel>()

        /**
         * Applies only to the CHAT tile and is set through updateChatRedDot.
         */
        private var redDotNum = 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionItemViewHolder {
            val binding = FcrMoreOptionsItemLayoutBinding.inflate(LayoutInflater.from(context))
            return OptionItemViewHolder(binding)
        }

        fun hasOptionItemType(type: OptionItemType): Boolean {
            // The update-or-insert checks in the fragment use this to avoid duplicate tiles.
            return dataList.any { it.type == type }
        }

        fun insertItem(index: Int, optionItem: OptionItemModel) {
            dataList.add(index, optionItem)
            notifyItemInserted(index)
        }

        /**
         * Inserting can move other tiles, so after sorting the whole list is rebound rather than a
         * single position.
         */
        fun insert(optionItem: OptionItemModel) {
            dataList.add(optionItem)
            sort()
            notifyDataSetChanged()
        }

        /**
         * sortWith is stable, so equal values would keep their order. Types are unique here, so
         * the result is a strict ordering by value.
         */
        private fun sort() {
            if (dataList.size > 1) {
                dataList.sortWith { o1, o2 ->
                    o1.type.value.compareTo(o2.type.value)
                }
            }
        }

        /**
         * Replaces the model with the same type in place, so its position does not change. Nothing
         * happens if the type is missing.
         */
        fun updateItemForOptionItemModel(inputOption: OptionItemModel) {
            dataList.forEachIndexed { index, optionItem ->
                if (optionItem.type == inputOption.type) {
                    dataList[index] = inputOption
                    notifyItemChanged(index)
                }
            }
        }

        /**
         * Changes the existing model object, so a click listener already bound to that object sees
         * the new flag.
         */
        fun updateItemEnable(inputType: OptionItemType, enable: Boolean) {
            dataList.forEachIndexed { index, optionItem ->
                if (optionItem.type == inputType) {
                    optionItem.enabled = enable
                    notifyItemChanged(index)
                }
            }
        }

        /**
         * Nothing is removed when the type is absent, but the full rebind still runs.
         */
        fun removeItemForType(type: OptionItemType) {
            dataList.removeIf { it.type == type }
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: OptionItemViewHolder, position: Int) {
            val item: OptionItemModel = dataList[position]
            // The background tint chosen in this branch is replaced by item.imageBackgroundTint at
            // the end of binding, so the text color is what remains of this distinction.
            if (item.enabled) {
                holder.binding.ivMoreOptionBackground.setTintColor(R.color.fcr_ui_scene_icontext5)
                holder.binding.tvMoreOption.setTextColor(
                    holder.binding.root.context.getColor(
                        R.color.fcr_ui_scene_icontext1
                    )
                )
            } else {
                holder.binding.ivMoreOptionBackground.setTintColor(R.color.fcr_ui_scene_icontext3)
                holder.binding.tvMoreOption.setTextColor(
                    holder.binding.root.context.getColor(
                        R.color.fcr_ui_scene_icontext3
                    )
                )
            }

            // Holders are recycled, so a tile without a foreground must clear both the image and
            // its tint, or an earlier tile's overlay would remain.
            item.imageForeground?.let {
                holder.binding.ivMoreOptionForeground.setImageResource(it)
                holder.binding.ivMoreOptionForeground.setTintColor(item.imageForegroundTint)
            } ?: run {
                holder.binding.ivMoreOptionForeground.setTintColor(R.color.fcr_ui_common_transparent)
                holder.binding.ivMoreOptionForeground.setImageResource(R.color.fcr_ui_common_transparent)
            }

            holder.binding.ivMoreOptionBackground.setImageResource(item.imageBackground)
            holder.binding.tvMoreOption.text = item.title
            // The listener captures this bound model. Taps on disabled tiles are swallowed, and
            // only window style explains why with a toast.
            holder.binding.flMoreOption.setOnClickListener {
                if (item.enabled) {
                    onClickItem?.invoke(item)
                } else {
                    if (item.type == OptionItemType.WINDOW_STYLE) {
                        FcrToast.normal(R.string.fmt_screenshare_disablelayout_while_share)
                    }
                }
            }
            holder.binding.ivMoreOptionBackground.setTintColor(item.imageBackgroundTint)
            if (item.type == OptionItemType.CHAT) {
                // For chat, counts 1 to 99 show the number. Counts from 100 up to one below
                // Int.MAX_VALUE show the overflow icon instead; for example, 150 shows the icon.
                // Zero or a negative count hides both.
                if (redDotNum in 1..99) {
                    holder.binding.tvMoreRedDot.text = redDotNum.toString()
                    holder.binding.tvMoreRedDot.visibility = View.VISIBLE
                    holder.binding.ivUnreadExceeded.visibility = View.GONE
                } else if (redDotNum in 100..Int.MAX_VALUE - 1) {
                    holder.binding.tvMoreRedDot.visibility = View.GONE
                    holder.binding.ivUnreadExceeded.visibility = View.VISIBLE
                } else {
                    holder.binding.tvMoreRedDot.visibility = View.GONE
                    holder.binding.ivUnreadExceeded.visibility = View.GONE
                }
            } else {
                holder.binding.tvMoreRedDot.visibility = View.GONE
                holder.binding.ivUnreadExceeded.visibility = View.GONE
            }
        }

        override fun getItemCount(): Int = dataList.size

        /**
         * Replaces the list wholesale without sorting, so the order given is kept until the next
         * insert.
         */
        fun refresh(list: List<OptionItemModel>) {
            dataList.clear()
            dataList.addAll(list)
            notifyDataSetChanged()
        }

        /**
         * Stores the count and rebinds the chat tile's position so the badge redraws.
         */
        fun updateChatRedDot(unreadCount: Int) {
            redDotNum = unreadCount
            val index = dataList.indexOfFirst { it.type == OptionItemType.CHAT }
            notifyItemChanged(index)
        }
    }

    /**
     * Adds a dp_20 top gap above every tile, including the first row, and no side or bottom
     * spacing.
     */
    private class OptionItemDecoration(val context: Context) :
        RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            outRect.top = context.resources.getDimensionPixelOffset(R.dimen.dp_20)
        }
    }

    /**
     * On phones in portrait the content spans the full width at a fixed height. Tablets keep their
     * card layout.
     */
    private fun portraitLayout() {
        if (FcrDeviceUtils.isTablet(requireContext())) {
            return
        }
        val layout = binding.clMoreContent.layoutParams
        layout.width = ViewGroup.LayoutParams.MATCH_PARENT
        layout.height = resources.getDimensionPixelSize(R.dimen.fcr_vp_more_pages)
    }

    /**
     * On phones in landscape the content becomes a full-height side panel with a fixed width.
     */
    private fun landscapeLayout() {
        if (FcrDeviceUtils.isTablet(requireContext())) {
            return
        }
        val layout = binding.clMoreContent.layoutParams
        layout.width = resources.getDimensionPixelSize(R.dimen.dp_375)
        layout.height = ViewGroup.LayoutParams.MATCH_PARENT
    }

    /**
     * Tablets get a rounded background in every case. The size and position change only when the
     * params are FrameLayout params: wrap-content height, fixed width, and anchored to the bottom
     * end with 16 and 66 dp margins.
     */
    private fun tabletLayout() {
        binding.clMoreContent.setBackgroundResource(R.drawable.fcr_more_setting_fill1_xxl)
        binding.clMoreContent.layoutParams?.let {
            when (it) {
                is FrameLayout.LayoutParams -> {
                    it.height = FrameLayout.LayoutParams.WRAP_CONTENT
                    it.width = resources.getDimensionPixelSize(R.dimen.dp_375)
                    it.gravity = Gravity.BOTTOM or Gravity.END
                    it.setMargins(0, 0, 16.dp.toInt(), 66.dp.toInt())
                }
            }
        }
    }

    companion object {
        const val TAG = "FcrUIMoreBaseOptionFragment"

        /**
         * roomId may be null and is passed as-is to bindRoomId. The new transaction is handed to
         * FcrFragmentHelper.show with the caller's container id.
         */
        fun show(
            roomId: String?,
            fragmentManager: FragmentManager,
            containerViewId: Int
        ) {
            val fragment = FcrUIMoreBaseOptionFragment()
            FcrFragmentHelper.bindRoomId(fragment, roomId)
            val transaction = fragmentManager.beginTransaction()
            FcrFragmentHelper.show(transaction, containerViewId, fragment)
        }
    }

}

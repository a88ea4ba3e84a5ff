/*
 * Shows a room's "more" panel: a four-column grid of option tiles, with a strip of host functions
 * below it. `setupView` seeds the fixed tiles. Each `update*` method then checks room abilities,
 * local permissions and current state to decide whether a tile is shown and with which icon and
 * title, and inserts, replaces or removes it through `OptionsListAdapter`, which keeps tiles
 * ordered by `OptionItemType.value`. Observers registered in `setupView` on the privilege, user,
 * room, group and whiteboard controls rerun those same methods when state changes, and `cleanData`
 * detaches them in `onDestroyView`. A tap goes through `onClickOption`, which opens another
 * screen, posts a bus message or calls a control, and in most branches pops this panel.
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

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.jalvilia.chat.manager.FcrChatManager
import cn.jalvilia.common.biz.FcrBizBindingFragment
import cn.jalvilia.component.audio.data.FcrAudioVideoState
import cn.jalvilia.component.cloudrecord.FcrCloudRecordUIControllerFactory
import cn.jalvilia.component.group.create.FcrGroupCreateFragment
import cn.jalvilia.component.group.management.FcrGroupManagementFragment
import cn.jalvilia.component.helper.FcrChatUIHelper
import cn.jalvilia.component.members.FcrUIMediaCtrlUtil
import cn.jalvilia.component.members.view.FcrUIMembersMuteAllDialog
import cn.jalvilia.component.more.security.FcrUISecurityFragment
import cn.jalvilia.component.transcription.FcrRealtimeTranscriptionFragment
import cn.jalvilia.component.widget.web.FcrUIWebWidgetDialogFragment
import com.bumptech.glide.Glide
import cn.jalvilia.interpreter.FcrInterpreterSettingFragment
import cn.jalvilia.log.LogX
import cn.jalvilia.scene.FcrUIWebWidgetConfig
import cn.jalvilia.scene.provider.FcrUIDeviceProvider
import cn.jalvilia.scene.provider.FcrUIInterpretationProvider
import cn.jalvilia.scene.provider.FcrUILiveProvider
import cn.jalvilia.scene.provider.FcrUIVideoWindowProvider
import cn.jalvilia.scene.provider.FcrUIWidgetMessage
import cn.jalvilia.scene.provider.FcrUIWidgetProviderImpl
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrMoreFragmentBinding
import cn.jalvilia.ui.databinding.FcrMoreOptionsItemLayoutBinding
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.component.dialog.FcrUIDialog
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.ui.room.FcrRoomControlType
import cn.jalvilia.ui.share.FcrUISharedSettingDataSource
import cn.jalvilia.utils.dp
import cn.jalvilia.utils.getMainRoomId
import cn.jalvilia.utils.setTintColor

import io.agora.agoracore.core2.bean.FcrAbility
import io.agora.agoracore.core2.bean.FcrGroupCreateConfig
import io.agora.agoracore.core2.bean.FcrGroupState
import io.agora.agoracore.core2.bean.FcrGroupStateUpdatedEvent
import io.agora.agoracore.core2.bean.FcrLiveStreamingState
import io.agora.agoracore.core2.bean.FcrLiveStreamingStateUpdatedReason
import io.agora.agoracore.core2.bean.FcrRecordingState
import io.agora.agoracore.core2.bean.FcrRemotePermissionType
import io.agora.agoracore.core2.bean.FcrSttSate
import io.agora.agoracore.core2.bean.FcrTargetUserType
import io.agora.agoracore.core2.control.api.FcrMainRoomControl
import io.agora.agoracore.core2.control.board.FcrWhiteboardObserver
import io.agora.agoracore.core2.control.board.bean.FcrBoardInactiveReason
import io.agora.agoracore.core2.control.observer.FcrBaseRoomObserver
import io.agora.agoracore.core2.control.observer.FcrGroupObserver
import io.agora.agoracore.core2.control.observer.FcrUserObserver
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoAddedEvent
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoDeletedEvent
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeControl
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeObserver
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.core2.control.privilege.FcrSecurityInfoUpdatedEvent
import io.agora.agoracore.rte2.cmd.bean.AgoraUserUpdatedEvent
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteScenePropertiesUpdatedEvent
import io.agora.core.common.bus.FcrMessage
import io.agora.core.common.bus.FcrMessageBus

/**
 * Each instance is tied to a room through the room id that `FcrFragmentHelper.bindRoomId` stores
 * on it. The base class provides `roomId`, `roomProvider`, `coreEngine` and `binding`, which every
 * update and click method reads.
 */
class FcrUIMoreFragment: FcrBizBindingFragment<FcrMoreFragmentBinding>() {

    companion object {
        const val TAG = "FcrUIMoreFragment"
        /**
         * Entry point for opening the panel. The room id is bound before the fragment is shown,
         * because `setupView` and every observer resolve their controls from that id. The panel is
         * placed in `containerViewId` of the given manager, and child screens opened later pop it
         * from that same manager.
         */
        fun show(roomId: String?, fragmentManager: FragmentManager, @IdRes containerViewId: Int) {
            val fragment = FcrUIMoreFragment()
            FcrFragmentHelper.bindRoomId(fragment, roomId)
            FcrFragmentHelper.show(fragmentManager.beginTransaction(), containerViewId, fragment)
        }
    }

    // 字幕功能
    private val transcriptionSettingViewModel by lazy {
        // 字幕模块
        TranscriptionSettingViewModelInit(this)()
    }

    /**
     * `value` fixes the on-screen order, because `OptionsListAdapter.insert` sorts the whole list
     * by it. For example, CHAT(0) always leads, LIVE(11) comes after the window-style tile, and
     * every dynamic widget (100) sits after all fixed tiles. To place a new built-in tile between
     * two others, give it a value between theirs.
     */
    enum class OptionItemType(val value: Int) {
        CHAT(0),                                //聊天
        RECORD(1),                              //录制
        CAPTION(2),                             //字幕
        TRANSCRIPTION(3),                       //历史字幕/RTT
        INTERPRETER(4),                         //同声传译
        BEAUTY(5),                              //美化
        DISCONNECT_AUDIO_OPTION(6),             //断开音频
        CONNECT_AUDIO_OPTION(7),                //连接音频
        SETTING(8),                             //设置
        GROUP(9),                               //小组
        WINDOW_STYLE(10),                       //窗口样式
        LIVE(11),                               //直播

        WIDGET_DYNAMIC(100)                     // 动态Widget
    }

    /**
     * State of one tile. The fields are `var` so that `updateItemEnable` can flip `enabled` in
     * place and rebind. `widgetId` is set only for `WIDGET_DYNAMIC` tiles and is how
     * `updateItemForOptionItemModel` tells widgets apart. When `imageBackgroundUrl` is non-empty,
     * the bind loads that remote image and ignores `imageBackground` and `imageBackgroundTint`.
     * `imageForeground`, if set, is drawn over the background with `imageForegroundTint`.
     */
    data class OptionItemModel(val type: OptionItemType,
                               @DrawableRes
                               var imageBackground: Int,
                               var title: String,
                               var enabled: Boolean = true,
                               @DrawableRes
                               var imageForeground: Int? = null,
                               @ColorRes
                               var imageForegroundTint: Int = R.color.fcr_ui_scene_icontext5,
                               @ColorRes
                               var imageBackgroundTint: Int = R.color.fcr_ui_scene_icontext5,
                               var widgetId: String? = null,
                               var imageBackgroundUrl: String? = null)

    /**
     * Assigned in `setupView` before any observer is added there, so the update methods those
     * observers call can touch it.
     */
    internal lateinit var adapter: OptionsListAdapter

    /**
     * Kept so that `cleanData` removes `privilegeObserver` from the same control instance it was
     * added to. It is also reused by `userObserver` and by the caption click to read local
     * permissions.
     */
    private var privilegeControl: FcrPrivilegeControl? = null

    override fun onCreateViewBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): FcrMoreFragmentBinding {
        // Inflated with `attachToRoot = false`; the fragment system attaches the returned root to
        // the container.
        return FcrMoreFragmentBinding.inflate(inflater, container, false)
    }

    /**
     * Builds the tiles first, then adjusts the content panel size. Tablets get the anchored card
     * layout; phones in landscape get the side-sheet size; portrait phones keep the size from the
     * XML. Later rotations are handled in `onConfigurationChanged`.
     */
    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        setupView()

        if (FcrDeviceUtils.isTablet(requireContext())) {
            tabletLayout()
        } else if (FcrDeviceUtils.isPortrait(requireContext()).not()) {
            landscapeLayout()
        }
    }

    private fun setupView() {
        // Tapping the dimmed area outside the panel closes it by popping this fragment off the
        // parent back stack.
        binding.vMoreTapMask.setOnClickListener {
            parentFragmentManager.popBackStack()
        }

        // The click callback sends every enabled tile tap to `onClickOption`. Disabled taps are
        // filtered inside the adapter's bind.
        adapter = OptionsListAdapter(requireContext(), roomId) { option ->
            onClickOption(option)
        }
        // Four tiles per row. With nine visible tiles this gives three rows, laid out 4, 4, 1.
        binding.rvMoreOptions.layoutManager = GridLayoutManager(requireContext(), 4)
        // Adds a top gap to every tile; see `OptionItemDecoration`.
        binding.rvMoreOptions.addItemDecoration(OptionItemDecoration(requireContext()))
        binding.rvMoreOptions.adapter = adapter
        // Seeds the five tiles that need no permission check. `refresh` does not sort, but the
        // first `insert` from the update calls below sorts the list. The result is CHAT(0),
        // BEAUTY(5), DISCONNECT(6), CONNECT(7), SETTING(8), with conditional tiles slotted in by
        // value.
        adapter.refresh(
            mutableListOf(
                OptionItemModel(OptionItemType.CHAT, R.mipmap.fcr_mobile_chat, resources.getString(R.string.fmt_screenshare_controlbar_button_more_chat)),
                OptionItemModel(OptionItemType.BEAUTY, R.mipmap.fcr_background2, resources.getString(R.string.fmt_internalsetting_beauty_background)),
                OptionItemModel(OptionItemType.SETTING, R.mipmap.fcr_setting, resources.getString(R.string.fmt_setting_label_setting)),
                OptionItemModel(OptionItemType.DISCONNECT_AUDIO_OPTION, R.mipmap.fcr_web_connectsound_a, resources.getString(R.string.fmt_internalsetting_disconnect_audio)),
                OptionItemModel(OptionItemType.CONNECT_AUDIO_OPTION, R.mipmap.fcr_connectsound_choice, resources.getString(R.string.fmt_internalsetting_select_audio)),
            )
        )
        // Listens for local permission changes so the live tile can appear or disappear while the
        // panel is open.
        privilegeControl = roomProvider.baseRoomControl?.privilegeControl
        privilegeControl?.addObserver(privilegeObserver)

        // Whether the local user may lock the room decides whether the host-function strip is
        // shown. A missing control or permission counts as false, which hides it.
        val lockRoomEnabled = privilegeControl
            ?.getLocalUserPermissionInfo(FcrPermissionAction.ROOM_LOCK)
            ?.enable ?: false
        updateBottomView(lockRoomEnabled)
        // Each call below works out its tile's visibility and content on its own. Their order does
        // not affect the result, because every insert re-sorts by type value.
        updateAdapterCloudRecordItems()
        updateAdapterInterpreterItems()
        updateAdapterCaptionItems()
        updateAdapterTranscriptionItems()

        // Always inserts or updates the window-style tile. It has no permission gate, so this
        // guarantees at least one `insert` and hence one sort.
        updateWindowStyleItems()
        updateGroupItem()

        // Opens the security page inside this panel's own container id. It goes to the parent
        // manager, so it stacks above the panel rather than replacing it.
        binding.llMoreSecurity.setOnClickListener {
            FcrUISecurityFragment.show(roomId, parentFragmentManager, R.id.fl_security_container)
        }

        binding.tvMoreDisconnectAudio.setOnClickListener {
            onClickDisconnectAudio()
        }

        binding.llMoreMuteAll.setOnClickListener {
            onClickMuteAll()
        }

        binding.llMoreHands.setOnClickListener {
            onClickRaiseHands()
        }

        // In a sub-room the badge counts unread messages of that room only. Anywhere else it shows
        // the total across all rooms.
        val unreadLiveData = if (FcrRoomControlManager.getRoomControlType(roomId) == FcrRoomControlType.SUB_ROOM) {
            FcrChatManager.getInstance().getUnreadCountLiveData(roomId)
        } else {
            FcrChatManager.getInstance().totalUnreadCountLiveData
        }
        // Sets the badge from the current value at once (null counts as 0). Later values arrive
        // through `observe`, bound to this fragment's lifecycle.
        adapter.updateChatRedDot(unreadLiveData.value ?: 0)
        unreadLiveData.observe(this) {
            adapter.updateChatRedDot(it)
        }

        // 房间状态相关事件监听
        roomProvider.baseRoomControl?.userControl?.addObserver(userObserver)
        // `cloudObserver` receives recording, room-property and live-streaming changes. The group
        // observer attaches to the main room's group control, which is null outside a main room.
        roomProvider.baseRoomControl?.addObserver(cloudObserver)
        groupRoomControlOwner()?.groupControl?.addObserver(groupObserver)
        // Whiteboard activity changes decide whether the window-style tile is enabled; see
        // `boardRoomObserver`.
        roomProvider.baseRoomControl?.sharingControl?.boardControl?.addObserver(boardRoomObserver)

        // Audio connection changes redraw the disconnect-audio tile through
        // `updateAdapterAudioOption`.
        FcrUIDeviceProvider.scope(AudioLocalStateBinder(this))

        // Live and widget tiles are evaluated last, after all observers are in place.
        updateLiveItem()
        updateWidgetItems()
    }

    /**
     * The live tile needs both the live ability and the `LIVE_START` permission. Otherwise any
     * existing live tile is removed. The title offers the next action: "stop live" while streaming
     * has STARTED, the live label in every other state.
     */
    private fun updateLiveItem() {
        if (isAbilitySupported(FcrAbility.LIVE)
            && hasPermission(FcrPermissionAction.LIVE_START)) {
            val liveState = roomProvider.roomControl?.liveStreamingState
            val title = if (liveState == FcrLiveStreamingState.STARTED) {
                resources.getString(R.string.fmt_actionbar_livestreaming_button_stoplive)
            } else {
                resources.getString(R.string.fmt_actionbar__livestreaming_labels_live)
            }
            val newItem = OptionItemModel(OptionItemType.LIVE, R.mipmap.fcr_option_live, title)
            if (adapter.hasOptionItemType(newItem.type)) adapter.updateItemForOptionItemModel(newItem) else adapter.insert(newItem)
        } else {
            adapter.removeItemForType(OptionItemType.LIVE)
        }
    }

    /**
     * Removes every dynamic widget tile first, then inserts one per registered widget that
     * supports the local role. Repeated calls therefore do not pile up tiles, and a role change
     * drops widgets that no longer apply. Tiles share value 100 and the sort is stable, so they
     * keep the provider's registration order.
     */
    private fun updateWidgetItems() {
        adapter.removeItemForType(OptionItemType.WIDGET_DYNAMIC)

        // The role may be null when there is no local user. `isSupportedFor` receives it as it is.
        val role = roomProvider.baseRoomControl?.userControl?.localUser?.role
        FcrUIWidgetProviderImpl.get(requireActivity())
            .getRegisteredWidgets()
            .forEach { config ->
                if (config.isSupportedFor(role).not()) return@forEach
                adapter.insert(
                    OptionItemModel(
                        type = OptionItemType.WIDGET_DYNAMIC,
                        imageBackground = config.iconRes,
                        title = config.name,
                        widgetId = config.id,
                        imageBackgroundUrl = config.icon
                    )
                )
            }
    }

    /**
     * Group permission is read from the main room's privilege control, so it applies even while
     * this panel belongs to a sub-room. With no permission the list is left as it is. With
     * permission, an existing GROUP tile is replaced so its on/off icon follows the group state.
     */
    private fun updateGroupItem() {
        val isAllowCreate = groupRoomControlOwner()
            ?.privilegeControl
            ?.getLocalUserPermissionInfo(FcrPermissionAction.GROUP_START)
            ?.enable ?: false
        if (isAllowCreate) {
            // 小组
            val newItem = createGroupOptionItem()
            if (adapter.hasOptionItemType(OptionItemType.GROUP)) {
                adapter.updateItemForOptionItemModel(newItem)
            } else {
                adapter.insert(newItem)
            }
        }
    }

    /**
     * Falls back to the stopped state when there is no main room or group control, which gives the
     * "off" icon. The local named `isStarted` holds a group state, not a boolean.
     */
    private fun createGroupOptionItem(): OptionItemModel {
        val isStarted = groupRoomControlOwner()
            ?.groupControl
            ?.groupState
            ?: FcrGroupState.stopped
        return OptionItemModel(OptionItemType.GROUP,
            if (isStarted.isStarted) {
                R.mipmap.fcr_group_on
            } else {
                R.mipmap.fcr_group_off
            },
            resources.getString(R.string.fmt_group_mainwindow_sidebar_button_group_discuss))
    }

    /**
     * Looks up the control registered under the main room id (read through the `mainRoomId`
     * utility). It returns null unless that control is a `FcrMainRoomControl`, which is the only
     * type that exposes `groupControl`.
     */
    private fun groupRoomControlOwner(): FcrMainRoomControl? {
        val roomProvider = FcrRoomControlManager.getRoomControl(getMainRoomId())
        if (roomProvider !is FcrMainRoomControl) return null
        return roomProvider
    }

    /**
     * The tile shows the style a tap would switch to, not the current one. In BIG_WINDOW it offers
     * "top" in portrait or "left" in landscape. In TOP_WINDOW, or any unknown value, it offers
     * "big". This mirrors the transitions in `switchWindowStyle`.
     */
    private fun updateWindowStyleItems() {
        val icon: Int
        val title: Int
        when (FcrUISharedSettingDataSource.shared().windowStyle) {
            FcrUISharedSettingDataSource.WINDOW_STYLE_BIG_WINDOW -> {
                if (FcrDeviceUtils.isPortrait(requireContext())) {
                    icon = R.mipmap.fcr_topwindows
                    title = R.string.fmt_internalsetting_room_window_top
                } else {
                    icon = R.mipmap.fcr_leftwindows
                    title = R.string.fmt_internalsetting_room_window_left
                }
            }
            FcrUISharedSettingDataSource.WINDOW_STYLE_TOP_WINDOW -> {
                icon = R.mipmap.fcr_bigwindows
                title = R.string.fmt_internalsetting_room_window_big
            }
            else -> {
                icon = R.mipmap.fcr_bigwindows
                title = R.string.fmt_internalsetting_room_window_big
            }
        }
        // The enabled flag comes from the whiteboard state, so the tile can show greyed out and
        // answer taps with a toast instead of switching.
        val newItem = OptionItemModel(OptionItemType.WINDOW_STYLE, icon, resources.getString(title), isWindowStyleEnable())
        if (adapter.hasOptionItemType(OptionItemType.WINDOW_STYLE)) {
            adapter.updateItemForOptionItemModel(newItem)
        } else {
            adapter.insert(newItem)
        }
    }

    /**
     * With no whiteboard info, or an inactive board, the result is true. When the board is active
     * it is true only if someone other than the local user owns it. Example: active with owner
     * "u1" and local user "u1" gives false. If the local user is unknown, the ids differ and the
     * result is true.
     */
    private fun isWindowStyleEnable(): Boolean {
        val activeInfo = roomProvider.baseRoomControl?.sharingControl?.boardControl?.boardActiveInfo
        return if (activeInfo == null) {
            true
        } else {
            val isRemoteUserOwner = activeInfo.isActive()
                    && activeInfo.ownerUserId != roomProvider.baseRoomControl?.userControl?.localUser?.userId
            activeInfo.isActive().not() || isRemoteUserOwner
        }
    }

    /**
     * The tile needs the recording ability, checked first (a missing ability control counts as
     * unsupported), and then the `RECORD_START_CLOUD_RECORDING` permission. Icon, tint and title
     * follow the current recording state.
     */
    private fun updateAdapterCloudRecordItems() {
        // 判断能力是否支持
        val isRecordingAbilitySupported =  roomProvider.roomControl?.abilityControl?.isAbilitySupported(
            FcrAbility.RECORDING
        ) ?: false
        if (isRecordingAbilitySupported.not()) {
            adapter.removeItemForType(OptionItemType.RECORD)
            return
        }

        val recordState = roomProvider.baseRoomControl?.cloudRecordingState
        // STOPPED and STARTING both show the record icon, STARTED shows the stop icon, PAUSED the
        // resume icon. Any other state, including null, falls back to the record icon.
        val icon = when(recordState) {
            FcrRecordingState.STOPPED -> {
                R.mipmap.fcr_cloudrecord2
            }

            FcrRecordingState.STARTING -> {
                R.mipmap.fcr_cloudrecord2
            }

            FcrRecordingState.STARTED -> {
                R.mipmap.fcr_stop3
            }

            FcrRecordingState.PAUSED -> {
                R.mipmap.fcr_recording_play2
            }

            else -> {
                R.mipmap.fcr_cloudrecord2
            }
        }
        // Only a running recording gets the red background tint, so an active recording stands
        // out.
        val iconTint = when(recordState) {
            FcrRecordingState.STARTED -> R.color.fcr_web_ui_scene_mainicon3_red
            else -> R.color.fcr_ui_scene_icontext5
        }
        // As with the icon, the title names the action a tap performs: start, "starting", stop or
        // resume. `cloudRecordClick` handles those same states.
        val title = when(recordState) {
            FcrRecordingState.STOPPED -> R.string.fmt_record_button_Cloudrecording
            FcrRecordingState.STARTING -> R.string.fmt_record_record_starting2
            FcrRecordingState.STARTED -> R.string.fmt_record_button_Cloudrecording_stop
            FcrRecordingState.PAUSED -> R.string.fmt_record_button_Cloudrecording_restore
            else -> R.string.fmt_record_button_Cloudrecording
        }
        val newItem = OptionItemModel(OptionItemType.RECORD, icon, resources.getString(title), imageBackgroundTint = iconTint)
        val isAllowRecord = roomProvider.baseRoomControl?.privilegeControl
            ?.getLocalUserPermissionInfo(FcrPermissionAction.RECORD_START_CLOUD_RECORDING)
            ?.enable
        // A null permission (no control or no info) is treated as denied, and the tile is removed.
        if (isAllowRecord == true) {
            if (adapter.hasOptionItemType(OptionItemType.RECORD)) {
                adapter.updateItemForOptionItemModel(newItem)
            } else {
                adapter.insert(newItem)
            }
        } else {
            adapter.removeItemForType(OptionItemType.RECORD)
        }
    }

    /**
     * Three gates in turn: an interpreter control exists for this room, the ability is not
     * reported as unsupported, and the local user holds `INTERPRETER_START`. Failing any of them
     * removes the tile. Only the icon depends on the current on/off state.
     */
    private fun updateAdapterInterpreterItems() {
        // 同传控制器是否存在
        val control = FcrUIInterpretationProvider.getInterpreterControl(roomId)
        if (control == null) {
            adapter.removeItemForType(OptionItemType.INTERPRETER)
            return
        }

        // 能力是否支持
        val isInterpreterAbilitySupported = roomProvider.roomControl?.abilityControl?.isAbilitySupported(
            FcrAbility.INTERPRETER)
        // Compared with `== false`, so a null result (no ability control) does not block the tile;
        // only an explicit "unsupported" does.
        if (isInterpreterAbilitySupported == false) {
            LogX.w(TAG, "disallow use interpreter")
            adapter.removeItemForType(OptionItemType.INTERPRETER)
            return
        }

        // 判断同传开关是否开 开-亮； 关-暗
        val icon = if (control.state.enable) {
            R.mipmap.fcr_simultaneousinterpretation_on
        } else {
            R.mipmap.fcr_simultaneousinterpretation_off
        }
        val newItem = OptionItemModel(OptionItemType.INTERPRETER, icon, resources.getString(R.string.fmt_interpretation_mobile_setting_controller_option_interpret))

        // 入口显示权限:是否主持人 房间控制权限
        val isJoinInterpretationAllow = roomProvider.baseRoomControl?.privilegeControl
            ?.getLocalUserPermissionInfo(FcrPermissionAction.INTERPRETER_START)?.enable
            ?: false

        if (isJoinInterpretationAllow) {
            if (adapter.hasOptionItemType(OptionItemType.INTERPRETER)) {
                adapter.updateItemForOptionItemModel(newItem)
            } else {
                adapter.insert(newItem)
            }
        } else {
            adapter.removeItemForType(OptionItemType.INTERPRETER)
        }
    }

    /**
     * Applies only to main rooms and infinity rooms. For other room types, and when the ability is
     * explicitly unsupported, it returns without changing the list. There is no permission check
     * here; the caption click checks the start permission.
     */
    private fun updateAdapterCaptionItems() {
        // 实时字幕权限分支
        // 字幕是否能开
        val roomType = FcrRoomControlManager.getRoomControlType(roomId)
        if (roomType != FcrRoomControlType.MAIN_ROOM && roomType != FcrRoomControlType.INFINITY) {
            LogX.w(TAG, "$roomType not support caption")
            return
        }
        // 能力是否支持
        val isCaptionAbilitySupported = roomProvider.roomControl?.abilityControl?.isAbilitySupported(
            FcrAbility.CAPTION)
        if (isCaptionAbilitySupported == false) {
            LogX.w(TAG, "not support caption ability")
            return
        }

        // 判断字幕开关是否开 开-亮； 关-暗
        val icon = if (transcriptionSettingViewModel.getCaptionStateValue() == FcrSttSate.STARTED) {
            R.mipmap.fcr_mobile_subtities_on
        } else {
            R.mipmap.fcr_mobile_subtities_off
        }

        val title = if (transcriptionSettingViewModel.getCaptionStateValue() == FcrSttSate.STARTED) {
            resources.getString(R.string.fmt_ai_subtitles_button_disable_caption)
        } else {
            resources.getString(R.string.fmt_ai_subtitles_button_enable_caption)
        }
        val newItem = OptionItemModel(OptionItemType.CAPTION, icon, title)
        if (adapter.hasOptionItemType(OptionItemType.CAPTION)) {
            adapter.updateItemForOptionItemModel(newItem)
        } else {
            adapter.insert(newItem)
        }
    }

    /**
     * Uses the same room-type and ability gates as the caption tile, based on the transcription
     * ability. The tile is shown regardless of permission; `onClickTranscription` decides between
     * the request dialog and the transcription page.
     */
    private fun updateAdapterTranscriptionItems() {
        // 只在 MainRoom、InfinityClassRoom 中使用该字幕模块
        val roomType = FcrRoomControlManager.getRoomControlType(roomId)
        if (roomType != FcrRoomControlType.MAIN_ROOM && roomType != FcrRoomControlType.INFINITY) {
            LogX.w(TAG, "$roomType not support transcribe")
            return
        }
        // 能力是否支持
        val isTranscribeAbilitySupported = roomProvider.roomControl?.abilityControl?.isAbilitySupported(
            FcrAbility.TRANSCRIBE)
        if (isTranscribeAbilitySupported == false) {
            LogX.w(TAG, "not support transcribe ability")
            return
        }

        // 字幕状态
        val icon = if (transcriptionSettingViewModel.getTranscriptionState() == FcrSttSate.STARTED) {
            R.mipmap.fcr_subtitieshistory_on
        } else {
            R.mipmap.fcr_subtitieshistory_off
        }
        val newItem = OptionItemModel(OptionItemType.TRANSCRIPTION, icon,
            resources.getString(R.string.fmt_ai_transcriptions_toolbar_button_realtime_transcription)
        )
        if (adapter.hasOptionItemType(OptionItemType.TRANSCRIPTION)) {
            adapter.updateItemForOptionItemModel(newItem)
        } else {
            adapter.insert(newItem)
        }
    }

    /**
     * The panel holds the one audio tile that the state calls for: DISCONNECT while connected
     * (tappable, with a red foreground mark), CONNECT while disconnected; in any other state the
     * DISCONNECT tile stays, greyed out. The text entry below the tiles repeats DISCONNECT, so it
     * stays hidden.
     */
    internal fun updateAdapterAudioOption(state: FcrAudioVideoState) {
        binding.tvMoreDisconnectAudio.visibility = View.GONE
        if (state == FcrAudioVideoState.DISCONNECTED) {
            adapter.removeItemForType(OptionItemType.DISCONNECT_AUDIO_OPTION)
            if (!adapter.hasOptionItemType(OptionItemType.CONNECT_AUDIO_OPTION)) adapter.insert(
                OptionItemModel(OptionItemType.CONNECT_AUDIO_OPTION, R.mipmap.fcr_connectsound_choice, resources.getString(R.string.fmt_internalsetting_select_audio)))
            return
        }
        adapter.removeItemForType(OptionItemType.CONNECT_AUDIO_OPTION)
        val newItem = when (state) {
            FcrAudioVideoState.CONNECTED -> {
                OptionItemModel(OptionItemType.DISCONNECT_AUDIO_OPTION, R.mipmap.fcr_web_connectsound_a, resources.getString(R.string.fmt_internalsetting_disconnect_audio), enabled = true,
                    imageForeground = R.mipmap.fcr_web_connectsound_off2, imageForegroundTint = R.color.fcr_ui_scene_ramp_red6, imageBackgroundTint = R.color.fcr_ui_scene_icontext5)
            }
            else -> {
                OptionItemModel(OptionItemType.DISCONNECT_AUDIO_OPTION, R.mipmap.fcr_web_connectsound_a, resources.getString(R.string.fmt_internalsetting_disconnect_audio), enabled = false,
                    imageForeground = R.mipmap.fcr_web_connectsound_off2, imageForegroundTint = R.color.fcr_ui_scene_icontext3, imageBackgroundTint = R.color.fcr_ui_scene_icontext3)
            }
        }
        if (adapter.hasOptionItemType(newItem.type)) adapter.updateItemForOptionItemModel(newItem) else adapter.insert(newItem)
    }

    /**
     * Shows or hides the separator and the host-function strip together.
     */
    private fun updateBottomView(enabled: Boolean) {
        binding.vMoreBottomSep.visibility = if (enabled) View.VISIBLE else View.GONE
        binding.llMoreHostFunc.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    /**
     * Detaches the observers added in `setupView`, from the same control paths. The group control
     * is looked up again, so if the main room control has changed since, the original group
     * control keeps its observer.
     */
    private fun cleanData() {
        roomProvider.baseRoomControl?.userControl?.removeObserver(userObserver)
        roomProvider.baseRoomControl?.removeObserver(cloudObserver)
        groupRoomControlOwner()?.groupControl?.removeObserver(groupObserver)
        roomProvider.baseRoomControl?.sharingControl?.boardControl?.removeObserver(boardRoomObserver)
        privilegeControl?.removeObserver(privilegeObserver)
    }

    /**
     * Runs for enabled tiles only. Most branches pop this panel from the back stack.
     * CONNECT/DISCONNECT audio leave it open, as do INTERPRETER, a blocked window-style tap, and
     * the GROUP and RECORD branches in their own helpers.
     */
    internal fun onClickOption(option: OptionItemModel) {
        when (option.type) {
            OptionItemType.CHAT -> {
                // 聊天页面
                parentFragment?.getParentFragmentManager()?.let {
                    val control = FcrChatManager.getInstance()
                        .getChatRoomController(roomId)
                    FcrChatUIHelper.showChatUI(
                        it,
                        control?.chatTargetUserStateFlow?.value,
                        roomId,
                        roomProvider
                    )
                }
                parentFragmentManager.popBackStack()
            }
            OptionItemType.BEAUTY -> {
                // 美颜设置
                parentFragmentManager.popBackStack()
                // Beauty settings are opened by a listener elsewhere on this room's message bus,
                // after the panel is gone.
                FcrMessageBus.get(roomId).post(FcrMessage("show_ui_beauty_page"))
            }
            OptionItemType.SETTING -> {
                // 设置
                FcrUISettingFragment.show(requireActivity(),
                    R.id.fragment_container,
                    coreEngine,
                    roomId)
                parentFragmentManager.popBackStack()
            }
            OptionItemType.CONNECT_AUDIO_OPTION -> {
                // 连接音频
                FcrUIDeviceProvider.scope {
                    // Connecting audio needs the activity, for example to show device choices. The
                    // panel stays open, and the device observer refreshes the tiles.
                    preConnectAudio(requireActivity())
                }
            }
            OptionItemType.DISCONNECT_AUDIO_OPTION -> {
                // 断开音频
                FcrUIDeviceProvider.scope(OnClickOptionAudioDisconnect)
            }
            OptionItemType.INTERPRETER -> {
                // Checked again because the control may have gone since the tile was built. A
                // missing control makes the tap do nothing.
                if (FcrUIInterpretationProvider.getInterpreterControl(roomId) == null) {
                    return
                }
                // 同传设置页面
                val fragment = FcrFragmentHelper.bindRoomId(FcrInterpreterSettingFragment(), roomId)
                FcrFragmentHelper.show(requireActivity(), R.id.fragment_container, fragment)
            }
            OptionItemType.GROUP -> {
                // 小组
                onClickGroup()
            }
            OptionItemType.WINDOW_STYLE -> {
                // 窗口样式
                if (isWindowStyleEnable()) {
                    switchWindowStyle()
                } else {
                    FcrToast.normal(R.string.fmt_internalsetting_room_window_tip)
                }
            }
            OptionItemType.TRANSCRIPTION -> {
                // 字幕历史/RTT
                parentFragmentManager.popBackStack()
                onClickTranscription()
            }
            OptionItemType.CAPTION -> {
                // 实时字幕
                parentFragmentManager.popBackStack()
                // A tap is blocked only when the start permission is explicitly false and captions
                // are currently stopped. A user without permission can therefore still switch off
                // captions that are running. Example: permission false with caption STARTED passes
                // and posts a close request.
                val captionStartPrivilege =
                    privilegeControl?.getLocalUserPermissionInfo(FcrPermissionAction.STT_START_CAPTION)
                val isCaptionStopped = roomProvider.roomControl?.sttControl?.localCaptionState == FcrSttSate.STOPPED
                if (captionStartPrivilege?.enable == false && isCaptionStopped) {
                    FcrToast.alarm(this.getString(R.string.fmt_ai_subtitles_toast_host_disabled_subtitles))
                    return
                }
                // `dataBool` true asks to open captions (the view model says they are stopped);
                // false asks to close them. The receiver of this bus message performs the change.
                FcrMessageBus.get(roomId).post(FcrMessage(
                    "open_or_close_caption").apply {
                    dataBool = transcriptionSettingViewModel.getCaptionStateValue() == FcrSttSate.STOPPED
                })
            }
            OptionItemType.RECORD -> {
                // 云录制
                cloudRecordClick()
            }
            OptionItemType.LIVE -> {
                // 直播
                context?.run {
                    val liveState = roomProvider.roomControl?.liveStreamingState
                    if (liveState != FcrLiveStreamingState.STARTED) {
                        FcrUILiveProvider.startLive(this, roomProvider)
                    } else {
                        FcrUILiveProvider.stopLive(this, roomProvider)
                    }
                    parentFragmentManager.popBackStack()
                }
            }
            OptionItemType.WIDGET_DYNAMIC -> {
                // A widget tile without an id, or whose widget is no longer registered, returns
                // before the pop, so the panel stays open.
                val widgetId = option.widgetId ?: return
                FcrUIWidgetProviderImpl.get(requireActivity())
                    .let { provider ->
                        val widgetConfig = provider.getWidget(widgetId) ?: return
                        // Web widgets open as a dialog showing the widget's URL. Any other widget
                        // type just receives a Clicked message through the provider.
                        when (widgetConfig) {
                            is FcrUIWebWidgetConfig -> {
                                FcrUIWebWidgetDialogFragment.show(requireActivity(), R.id.fragment_container,
                                    roomId,
                                    widgetConfig.name, widgetConfig.url)
                            }
                            else -> {
                                provider.triggerWidgetMessage(widgetId, FcrUIWidgetMessage.Clicked)
                            }
                        }
                    }
                parentFragmentManager.popBackStack()
            }
        }
    }

    /**
     * Shows the request dialog only when the user has neither the transcription permission nor an
     * open transcription. Otherwise it opens the transcription page, passing `!isOpen` so the page
     * knows transcription is not yet open.
     */
    private fun onClickTranscription() {
        // 判断主持人是否给自己 实时字幕 权限
        val transcription = transcriptionSettingViewModel.getPermission(FcrPermissionAction.STT_START_TRANSCRIBE)
        // 判断是否已经打开字幕历史
        val isOpen = transcriptionSettingViewModel.transcribeHasOpen()
        // 1. 未开启 2. 无权限
        if (!transcription && !isOpen) {
            val rttDialog = FcrUIDialog(requireContext())
            rttDialog.setTitle(resources.getString(R.string.fmt_ai_subtitles_window_label_request_enable_rtt))
            rttDialog.setMessage(resources.getString(R.string.fmt_ai_subtitles_window_label_request_enable_rtt_content))
            rttDialog.setBtnPosition(false)
            rttDialog.setFirstButtonText(resources.getString(R.string.fmt_ai_subtitles_window_button_cancel))
            rttDialog.setSecondButtonText(resources.getString(R.string.fmt_ai_subtitles_window_button_send))
            // The permission is checked again when "send" is pressed, because it may have been
            // granted while the dialog was showing. Still lacking it sends a request; having it
            // shows the application-failed toast instead.
            rttDialog.setSecondButtonClick {
                if (!transcriptionSettingViewModel.getPermission(FcrPermissionAction.STT_START_TRANSCRIBE)) {
                    transcriptionSettingViewModel.sendTranscriptionRequest()
                } else {
                    FcrToast.alarm(R.string.fmt_ai_rtt_toast_permission_application_failed)
                }
            }
            rttDialog.show()
        } else {
            FcrRealtimeTranscriptionFragment.show(requireActivity(), R.id.fragment_container, roomId, !isOpen)
        }
    }

    /**
     * STARTED asks to stop, PAUSED resumes, STOPPED starts. STARTING and any other state only log.
     * A missing controller does nothing. The panel is popped in every case except when there is no
     * base room control.
     */
    private fun cloudRecordClick() {
        val control = roomProvider.baseRoomControl ?: return
        when (control.cloudRecordingState) {
            FcrRecordingState.STARTED -> {
                FcrCloudRecordUIControllerFactory.getDefaultController(roomProvider)?.requestStop()
            }
            FcrRecordingState.PAUSED -> {
                FcrCloudRecordUIControllerFactory.getDefaultController(roomProvider)?.resume()
            }
            FcrRecordingState.STOPPED -> {
                FcrCloudRecordUIControllerFactory.getDefaultController(roomProvider)?.start()
            }
            else -> LogX.i("未处理状态")
        }

        parentFragmentManager.popBackStack()
    }

    private fun switchWindowStyle() {
        // 如果进入统一布局
        val layoutType = roomProvider.baseRoomControl?.getRoomPropertiesByKeyPath("UIModule.videoWindow.layoutType.enable")
        // Accepts the room property as a number, boolean or string. Examples: 1 or 1.0 give true,
        // "1" gives true, while "true", 0 and null give false.
        val isLayoutTypeEnable = layoutType
            .let {
                when(it) {
                    is Number -> it.toInt() == 1
                    is Boolean -> it
                    is String -> it == "1"
                    else -> false
                }
            }
        // A unified layout set by the admin overrides local choices, so the switch is refused with
        // a toast.
        if (isLayoutTypeEnable) {
            // 统一布局，处理布局切换逻辑
            FcrToast.alarm(R.string.fmt_focus_toast_admin_set_unified_layout_cannot_modified)
            return
        }
        // 判断是否锁定为主屏
        val isFocusMainScreen = FcrUIVideoWindowProvider.get(roomId)?.lockedWindowInfo?.windowId.isNullOrBlank().not()
        if (isFocusMainScreen) {
            FcrToast.alarm(R.string.fmt_focus_toast_cannot_switch_in_focus)
            return
        }
        // Toggles BIG_WINDOW to TOP_WINDOW and TOP_WINDOW to BIG_WINDOW; any unknown value resets
        // to BIG_WINDOW. The toast names the new style, and for top style in landscape it shows
        // the "left" wording, matching `updateWindowStyleItems`.
        when (FcrUISharedSettingDataSource.shared().windowStyle) {
            FcrUISharedSettingDataSource.WINDOW_STYLE_BIG_WINDOW -> {
                FcrUISharedSettingDataSource.shared().windowStyle = FcrUISharedSettingDataSource.WINDOW_STYLE_TOP_WINDOW
                FcrToast.normal(String.format(resources.getString(R.string.fmt_internalsetting_room_window_switched),
                    if (FcrDeviceUtils.isPortrait(requireContext()))
                        resources.getString(R.string.fmt_internalsetting_room_window_top)
                    else
                        resources.getString(R.string.fmt_internalsetting_room_window_left))
                )
            }
            FcrUISharedSettingDataSource.WINDOW_STYLE_TOP_WINDOW -> {
                FcrUISharedSettingDataSource.shared().windowStyle =
                    FcrUISharedSettingDataSource.WINDOW_STYLE_BIG_WINDOW
                FcrToast.normal(String.format(resources.getString(R.string.fmt_internalsetting_room_window_switched), resources.getString(R.string.fmt_internalsetting_room_window_big)))
            }
            else -> {
                FcrUISharedSettingDataSource.shared().windowStyle =
                    FcrUISharedSettingDataSource.WINDOW_STYLE_BIG_WINDOW
                FcrToast.normal(String.format(resources.getString(R.string.fmt_internalsetting_room_window_switched), resources.getString(R.string.fmt_internalsetting_room_window_big)))
            }
        }
        parentFragmentManager.popBackStack()
    }

    private fun onClickRaiseHands() {
    }

    private fun onClickDisconnectAudio(){
        FcrUIDeviceProvider.scope(OnClickOptionAudioDisconnect)
    }

    /**
     * Pre-fills the mute-all dialog from the current security settings, treating missing info as
     * false. On confirm, "join muted" is applied to participants and co-hosts, "allow start audio"
     * only to participants, and then every audio stream in the room is closed. The three calls are
     * issued in order, without waiting for each other; a toast confirms once the streams are closed.
     */
    private fun onClickMuteAll() {
        val privilegeControl = roomProvider.baseRoomControl?.privilegeControl
            ?: return
        val isJoinWithMutedAudio = privilegeControl.getSecurityInfo(FcrSecurityAction.JOIN_WITH_MUTE_AUDIO)?.enable ?: false
        val isAllowStartAudio = privilegeControl.getSecurityInfo(FcrSecurityAction.START_AUDIO)?.enable ?: false
        FcrUIMembersMuteAllDialog(
            requireContext(),
            isJoinWithMutedAudio,
            isAllowStartAudio,
            { isJoinMuted: Boolean, isOpenAudio: Boolean ->
                roomProvider.baseRoomControl?.privilegeControl?.allowJoinWithMutedAudio(
                    isJoinMuted,
                    arrayOf(
                        FcrTargetUserType.PARTICIPANT,
                        FcrTargetUserType.CO_HOST
                    ),
                    MuteAllCallbackOne()
                )
                roomProvider.baseRoomControl?.privilegeControl?.allowStartAudio(
                    isOpenAudio,
                    arrayOf(
                        FcrTargetUserType.PARTICIPANT,
                    ),
                    MuteAllCallbackTwo()
                )
                FcrUIMediaCtrlUtil.closeAllAudioMedia(roomId, MuteAllShowToast)
            },
        ).show()
    }

    /**
     * The panel is popped first, then the same parent manager hosts the group page. A missing main
     * room control or group control ends the method after the pop. Existing groups open the
     * management page; none opens the create page.
     */
    private fun onClickGroup() {
        parentFragmentManager.popBackStack()
        // 小组
        val fm = parentFragmentManager
        val mainRoomId = FcrRoomControlManager.getMainRoomId().orEmpty()
        val mainRoomControl = FcrRoomControlManager.getRoomControl(mainRoomId) as? FcrMainRoomControl ?: return
        val groupControl = mainRoomControl.groupControl ?: return
        // 判断是否已创建过分组
        val groupInfo = groupControl.groupList

        if (groupInfo.isNotEmpty()) {
            // 已有分组，直接显示分组管理页面
            FcrGroupManagementFragment.show(mainRoomId, fm, R.id.fragment_container)
        } else {
            // 没有分组，切换到分组创建页面
            showGroupCreatePage(mainRoomId, fm)
        }
    }

    /**
     * Turns the create page's choices into one config per group. A count of 0 or less becomes 1.
     * Names are the fixed prefix followed by the index padded to two digits, e.g. 3 becomes "03".
     * AUTO deals users round-robin: with five users and two groups, group 01 gets users 0, 2 and 4
     * and group 02 gets users 1 and 3. MANUAL creates empty groups.
     */
    private fun buildGroupCreateConfigs(
        participantUserIds: List<String>,
        groupCount: Int,
        groupMode: FcrGroupCreateFragment.GroupCreateMode
    ): List<FcrGroupCreateConfig> {
        val safeGroupCount = groupCount.coerceAtLeast(1)
        val groupNames = (1..safeGroupCount).map { index ->
            "讨论组${index.toString().padStart(2, '0')}"
        }

        return when (groupMode) {
            FcrGroupCreateFragment.GroupCreateMode.AUTO -> {
                val userBuckets = MutableList(safeGroupCount) { mutableListOf<String>() }
                participantUserIds.forEachIndexed { index, userId ->
                    userBuckets[index % safeGroupCount].add(userId)
                }
                groupNames.mapIndexed { index, groupName ->
                    FcrGroupCreateConfig(
                        groupName = groupName,
                        userList = userBuckets[index]
                    )
                }
            }
            FcrGroupCreateFragment.GroupCreateMode.MANUAL -> {
                groupNames.map { groupName ->
                    FcrGroupCreateConfig(
                        groupName = groupName,
                        userList = emptyList()
                    )
                }
            }
        }
    }

    /**
     * Shows the create page in the activity-level container. "Next" collects every non-host user
     * id and builds the group configs, then opens the management page with them. Going back from
     * management calls this method again, which builds a fresh create page on the same manager. If
     * the user list is unavailable, "Next" does nothing.
     */
    internal fun showGroupCreatePage(roomId: String, fm: FragmentManager) {
        // 展示分组创建页面
        val groupCreateFragment = FcrFragmentHelper.bindRoomId(FcrGroupCreateFragment
            .newInstance(roomId, object : FcrGroupCreateFragment.Listener {
                override fun onGroupCreateNext(config: FcrGroupCreateFragment.GroupCreateConfig) {
                    // 点击【下一步】后切换到分组管理页面，并带上分组列表信息
                    val userList = roomProvider.roomControl?.userControl?.userList ?: return
                    val participantUserIds = userList
                        .filter { it.role != AgoraRteRole.HOST }
                        .map { it.userId }
                    val groupConfigs = buildGroupCreateConfigs(
                        participantUserIds = participantUserIds,
                        groupCount = config.groupCount,
                        groupMode = config.groupMode
                    )
                    // 返回分组创建页面
                    FcrGroupManagementFragment.show(roomId, fm, R.id.fragment_container,
                        GroupCreateNextListener(this@FcrUIMoreFragment, roomId, fm),
                        groupConfigs)
                }

                override fun onGroupCreateClosed() {
                    super.onGroupCreateClosed()
                }
            }), roomId)
        FcrFragmentHelper.show(fm.beginTransaction(), R.id.fragment_container, groupCreateFragment)
    }

    /**
     * Only the phone layouts change on rotation; both helpers return early on tablets. The
     * window-style tile is rebuilt because its icon and title depend on orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            portraitLayout()
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscapeLayout()
        }
        updateWindowStyleItems()
    }

    // region 监听
    private val privilegeObserver = object : FcrPrivilegeObserver {
        // Only additions of `LIVE_START` affect this panel. `updateLiveItem` runs once per
        // matching entry in the event.
        override fun onLocalUserPermissionInfoAdded(
            roomId: String,
            event: FcrPermissionInfoAddedEvent
        ) {
            super.onLocalUserPermissionInfoAdded(roomId, event)
            event.permissionInfo.forEach {
                if (it.info?.action == FcrPermissionAction.LIVE_START) {
                    updateLiveItem()
                }
            }
        }

        // Removal of `LIVE_START` reruns `updateLiveItem`, which then takes its remove branch.
        override fun onLocalUserPermissionInfoDeleted(
            roomId: String,
            event: FcrPermissionInfoDeletedEvent
        ) {
            super.onLocalUserPermissionInfoDeleted(roomId, event)
            event.permissionInfo.forEach {
                if (it.info?.action == FcrPermissionAction.LIVE_START) {
                    updateLiveItem()
                }
            }
        }

        // Security changes and remote-user permission changes only forward to the default
        // handlers; no tile depends on them.
        override fun onSecurityInfoUpdated(
            roomId: String,
            event: FcrSecurityInfoUpdatedEvent
        ) {
            super.onSecurityInfoUpdated(roomId, event)
        }

        override fun onRemoteUserPermissionAdded(
            roomId: String,
            userId: String,
            type: FcrRemotePermissionType
        ) {
            super.onRemoteUserPermissionAdded(roomId, userId, type)
        }

        override fun onRemoteUserPermissionDeleted(
            roomId: String,
            userId: String,
            type: FcrRemotePermissionType
        ) {
            super.onRemoteUserPermissionDeleted(roomId, userId, type)
        }
    }

    // 用户监听
    private val userObserver = object : FcrUserObserver {
        // Reacts only when the local user is among the modified users. It then recomputes the host
        // strip and the tiles that depend on role or permissions. `updateWidgetItems` is included
        // because widget visibility depends on the role.
        override fun onUserInfoUpdated(roomId: String, event: AgoraUserUpdatedEvent) {
            val localUserInfo: AgoraBaseUserInfo? = roomProvider.baseRoomControl?.userControl?.localUser
            event.modifiedUser.forEach { user ->
                if (localUserInfo?.userId == user.userId) {
                    val lockRoomEnabled = privilegeControl
                        ?.getLocalUserPermissionInfo(FcrPermissionAction.ROOM_LOCK)?.enable ?: false
                    updateBottomView(lockRoomEnabled)
                    updateAdapterCloudRecordItems()
                    updateAdapterInterpreterItems()
                    updateAdapterTranscriptionItems()
                    // role 变更需更新 widget 可见性
                    updateWidgetItems()
                }
            }
        }
    }

    /**
     * Recording state redraws the record tile. Any room property change re-evaluates the group
     * tile. Live-state changes rebuild the live tile.
     */
    private val cloudObserver = object : FcrBaseRoomObserver {
        override fun onCloudRecordingStateUpdated(roomId: String, state: FcrRecordingState) {
            super.onCloudRecordingStateUpdated(roomId, state)
            updateAdapterCloudRecordItems()
        }

        override fun onRoomPropertiesUpdated(
            roomId: String,
            event: AgoraRteScenePropertiesUpdatedEvent
        ) {
            super.onRoomPropertiesUpdated(roomId, event)
            updateGroupItem()
        }

        override fun onLiveStreamingStateUpdated(
            roomId: String,
            state: FcrLiveStreamingState,
            url: String,
            reason: FcrLiveStreamingStateUpdatedReason?
        ) {
            updateLiveItem()
        }
    }

    // 小组事件监听
    private val groupObserver = object : FcrGroupObserver() {
        // A group start or stop switches the group tile between its on and off icons.
        override fun onGroupsStateUpdated(event: FcrGroupStateUpdatedEvent) {
            super.onGroupsStateUpdated(event)
            updateGroupItem()
        }
    }

    private val boardRoomObserver = object : FcrWhiteboardObserver {
        // Uses the same rule as `isWindowStyleEnable`, comparing with the engine's configured user
        // id: the tile is enabled while someone else owns the active board.
        override fun onActive(ownerId: String, operatorUser: AgoraBaseUserInfo?) {
            super.onActive(ownerId, operatorUser)
            adapter.updateItemEnable(OptionItemType.WINDOW_STYLE, ownerId != coreEngine.config.userId )
        }

        override fun onInactive(
            reason: FcrBoardInactiveReason,
            operatorUser: AgoraBaseUserInfo?
        ) {
            super.onInactive(reason, operatorUser)
            // Once the board is inactive, switching is always allowed.
            adapter.updateItemEnable(OptionItemType.WINDOW_STYLE, true)
        }

    }

    // endregion

    private fun portraitLayout() {
        // Portrait phone: the panel fills the width with a fixed height, like a bottom sheet. The
        // layout params object is changed in place.
        if (FcrDeviceUtils.isTablet(requireContext())) return

        val params = binding.clMoreContent.layoutParams
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = resources.getDimensionPixelSize(R.dimen.fcr_vp_more_pages)
    }

    /**
     * Landscape phone: fixed width over the full height, like a side sheet.
     */
    private fun landscapeLayout() {
        if (FcrDeviceUtils.isTablet(requireContext())) return

        val params = binding.clMoreContent.layoutParams
        params.width = resources.getDimensionPixelSize(R.dimen.dp_375)
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
    }

    /**
     * Tablet: a card with rounded background, wrapped to its content, pinned to the bottom-end
     * corner with 16dp end and 66dp bottom margins. If the params are not
     * `FrameLayout.LayoutParams`, only the background changes.
     */
    private fun tabletLayout() {
        binding.clMoreContent.setBackgroundResource(R.drawable.fcr_more_setting_fill1_xxl)
        val params = binding.clMoreContent.layoutParams as? FrameLayout.LayoutParams
        params?.let {
            it.height = FrameLayout.LayoutParams.WRAP_CONTENT
            it.width = resources.getDimensionPixelSize(R.dimen.dp_375)
            it.gravity = Gravity.BOTTOM or Gravity.END
            it.setMargins(0, 0, 16.dp.toInt(), 66.dp.toInt())
        }
    }

    /**
     * `dataList` is the single source for positions, so every change is followed by a notify.
     * `insert` and `refresh` use a full refresh, while updates rebind single rows.
     */
    internal class OptionsListAdapter(
        private val context: Context,
        private val roomId: String,
        val onClickItem: ((option: OptionItemModel) -> Unit)?
    ) : RecyclerView.Adapter<OptionItemViewHolder>() {
        /**
         * Backing list; adapter position equals list index.
         */
        private var dataList: MutableList<OptionItemModel> = ArrayList()

        /**
         * Last unread chat count, read when the chat tile is bound.
         */
        private var redDotNum = 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionItemViewHolder {
            // Inflated without a parent, so the RecyclerView supplies the item's layout params.
            return OptionItemViewHolder(
                FcrMoreOptionsItemLayoutBinding.inflate(
                    LayoutInflater.from(
                        context
                    )
                )
            )
        }

        fun hasOptionItemType(type: OptionItemType): Boolean {
            // True if any tile has the type; for WIDGET_DYNAMIC it does not look at `widgetId`.
            return dataList.find { it.type == type } != null
        }

        fun insertItem(index: Int, optionItem: OptionItemModel) {
            // Inserts at the given index without sorting, so the caller decides the position.
            dataList.add(index, optionItem)
            notifyItemInserted(index)
        }

        fun insert(optionItem: OptionItemModel) {
            // Appends and then re-sorts everything by type value, so the insert position is not
            // known; that is why the whole list is refreshed. It does not check for an existing
            // tile of the same type.
            dataList.add(optionItem)
            sort()
            notifyDataSetChanged()
        }

        private fun sort() {
            if (dataList.size > 1) {
                // The sort is stable, so tiles with equal values, such as several widgets, keep
                // their relative order.
                dataList.sortBy { it.type.value }
            }
        }

        /**
         * First looks for a tile matching both type and `widgetId`, replaces that one and stops.
         * Fixed tiles have null ids on both sides, so they match here. The fallback replaces every
         * tile of that type that has a null `widgetId`. With no match at all, nothing changes.
         */
        fun updateItemForOptionItemModel(inputOption: OptionItemModel) {
            // 优先匹配完全一致的 child（Widget 模式：type == WIDGET_DYNAMIC && widgetId == inputOption.widgetId）
            dataList.forEachIndexed { index, optionItemModel ->
                if (optionItemModel.type == inputOption.type && optionItemModel.widgetId == inputOption.widgetId) {
                    dataList[index] = inputOption
                    notifyItemChanged(index)
                    return
                }
            }

            // 若没有匹配完全一致的 child，则退回到按类型匹配（widgetId 为 null）
            dataList.forEachIndexed { index, optionItemModel ->
                if (optionItemModel.type == inputOption.type && optionItemModel.widgetId == null) {
                    dataList[index] = inputOption
                    notifyItemChanged(index)
                }
            }
        }

        /**
         * Changes the flag on the existing model object instead of replacing it, then rebinds each
         * matching row.
         */
        fun updateItemEnable(inputType: OptionItemType, enable: Boolean) {
            dataList.forEachIndexed { index, optionItemModel ->
                if (optionItemModel.type == inputType) {
                    optionItemModel.enabled = enable
                    notifyItemChanged(index)
                }
            }
        }

        // 移除已不存在的item
        fun removeItemForType(type: OptionItemType) {
            // Removes every tile of the type (for WIDGET_DYNAMIC, all widgets) and refreshes the
            // list even when nothing was removed.
            dataList.removeIf { option -> option.type == type }
            notifyDataSetChanged()
        }

        fun removeWidgetItem(widgetId: String) {
            // Removes just the widget tile with this id.
            dataList.removeIf { option ->
                option.type == OptionItemType.WIDGET_DYNAMIC && option.widgetId == widgetId
            }
            notifyDataSetChanged()
        }

        /**
         * Rebinds every view, because holders are reused across tiles. For local icons the tint
         * set first is replaced by `imageBackgroundTint` further down, so the text colour is what
         * follows `enabled`.
         */
        override fun onBindViewHolder(holder: OptionItemViewHolder, position: Int) {
            val option = dataList[position]
            if (option.enabled) {
                holder.binding.ivMoreOptionBackground.setTintColor(R.color.fcr_ui_scene_icontext5)
                holder.binding.tvMoreOption.setTextColor(holder.binding.root.context.getColor(R.color.fcr_ui_scene_icontext1))
            } else {
                holder.binding.ivMoreOptionBackground.setTintColor(R.color.fcr_ui_scene_icontext3)
                holder.binding.tvMoreOption.setTextColor(holder.binding.root.context.getColor(R.color.fcr_ui_scene_icontext3))

            }
            if (option.imageForeground != null) {
                holder.binding.ivMoreOptionForeground.setImageResource(option.imageForeground!!)
                holder.binding.ivMoreOptionForeground.setTintColor(option.imageForegroundTint)
            } else {
                // 复用的 holder 不保留上一个 item 的前景图
                holder.binding.ivMoreOptionForeground.setImageDrawable(null)
            }

            // Cancels any image request still pending for a recycled holder, so a late remote icon
            // cannot land on a different tile.
            Glide.with(holder.binding.ivMoreOptionBackground).clear(holder.binding.ivMoreOptionBackground)

            // Widget
            val imageUrl = option.imageBackgroundUrl?.takeIf { it.isNotEmpty() }
            // Remote widget icons are drawn with no tint so they keep their own colours. Without a
            // URL the local icon is used, or a transparent image if the resource id is 0, tinted
            // with `imageBackgroundTint`.
            if (imageUrl != null) {
                holder.binding.ivMoreOptionBackground.let { target ->
                    target.setImageDrawable(null)
                    target.imageTintList = null
                    Glide.with(target).load(imageUrl).into(target)
                }
            } else {
                // 没有图片地址时使用本地 Icon
                holder.binding.ivMoreOptionBackground.setImageResource(
                    if (option.imageBackground != 0) option.imageBackground
                    else android.R.color.transparent
                )
                holder.binding.ivMoreOptionBackground.setTintColor(option.imageBackgroundTint)
            }
            holder.binding.tvMoreOption.text = option.title

            // The listener holds the model bound here; disabled tiles never reach `onClickItem`.
            // Only a disabled window-style tile explains itself with a toast.
            holder.binding.flMoreOption.setOnClickListener {
                if (option.enabled) {
                    onClickItem?.invoke(option)
                } else {
                    when (option.type) {
                        OptionItemType.WINDOW_STYLE -> {
                            FcrToast.normal(R.string.fmt_screenshare_disablelayout_while_share)
                        }
                        else -> {}
                    }
                }
            }

            // Badge rules for the chat tile: 1–99 shows the number (42 shows "42"), 100 and above
            // shows the overflow icon, and 0 or negative hides both. Other tiles always hide both
            // views.
            if (option.type == OptionItemType.CHAT) {
                when (redDotNum) {
                    in 1..99 -> {
                        holder.binding.tvMoreRedDot.text = redDotNum.toString()
                        holder.binding.tvMoreRedDot.isVisible = true
                        holder.binding.ivUnreadExceeded.isVisible = false
                    }
                    in 100 until Int.MAX_VALUE -> {
                        holder.binding.tvMoreRedDot.isVisible = false
                        holder.binding.ivUnreadExceeded.isVisible = true
                    }
                    else -> {
                        holder.binding.tvMoreRedDot.isVisible = false
                        holder.binding.ivUnreadExceeded.isVisible = false
                    }
                }
            } else {
                holder.binding.tvMoreRedDot.isVisible = false
                holder.binding.ivUnreadExceeded.isVisible = false

            }
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

        /**
         * Replaces the list as given and does not sort; any later `insert` sorts it.
         */
        fun refresh(list: MutableList<OptionItemModel>) {
            dataList.clear()
            dataList.addAll(list)
            notifyDataSetChanged()
        }

        /**
         * Stores the count and rebinds only the chat tile, whose bind reads `redDotNum`.
         */
        fun updateChatRedDot(num: Int) {
            redDotNum = num
            val index = dataList.indexOfFirst { it.type == OptionItemType.CHAT }
            notifyItemChanged(index)
        }
    }

    /**
     * Holds the item binding so `onBindViewHolder` can reach the tile's views directly.
     */
    internal class OptionItemViewHolder(val binding: FcrMoreOptionsItemLayoutBinding) :
        RecyclerView.ViewHolder(binding.root)

    private class OptionItemDecoration(val context: Context) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Every tile, including those in the first row, gets the same top gap; no side or
            // bottom offsets are added.
            outRect.top = context.resources.getDimensionPixelOffset(R.dimen.dp_20)
        }
    }

    override fun onDestroyView() {
        // Observers are detached before the base teardown, while the room controls are still
        // reachable from this fragment.
        cleanData()
        super.onDestroyView()
    }
}

/*
 * Connects a meeting room's video-window state to the UI: it chooses the layout fragment, mirrors
 * local screen sharing, reports window locks and unlocks as one-shot events, and shows or removes
 * the floating pin, annotation, whiteboard and freeze-board menu buttons. Events come in from the
 * window repository, the shared settings listener, the room message bus, the video window provider
 * and the mobile media control. Each event either changes LiveData or runs sendBuildMenuEvent,
 * which rebuilds every menu button from the repository's current state. The init block registers
 * all observers, and onCleared removes the same objects. Callers create the instance through get
 * and then call fetchData to publish the first window.
 */
package cn.jalvilia.video.window

import androidx.collection.ArrayMap
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope

import cn.jalvilia.common.room.FcrRoomProviderManager
import cn.jalvilia.component.board.FcrWhiteboardViewModel
import cn.jalvilia.component.details.FcrRoomFullScreenManager
import cn.jalvilia.component.helper.FcrViewModelUtil
import cn.jalvilia.component.menu.FcrBuildMenuEventUtil
import cn.jalvilia.component.menu.FcrMenuData
import cn.jalvilia.component.menu.FcrMenuType
import cn.jalvilia.component.more.manager.FcrSettingManager
import cn.jalvilia.scene.provider.FcrUIVideoWindowProvider
import cn.jalvilia.scene.provider.FcrUIVideoWindowProviderObserver
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.utils.FcrSingleLiveEvent
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.ui.room.share.FcrMainRoomSharePermissionUtils
import cn.jalvilia.ui.share.FcrUISharedSettingDataSource
import cn.jalvilia.ui.share.FcrUISharedSettingListener
import cn.jalvilia.video.bigsmall.ui.FcrBigSmallModeFragment
import cn.jalvilia.video.mix.FcrMixSpeakerModeFragment
import cn.jalvilia.video.window.mark.FcrMarkLog
import cn.jalvilia.video.window.model.FcrUIVideoWindowData
import cn.jalvilia.video.window.model.FcrUIVideoWindowLayoutType
import cn.jalvilia.video.window.model.FcrUIWindowData
import cn.jalvilia.video.window.remote.FcrOnUIWindowDataSourceListener

import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.bean.FcrFreezeScreenAnnotationState
import io.agora.agoracore.core2.control.observer.FcrMobileMediaObserver
import io.agora.agoracore.rte2.pub.bean.AgoraRteMediaSourceState
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteVideoSourceType
import io.agora.core.common.bus.FcrMessage
import io.agora.core.common.bus.FcrMessageBus
import io.agora.core.common.bus.FcrMessageObserver

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Kotlin runs property initializers and the init block in declaration order, so every listener
 * object below already exists when the init block at the end registers it.
 */
class FcrUIWindowDataViewModel(
        val coreEngine: FcrCoreEngine,
        val roomId: String,
) : ViewModel() {

    /**
     * Construction fails with IllegalStateException when no provider exists for roomId, so the
     * provider must be set up before this ViewModel is first requested.
     */
    private val videoWindowProvider = FcrUIVideoWindowProvider.get(roomId) ?: throw IllegalStateException(
        "FcrUIVideoWindowProvider not initialized for roomId=$roomId",
    )

    /**
     * The room control for roomId must already exist or the !! throws; the device score is queried
     * only once, here at construction.
     */
    val uiWindowDataRepository = FcrUIWindowDataRepository(
            FcrRoomControlManager.getRoomControl(roomId)!!,
            coreEngine.mobileMediaControl,
            coreEngine.monitorControl.queryDeviceScore()
    )

    /**
     * Holds the fragment class for the current layout style; it changes only through switchWindow.
     */
    private val _window = MutableLiveData<Class<out Fragment>>()
    val window: LiveData<Class<out Fragment>> = _window

    /**
     * Set to true when local screen capture is open; buildFreezeBoardMenu reads it to hide the
     * start-freeze button while this user is sharing.
     */
    private val _screenSharing = MutableLiveData<Boolean>()
    val screenSharing: LiveData<Boolean> = _screenSharing

    private val _lockWindowRequestCameraAccess = FcrSingleLiveEvent<String>()
    private val _lockWindowUsername = FcrSingleLiveEvent<String>()
    private val _unLockWindowMessage = FcrSingleLiveEvent<Int>()
    val lockWindowRequestCameraAccess: LiveData<String> = _lockWindowRequestCameraAccess
    val lockWindowUsername: LiveData<String> = _lockWindowUsername
    val unLockWindowMessage: LiveData<Int> = _unLockWindowMessage

    private var whiteboardViewModel: FcrWhiteboardViewModel? = null

    /**
     * Maps the stored window-style setting to its layout fragment; switchWindow ignores any style
     * not in this map.
     */
    private val windowMap = ArrayMap<String, Class<out Fragment>>().apply {
        put(FcrUISharedSettingDataSource.WINDOW_STYLE_TOP_WINDOW, FcrMixSpeakerModeFragment::class.java)
        put(FcrUISharedSettingDataSource.WINDOW_STYLE_BIG_WINDOW, FcrBigSmallModeFragment::class.java)
    }

    private val videoWindowDataSourceListener = object : FcrOnUIWindowDataSourceListener {
        override fun onUIWindowDataAdded(window: FcrUIWindowData) {
        }

        // When hiding members without video is on and a pinned video window stops rendering video,
        // the pin is dropped so the pinned view never shows a hidden member.
        override fun onUIWindowDataUpdated(window: FcrUIWindowData) {
            if (FcrUISharedSettingDataSource.shared().hideNoVideoMember &&
                window is FcrUIVideoWindowData &&
                window.isPin && !window.enableRenderVideo()
            ) {
                uiWindowDataRepository.unPin()

                FcrToast.alarm(R.string.fmt_internalsetting_other_hide_no_video_pin_cancelled)
            }
        }

        override fun onUIWindowDataRemoved(window: FcrUIWindowData) {
        }

        // Any change to the window set can change the first speaker or the board state, so every
        // menu button is rebuilt.
        override fun onUIWindowDataSetChanged() {
            sendBuildMenuEvent()
        }
    }

    private val settingListener = object : FcrUISharedSettingListener() {
        override fun onWindowStyleChanged(windowStyle: String) {
            switchWindow(windowStyle)
        }

        // Only turning the setting on is handled; turning it off leaves the current pin in place.
        override fun onHideNoVideoMemberChanged(on: Boolean) {
            super.onHideNoVideoMemberChanged(on)
            if (on) {
                val pinnedWindow = uiWindowDataRepository.pinnedWindow

                if (pinnedWindow != null &&
                    !pinnedWindow.enableRenderVideo()
                ) {
                    uiWindowDataRepository.unPin()

                    FcrToast.alarm(R.string.fmt_internalsetting_other_hide_no_video_pin_cancelled)
                }
            }
        }

        // When the user hides their own window and that window is pinned, it is unpinned; a
        // missing local window is a no-op.
        override fun onHideMyVideoChanged(on: Boolean) {
            super.onHideMyVideoChanged(on)
            if (on) {
                val localVideoWindow = uiWindowDataRepository.localVideoWindow ?: return
                if (localVideoWindow.isPin) {
                    uiWindowDataRepository.unPin()

                    FcrToast.normal(R.string.fmt_internalsetting_other_hide_my_window_pin_cancelled)
                }
            }
        }
    }

    /**
     * Opening a board forces the big-window style to the top-window style; any other style is left
     * as it is.
     */
    private val boardOpenObserver = object : FcrMessageObserver {
        override fun onReceive(data: FcrMessage) {
            val windowStyle = FcrUISharedSettingDataSource.shared().windowStyle
            if (windowStyle == FcrUISharedSettingDataSource.WINDOW_STYLE_BIG_WINDOW) {
                FcrUISharedSettingDataSource.shared().windowStyle = FcrUISharedSettingDataSource.WINDOW_STYLE_TOP_WINDOW
            }
        }
    }

    private val videoWindowObserver = object : FcrUIVideoWindowProviderObserver {
        // Non-video windows and ids the repository cannot find are ignored. The window is locked
        // before the style is forced to top. The local user gets the camera-access event only if
        // their video is not rendering, and other users' names go to lockWindowUsername.
        override fun onWindowLocked(windowId: String, isVideoWindow: Boolean, isSystemLocked: Boolean) {
            if (!isVideoWindow) return
            val window = uiWindowDataRepository.findWindowByWindowId(windowId) ?: return
            uiWindowDataRepository.lockWindow(windowId)

            ensureTopWindowStyle()

            if (window.userId == uiWindowDataRepository.userId) {
                if (window is FcrUIVideoWindowData && !window.enableRenderVideo()) {
                    _lockWindowRequestCameraAccess.value = ""
                }
            } else {
                _lockWindowUsername.value = window.userName
            }
        }

        override fun onWindowUnlocked(reason: FcrUIVideoWindowProvider.FcrUIUnlockedWindowReason) {
            uiWindowDataRepository.unLockWindow()

            // A SYSTEM unlock produces no message, so only user-left and host-unfocus reasons
            // reach unLockWindowMessage.
            val msgResId: Int? = when (reason) {
                FcrUIVideoWindowProvider.FcrUIUnlockedWindowReason.USER_LEFT -> R.string.fmt_focus_toast_left_meeting_focus_canceled
                FcrUIVideoWindowProvider.FcrUIUnlockedWindowReason.CLIENT -> R.string.fmt_focus_toast_host_unfocused
                FcrUIVideoWindowProvider.FcrUIUnlockedWindowReason.SYSTEM -> null
            }
            msgResId?.let { _unLockWindowMessage.value = it }
        }

        override fun onLayoutLocked(type: FcrUIVideoWindowLayoutType) {
            FcrToast.normal(R.string.fmt_focus_toast_admin_set_unified_layout_for_all)
        }

        override fun onLayoutUnlocked() {
            FcrToast.normal(R.string.fmt_focus_toast_admin_canceled_unified_layout)
        }
    }

    private val fcrMobileMediaObserver = object : FcrMobileMediaObserver() {
        override fun onScreenCaptureStateUpdated(state: AgoraRteMediaSourceState) {
            // screenSharing is set before the rebuild because buildFreezeBoardMenu reads it;
            // states other than OPEN and CLOSE change nothing.
            when (state) {
                AgoraRteMediaSourceState.OPEN -> {
                    _screenSharing.value = true
                    sendBuildMenuEvent()
                }
                AgoraRteMediaSourceState.CLOSE -> {
                    _screenSharing.value = false
                    sendBuildMenuEvent()
                }
                else -> {
                }
            }
        }
    }

    // sendBuildIconEvent 的第二个参数：1 更新（显示）菜单，2 移除菜单
    private fun sendBuildMenuEvent() {
        // The pin button is shown only when the first speaker is pinned; an empty speaker list
        // removes it.
        val speakers = uiWindowDataRepository.speakers
        if (speakers.firstOrNull()?.isPin == true) {
            FcrBuildMenuEventUtil.sendBuildIconEvent(roomId, 1, FcrMenuData(FcrMenuType.PIN))
        } else {
            FcrBuildMenuEventUtil.sendBuildIconEvent(roomId, 2, FcrMenuData(FcrMenuType.PIN))
        }

        // When annotation is not allowed, no MARKBOARD event is sent, so the button keeps whatever
        // state it already had.
        if (FcrMarkLog.allowAnnotation(FcrRoomControlManager.getRoomControl(roomId))) {
            if (uiWindowDataRepository.isAnnotationActive) {
                val enable = uiWindowDataRepository.isAnnotationAllowWrite
                // isOpen carries whether the user may write on the active annotation.
                FcrBuildMenuEventUtil.sendBuildIconEvent(roomId, 1, FcrMenuData(FcrMenuType.MARKBOARD, isOpen = enable))
            } else {
                FcrBuildMenuEventUtil.sendBuildIconEvent(roomId, 2, FcrMenuData(FcrMenuType.MARKBOARD))
            }
        }

        buildBoardMenu()

        buildFreezeBoardMenu()
    }

    /**
     * 白板已开启、当前不处于编辑状态并且当前用户有画笔权限时显示白板悬浮按钮，否则移除
     */
    private fun buildBoardMenu() {
        // Without a whiteboard ViewModel (no room provider), the open state comes only from the
        // repository's room-wide board share. Example: board open, write allowed and not editing
        // gives shouldRemove false, so 1 is sent and the button shows.
        val isBoardOpened = (whiteboardViewModel?.boardOpenCloseStateFlow()?.value ?: false) || uiWindowDataRepository.isBoardShareActiveInRoom()
        val isNotEdit = !uiWindowDataRepository.isBoardEditMode
        val role = FcrRoomControlManager.getRoomControl(roomId)?.getUserControl()?.getLocalUser()?.getRole()
        val isRoleCanOpen = role == AgoraRteRole.HOST || role == AgoraRteRole.COHOST
        val isCanUseBoard = uiWindowDataRepository.isBoardAllowWrite

        val shouldRemove = !isBoardOpened || !isCanUseBoard || !isNotEdit

        val targetMethod = if (shouldRemove) {
            2
        } else {
            1
        }
        FcrBuildMenuEventUtil.sendBuildIconEvent(roomId, targetMethod, FcrMenuData(FcrMenuType.WHITEBOARD))
    }

    /**
     * 冻结白板悬浮按钮：
     * 1. 冻结白板已开启、不处于编辑状态并且当前用户可以书写 --》显示冻结白板按钮，移除开启冻结按钮
     * 2. 否则移除冻结白板按钮；大流对象是摄像头画面、自己未在屏幕共享且有开启冻结的权限时显示开启冻结按钮，否则移除
     */
    private fun buildFreezeBoardMenu() {
        // The first speaker is the large view; null or a non-video window blocks the start-freeze
        // button.
        val largeUserViewWindowData = uiWindowDataRepository.speakers.firstOrNull()
        val roomControl = FcrRoomControlManager.getRoomControl(roomId)
        val isSelfSharing = screenSharing.value == true
        val isOpenFreezeScreenAnnotation = roomControl?.getSharingControl()?.freezeScreenAnnotationState == FcrFreezeScreenAnnotationState.start
        // A local open flag counts only while the room's freeze annotation state is start;
        // otherwise the freeze board is treated as closed.
        val isFreezeBoardOpened =
                if (isOpenFreezeScreenAnnotation) {
                    (whiteboardViewModel?.freezeBoardOpen?.value ?: false) || uiWindowDataRepository.isFreezeScreenAnnotationActive
                } else {
                    false
                }

        val isNotEdit = !uiWindowDataRepository.isFreezeScreenAnnotationEditMode
        val allowUseFreezeFeature = FcrMainRoomSharePermissionUtils.isPermissionStartFreezeScreenAnnotation(roomControl)
        val isCanFreezeBoardAllowWrite = allowUseFreezeFeature && uiWindowDataRepository.isFreezeBoardAllowWrite

        val shouldRemoveWhiteboard = !isFreezeBoardOpened || !isCanFreezeBoardAllowWrite || !isNotEdit
        // When true, the start-freeze button is removed. It can be false only if the freeze board
        // button is removed, the feature is permitted, the large window is a camera
        // FcrUIVideoWindowData and the user is not sharing; the cast below relies on this.
        val shouldRemoveStartFreezeBoard = !shouldRemoveWhiteboard || !allowUseFreezeFeature ||
                largeUserViewWindowData !is FcrUIVideoWindowData || isSelfSharing ||
                largeUserViewWindowData.videoSourceType != AgoraRteVideoSourceType.CAMERA

        // Example: freeze started, board open, permitted, writable and not editing gives
        // shouldRemoveWhiteboard false, so FREEZEBOARD shows and START_FREEZEBOARD is removed.
        if (shouldRemoveWhiteboard) {
            FcrBuildMenuEventUtil.sendBuildIconEvent(roomId, 2, FcrMenuData(FcrMenuType.FREEZEBOARD))
        } else {
            FcrBuildMenuEventUtil.sendBuildIconEvent(roomId, 1, FcrMenuData(FcrMenuType.FREEZEBOARD))
        }

        if (shouldRemoveStartFreezeBoard) {
            FcrBuildMenuEventUtil.sendBuildIconEvent(roomId, 2, FcrMenuData(FcrMenuType.START_FREEZEBOARD))
        } else {
            val data = FcrMenuData(FcrMenuType.START_FREEZEBOARD)
            // The start button carries the large-view user's id as its target.
            data.targetUserId = (largeUserViewWindowData as FcrUIVideoWindowData).userId
            FcrBuildMenuEventUtil.sendBuildIconEvent(roomId, 1, data)
        }
    }

    /**
     * Publishes the first state. If screen capture is already open, only screenSharing is set and
     * no window is chosen. Otherwise a locked window found in the provider is applied first.
     */
    fun fetchData() {
        when (coreEngine.mobileMediaControl.getScreenCaptureState()) {
            AgoraRteMediaSourceState.OPEN -> _screenSharing.value = true
            else -> {
                val lockedInfo = videoWindowProvider.lockedWindowInfo
                val lockedWindowId = lockedInfo?.windowId
                if (!lockedWindowId.isNullOrBlank()) {
                    uiWindowDataRepository.lockWindow(lockedWindowId)
                    val lockedWindow = uiWindowDataRepository.findWindowByWindowId(lockedWindowId)
                    // The username event is sent only for another user's locked window with a
                    // non-null name.
                    if (lockedWindow != null && lockedWindow.userId != uiWindowDataRepository.userId) {
                        lockedWindow.userName?.let { _lockWindowUsername.value = it }
                    }
                    // When ensureTopWindowStyle rewrote the stored style, the method returns
                    // without calling switchWindow itself.
                    if (ensureTopWindowStyle()) {
                        return
                    }
                }
                val windowStyle = FcrUISharedSettingDataSource.shared().windowStyle
                switchWindow(windowStyle)
            }
        }
    }

    /**
     * Example: WINDOW_STYLE_BIG_WINDOW publishes FcrBigSmallModeFragment; an unknown style leaves
     * the previous fragment in place.
     */
    private fun switchWindow(windowStyle: String) {
        val windowClz = windowMap[windowStyle] ?: return
        _window.value = windowClz
    }

    /**
     * Returns true only when the stored style was something other than top and has just been
     * rewritten.
     */
    private fun ensureTopWindowStyle(): Boolean {
        val setting = FcrUISharedSettingDataSource.shared()
        val changed = setting.windowStyle != FcrUISharedSettingDataSource.WINDOW_STYLE_TOP_WINDOW
        if (changed) {
            setting.windowStyle = FcrUISharedSettingDataSource.WINDOW_STYLE_TOP_WINDOW
        }
        return changed
    }

    /**
     * Removes exactly the objects added in init; the repository is cleared after its listener is
     * detached.
     */
    override fun onCleared() {
        super.onCleared()
        coreEngine.mobileMediaControl.removeObserver(fcrMobileMediaObserver)
        uiWindowDataRepository.removeWindowDataSourceListener(videoWindowDataSourceListener)
        uiWindowDataRepository.onCleared()
        FcrMessageBus.get(roomId).removeObserver("msg_id_board_open", boardOpenObserver)
        FcrSettingManager.removeListener(settingListener)
        videoWindowProvider.removeObserver(videoWindowObserver)
    }

    fun setBoardExpanded(expanded: Boolean) {
        uiWindowDataRepository.setBoardExpanded(expanded)
    }

    /**
     * All three edit-mode setters run intEditMode before updating the repository, so its bus
     * messages go out while the repository still holds the previous mode.
     */
    fun setBoardEditMode(editMode: Boolean) {
        intEditMode(editMode)
        uiWindowDataRepository.setBoardEditMode(editMode)
    }

    fun setMarkBoardEditMode(editMode: Boolean) {
        intEditMode(editMode)
        uiWindowDataRepository.setMarkBoardEditMode(editMode)
    }

    fun setFreezeScreenAnnotationEditMode(editMode: Boolean) {
        intEditMode(editMode)
        uiWindowDataRepository.setFreezeScreenAnnotationEditMode(editMode)
    }

    /**
     * Entering edit mode asks for the board to open and switches to full screen if the room is not
     * already full screen. The float-layout message carries !editMode, so it is true when leaving
     * edit mode and false when entering.
     */
    private fun intEditMode(editMode: Boolean) {
        if (editMode) {
            // 请求打开白板
            FcrMessageBus.get(uiWindowDataRepository.roomId).post(FcrMessage("msg_id_board_open"))
        }

        if (editMode && !FcrRoomFullScreenManager.isFullScreen) {
            FcrRoomFullScreenManager.enable = true
            FcrRoomFullScreenManager.notifyRoomFullScreenSwitch()
        }

        FcrMessageBus.get(uiWindowDataRepository.roomId).post(
                FcrMessage("msg_id_float_layout_opt").also {
                    it.dataBool = !editMode
                }
        )
    }

    /**
     * Registers the observers; onCleared removes them.
     */
    init {
        FcrSettingManager.addListener(settingListener)
        FcrMessageBus.get(roomId).addObserver("msg_id_board_open", boardOpenObserver)
        coreEngine.mobileMediaControl.addObserver(fcrMobileMediaObserver)
        uiWindowDataRepository.addWindowDataSourceListener(videoWindowDataSourceListener)

        val providerFactory = FcrRoomProviderManager.getRoomProvider(roomId)
        if (providerFactory != null) {
            // The whiteboard ViewModel comes from the room provider's store owner, so it is shared
            // with other users of that owner.
            whiteboardViewModel = FcrViewModelUtil.getWhiteboardViewModel(providerFactory.viewModelStoreOwner, roomId)
            // The flow collection and the LiveData observer are bound to the provider's lifecycle
            // owner, not to this ViewModel, so they stop with that owner and are not removed in
            // onCleared.
            whiteboardViewModel?.boardOpenCloseStateFlow()
                ?.onEach {
                    buildBoardMenu()
                }
                ?.launchIn(providerFactory.lifecycleOwner.lifecycleScope)

            whiteboardViewModel?.freezeBoardOpen
                ?.observe(providerFactory.lifecycleOwner) {
                    buildFreezeBoardMenu()
                }
        }

        // A lock that already exists is applied before the observer is added, so windows locked
        // before construction are reflected too; blank ids are skipped.
        videoWindowProvider.lockedWindowInfo?.windowId?.let { id ->
            if (id.isNotBlank()) {
                uiWindowDataRepository.lockWindow(id)
            }
        }
        videoWindowProvider.addObserver(videoWindowObserver)

        // A layout that is already locked produces the same toast that onLayoutLocked would show.
        if (videoWindowProvider.isLayoutLocked()) {
            FcrToast.normal(R.string.fmt_focus_toast_admin_set_unified_layout_for_all)
        }
    }

    companion object {

        /**
         * ViewModelProvider uses the factory only when the owner holds no instance yet, so later
         * calls return the existing instance even with another engine or roomId.
         */
        fun get(owner: ViewModelStoreOwner, coreEngine: FcrCoreEngine, roomId: String): FcrUIWindowDataViewModel {
            val factory = FcrUIWindowDataViewModelFactory(coreEngine, roomId)
            return ViewModelProvider(owner, factory).get(FcrUIWindowDataViewModel::class.java)
        }
    }
}

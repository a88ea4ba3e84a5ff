/*
 * Tracks one freeze-screen annotation session for the room and keeps a single FcrUIBoardWindowData
 * in step with it, reporting adds, updates and removals to one listener. The sharing observer
 * drives the session. On start it records the owner, switches the shared window style to top
 * window, posts a scroll message on the room's message bus, attaches the board observer and builds
 * the window. On end it detaches the board observer and clears all state. The board, user and
 * privilege observers refresh connection, owner details and write permission on the existing
 * window, and may build it late if the first build returned null. release() detaches every
 * observer.
 */
package cn.jalvilia.video.window.remote

import cn.jalvilia.log.LogX
import cn.jalvilia.ui.room.share.FcrMainRoomSharePermissionUtils
import cn.jalvilia.ui.share.FcrUISharedSettingDataSource
import cn.jalvilia.video.window.mark.FcrWhiteBoardType
import cn.jalvilia.video.window.model.FcrUIBoardWindowData

import io.agora.agoracore.core2.bean.FcrFreezeScreenAnnotationState
import io.agora.agoracore.core2.control.FcrSharingObserver
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.board.FcrWhiteboardObserver
import io.agora.agoracore.core2.control.board.bean.FcrBoardInactiveReason
import io.agora.agoracore.core2.control.observer.FcrUserObserver
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeObserver
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.core2.control.privilege.FcrSecurityInfoUpdatedEvent
import io.agora.agoracore.rte2.cmd.bean.AgoraUserUpdatedEvent
import io.agora.agoracore.rte2.internal.bean.AgoraRteConnectionState
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.core.common.bus.FcrMessage
import io.agora.core.common.bus.FcrMessageBus

/**
 * 冻屏标注数据源，构建 [FcrUIBoardWindowData] 交给监听者显示。
 */
class FcrUIFreezeAnnotationDataSource(
    private val roomControl: FcrBaseRoomControl<*>
) {

    /**
     * Callbacks always receive the same instance held in boardWindow.
     * onFreezeAnnotationWindowDataSetChanged has an empty default and is fired only on
     * frame-annotation privilege changes.
     */
    interface FcrOnFreezeAnnotationWindowDataSourceListener {
        fun onFreezeAnnotationWindowAdded(window: FcrUIBoardWindowData)
        fun onFreezeAnnotationWindowRemoved(window: FcrUIBoardWindowData)
        fun onFreezeAnnotationWindowUpdated(window: FcrUIBoardWindowData)
        fun onFreezeAnnotationWindowDataSetChanged() {}
    }

    private var listener: FcrOnFreezeAnnotationWindowDataSourceListener? = null
    /**
     * Held outside the window so that it survives rebuilding: each new window copies it, and it
     * resets to false when the session ends.
     */
    private var freezeEditMode: Boolean = false
    /**
     * Set when a session starts or is found running in init, and null after it ends. The user
     * observer treats a non-blank value as the sign that a window should exist.
     */
    private var currentOwnerId: String? = null

    /** 当前冻屏标注窗口（无激活时为空） */
    var boardWindow: FcrUIBoardWindowData? = null
        private set

    /**
     * Registered only between session start and end, or in init when a session is already running.
     */
    private val boardObserver = object : FcrWhiteboardObserver {
        override fun onConnectionStateUpdated(state: AgoraRteConnectionState) {
            super.onConnectionStateUpdated(state)
            // Retries the build when the owner could not be resolved earlier. A null owner id
            // still works, because buildBoardWindow falls back to the control's ownerId for a
            // blank id.
            if (state == AgoraRteConnectionState.CONNECTED && boardWindow == null) {
                boardWindow = buildBoardWindow(currentOwnerId.orEmpty())
                boardWindow?.let { listener?.onFreezeAnnotationWindowAdded(it) }
            }
            val window = boardWindow ?: return
            // Any state other than CONNECTED, such as a reconnecting one, marks the window
            // disconnected.
            window.isConnected = state == AgoraRteConnectionState.CONNECTED
            window.allowWrite = isAllowWrite()
            listener?.onFreezeAnnotationWindowUpdated(window)
        }
    }

    private val userObserver = object : FcrUserObserver {
        override fun onUserInfoUpdated(roomId: String, event: AgoraUserUpdatedEvent) {
            // Any user update retries a failed build while an owner is known, since the owner may
            // only now appear in the user list.
            if (boardWindow == null && currentOwnerId.isNullOrBlank().not()) {
                boardWindow = buildBoardWindow(currentOwnerId.orEmpty())
                boardWindow?.let { listener?.onFreezeAnnotationWindowAdded(it) }
            }
            val window = boardWindow ?: return
            // Only entries matching the window owner's userId change it, and the listener hears
            // once per matching entry.
            event.modifiedUser.forEach { user ->
                if (user.userId == window.userId) {
                    window.userName = user.userName
                    window.avatar = user.avatar.orEmpty()
                    window.ownerRoleType = user.role
                    listener?.onFreezeAnnotationWindowUpdated(window)
                }
            }
        }
    }

    private val privilegeObserver = object : FcrPrivilegeObserver {
        override fun onSecurityInfoUpdated(roomId: String, event: FcrSecurityInfoUpdatedEvent) {
            // Other security actions are ignored. The data-set-changed callback fires even when no
            // window exists.
            if (event.securityInfo.info.action == FcrSecurityAction.FRAME_ANNOTATION) {
                boardWindow?.let { window ->
                    window.allowWrite = isAllowWrite()
                    listener?.onFreezeAnnotationWindowUpdated(window)
                }
                listener?.onFreezeAnnotationWindowDataSetChanged()
            }
        }
    }

    private val sharingObserver = object : FcrSharingObserver {
        override fun onFreezeScreenAnnotationStarted(ownerId: String, operatorUser: AgoraBaseUserInfo?) {
            currentOwnerId = ownerId
            FcrUISharedSettingDataSource.shared()
                .windowStyle = FcrUISharedSettingDataSource.WINDOW_STYLE_TOP_WINDOW
            FcrMessageBus.get(roomControl.roomInfo.roomId.orEmpty())
                .post(FcrMessage("msg_id_scroll_speaker_page"))

            val freezeControl = roomControl.sharingControl?.freezeScreenAnnotationControl
            freezeControl?.addObserver(boardObserver)

            // currentOwnerId was just set to ownerId, so this is that id. A blank one is resolved
            // again inside buildBoardWindow.
            val resolvedOwnerId = currentOwnerId ?: freezeControl?.ownerId.orEmpty()
            // A window built earlier, for example in init, is kept and only reported as updated
            // rather than rebuilt.
            if (boardWindow == null) {
                boardWindow = buildBoardWindow(resolvedOwnerId)
                boardWindow?.let { listener?.onFreezeAnnotationWindowAdded(it) }
            } else {
                boardWindow?.let { listener?.onFreezeAnnotationWindowUpdated(it) }
            }
        }

        override fun onFreezeScreenAnnotationEnded(reason: FcrBoardInactiveReason, operatorUser: AgoraBaseUserInfo?) {
            roomControl.sharingControl?.freezeScreenAnnotationControl?.removeObserver(boardObserver)
            // The listener is told before the field is cleared, so it receives the last window.
            boardWindow?.let { listener?.onFreezeAnnotationWindowRemoved(it) }
            boardWindow = null
            freezeEditMode = false
            currentOwnerId = null
        }
    }

    init {
        roomControl.sharingControl?.addObserver(sharingObserver)
        roomControl.privilegeControl?.addObserver(privilegeObserver)
        roomControl.userControl?.addObserver(userObserver)

        // 补偿：在 dataSource 初始化之前已经开始的冻屏标注
        val sharingControl = roomControl.sharingControl
        // No listener can be set during construction, so a window built here raises no add event.
        // The holder must read boardWindow after setting its listener.
        if (sharingControl?.freezeScreenAnnotationState == FcrFreezeScreenAnnotationState.start) {
            currentOwnerId = sharingControl.freezeScreenAnnotationControl?.ownerId.orEmpty()
            FcrUISharedSettingDataSource.shared()
                .windowStyle = FcrUISharedSettingDataSource.WINDOW_STYLE_TOP_WINDOW
            FcrMessageBus.get(roomControl.roomInfo.roomId.orEmpty())
                .post(FcrMessage("msg_id_scroll_speaker_page"))
            sharingControl.freezeScreenAnnotationControl?.addObserver(boardObserver)
            boardWindow = buildBoardWindow(currentOwnerId.orEmpty())
        }
    }

    fun setOnFreezeAnnotationWindowDataSourceListener(
        listener: FcrOnFreezeAnnotationWindowDataSourceListener
    ) {
        this.listener = listener
    }

    /**
     * Returns null when there is no user control or the owner is not among the known users.
     * Callers then retry on later connection or user events. For example, a blank ownerId ""
     * becomes the control's ownerId before the lookup.
     */
    private fun buildBoardWindow(ownerId: String): FcrUIBoardWindowData? {
        val userControl = roomControl.userControl ?: return null
        val resolvedOwnerId = ownerId.ifBlank {
            roomControl.sharingControl?.freezeScreenAnnotationControl?.ownerId.orEmpty()
        }
        val ownerUser = userControl.getUser(resolvedOwnerId) ?: return null
        val window = FcrUIBoardWindowData.freezeScreen(ownerUser, userControl.localUser?.userId)
        window.editMode = freezeEditMode
        window.isConnected =
            roomControl.sharingControl?.freezeScreenAnnotationControl?.connectionState ==
                AgoraRteConnectionState.CONNECTED
        window.allowWrite = hasWriteRight()
        window.boardType = FcrWhiteBoardType.FREEZE_SCREEN
        window.hasSharingOwner = true
        LogX.i(
            "FreezeDataSource",
            "buildBoardWindow ownerId=$resolvedOwnerId windowId=${window.windowId} connected=${window.isConnected}"
        )
        return window
    }

    /**
     * Stored even when there is no window, so the next built window starts in this mode.
     * allowWrite is recomputed because it can depend on the mode change.
     */
    fun setFreezeScreenAnnotationEditMode(editMode: Boolean) {
        freezeEditMode = editMode
        val window = boardWindow ?: return
        window.editMode = editMode
        window.allowWrite = isAllowWrite()
        listener?.onFreezeAnnotationWindowUpdated(window)
    }

    /**
     * Does nothing when no session window exists, so an expanded state is not remembered for a
     * later window.
     */
    fun setBoardExpanded(expanded: Boolean) {
        val window = boardWindow ?: return
        window.expanded = expanded
        listener?.onFreezeAnnotationWindowUpdated(window)
    }

    /**
     * A window in edit mode does not count as active, even though it still exists.
     */
    val isActive: Boolean get() = boardWindow != null && !freezeEditMode
    val isEditMode: Boolean get() = freezeEditMode

    /**
     * Always false without a window. Otherwise it is true when the control's main window is
     * writable or the local user may start freeze-screen annotation.
     */
    fun isAllowWrite(): Boolean {
        if (boardWindow == null) return false
        return hasWriteRight()
    }

    /**
     * The control's main window is writable, or the local user may start freeze-screen annotation.
     */
    private fun hasWriteRight(): Boolean {
        val mainWindow = roomControl.sharingControl?.freezeScreenAnnotationControl?.mainWindow
        return mainWindow?.writable == true ||
            FcrMainRoomSharePermissionUtils.isPermissionStartFreezeScreenAnnotation(roomControl)
    }

    /**
     * Detaches all observers and drops the listener but keeps boardWindow. Any later edit-mode or
     * expand call changes the window silently.
     */
    fun release() {
        roomControl.sharingControl?.freezeScreenAnnotationControl?.removeObserver(boardObserver)
        roomControl.sharingControl?.removeObserver(sharingObserver)
        roomControl.privilegeControl?.removeObserver(privilegeObserver)
        roomControl.userControl?.removeObserver(userObserver)
        listener = null
    }
}

/*
 * Keeps one whiteboard window model for the UI in step with room events and reports each change to
 * a single listener. Construction registers observers on the user, board and privilege controls;
 * if the board is already active it builds the window straight away without an added callback, so
 * callers read getBoardWindow(). Board activation builds the window from the owner's user info and
 * announces it, while deactivation clears it and announces removal. User, connection and
 * permission events change the shared model in place and re-notify, and release() unregisters
 * every observer and drops the listener.
 */
package cn.jalvilia.video.window.remote

import cn.jalvilia.log.LogX
import cn.jalvilia.video.window.model.FcrUIBoardWindowData

import io.agora.agoracore.core2.bean.FcrRemotePermissionType
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.board.FcrWhiteboardObserver
import io.agora.agoracore.core2.control.board.bean.FcrBoardInactiveReason
import io.agora.agoracore.core2.control.board.bean.FcrBoardLogType
import io.agora.agoracore.core2.control.observer.FcrUserObserver
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoAddedEvent
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoDeletedEvent
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeObserver
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.core2.control.privilege.FcrSecurityInfoUpdatedEvent
import io.agora.agoracore.rte2.cmd.bean.AgoraUserUpdatedEvent
import io.agora.agoracore.rte2.internal.bean.AgoraRteConnectionState
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo

/**
 * 该类实现了 [FcrIBoardWindowDataSource] 接口，用于处理白板窗口的数据处理逻辑。
 * 它通过监听 [FcrBaseRoomControl] 中的各种事件来更新白板窗口的数据
 *
 */
class FcrUIBoardWindowDataSource(
    private val roomControl: FcrBaseRoomControl<*>
) : FcrIBoardWindowDataSource {
    private var listener: FcrOnUIBoardWindowDataSourceListener? = null
    private var boardWindow: FcrUIBoardWindowData? = null
    /**
     * Kept apart from the window so that a window built later by buildBoardWindow starts in the
     * edit mode set while no board was shown.
     */
    private var boardEditMode = false

    fun getBoardWindow(): FcrUIBoardWindowData? {
        return boardWindow
    }
    fun isBoardEditMode(): Boolean {
        return boardEditMode
    }

    companion object {
        const val TAG = "BoardWindowDataSource"
    }
    // 通知观察者白板窗口数据已更新
    private fun notifyBoardWindowUpdated(window: FcrUIBoardWindowData) {
        listener?.onUIBoardWindowDataUpdated(window)
    }
    private val fcrUserObserver = object : FcrUserObserver {
        override fun onUserInfoUpdated(roomId: String, event: AgoraUserUpdatedEvent) {
            // Only the modified user whose id equals the window's userId changes the model; every
            // other entry in the batch is ignored.
            event.modifiedUser.forEach { updateUser ->

                boardWindow?.let { data ->
                    if (data.userId == updateUser.userId) {
                        data.userName = updateUser.userName
                        // A null avatar is stored as an empty string, so the model's avatar field
                        // never holds null.
                        data.avatar = updateUser.avatar ?: ""
                        data.ownerRoleType = updateUser.role
                        notifyBoardWindowUpdated(data)
                    }
                }
            }
        }
    }
    // 通知观察者白板窗口数据已移除
    private fun notifyBoardWindowRemoved() {
        // Does nothing when there is no window, so repeated inactive callbacks report a removal
        // only once; the field is cleared before the listener runs, so the listener already sees
        // no current window.
        boardWindow?.let {
            boardWindow = null
            listener?.onUIBoardWindowDataRemoved(it)
        }
    }
    /**
     * 构建白板窗口数据对象。
     *
     * @param userId 用户ID
     * @return 构建好的 [FcrUIBoardWindowData] 对象
     */
    private fun buildBoardWindow(userId: String): FcrUIBoardWindowData? {
        // Yields null when the user control is missing or the owner is unknown; add then does
        // nothing and the window stays absent.
        val user = roomControl.userControl?.getUser(userId)

        val data = if (user != null) {
            val localUser = roomControl.userControl?.localUser
            FcrUIBoardWindowData.from(
                user = user,
                localUserId = localUser?.userId,
            ).also { uiData ->
                // 本地用户是否有画笔权限
                val isAllowWrite = roomControl.privilegeControl?.getLocalUserPermissionInfo(FcrPermissionAction.BOARD_WRITE)?.enable ?: false
                uiData.allowWrite = isAllowWrite
                val connectionState = roomControl.sharingControl?.boardControl?.connectionState
                // Any state other than CONNECTED, including a null state when the board control is
                // missing, marks the window as disconnected.
                when (connectionState) {
                    AgoraRteConnectionState.CONNECTED -> {
                        uiData.isConnected = true
                    }

                    else -> {
                        uiData.isConnected = false
                    }
                }
                uiData.editMode = boardEditMode
                uiData.hasSharingOwner = true
            }
        } else {
            null
        }
        return data
    }
    /**
     * 添加白板窗口数据。
     *
     * @param ownerUserId 白板窗口所属用户ID
     */
    private fun add(ownerUserId: String) {
        // Stores the window before calling onUIBoardWindowDataAdded, so the listener can read it
        // back through getBoardWindow(); when no window can be built, neither happens.
        buildBoardWindow(ownerUserId)?.let { data ->
            LogX.i(TAG,"add $data")
            boardWindow = data

            listener?.onUIBoardWindowDataAdded(data)
        }
    }
    /**
     * 设置白板窗口展开状态。
     *
     * @param expanded 是否展开
     */
    override fun setBoardExpanded(expanded: Boolean) {
        // Unlike edit mode, the expanded flag is not remembered when no window exists.
        boardWindow?.let { data ->
            data.expanded = expanded
            notifyBoardWindowUpdated(data)
        }
    }
    /**
     * 设置白板窗口编辑模式
     *
     * @param editMode 白板编辑模式
     */
    override fun setBoardEditMode(editMode: Boolean) {
        // The mode is stored even without a window so that the next built window inherits it.
        boardEditMode = editMode
        boardWindow?.let { data ->
            data.editMode = editMode
            notifyBoardWindowUpdated(data)
        }
    }

    /**
     * 白板窗口数据源监听
     */
    fun setOnUIBoardWindowDataSourceListener(listener: FcrOnUIBoardWindowDataSourceListener) {
        this@FcrUIBoardWindowDataSource.listener = listener
    }
    /**
     * 释放资源
     */
    override fun release() {
        // Unregisters the same observer instances that init registered; the listener is dropped
        // last so no callback reaches it afterwards.
        roomControl.sharingControl?.boardControl?.removeObserver(fcrBoardRoomObserver)
        roomControl.userControl?.removeObserver(fcrUserObserver)
        roomControl.privilegeControl?.removeObserver(privilegeControlObserver)
        listener = null
    }
    private val fcrBoardRoomObserver = object : FcrWhiteboardObserver {
        override fun onConnectionStateUpdated(state: AgoraRteConnectionState) {
            super.onConnectionStateUpdated(state)
            LogX.i(TAG, state.name)
            val data = boardWindow ?: return
            // Only CONNECTED and DISCONNECTED change the flag; other states leave the previous
            // value and send no update.
            when (state) {
                 AgoraRteConnectionState.CONNECTED -> {
                     data.isConnected = true
                     notifyBoardWindowUpdated(data)
                }
                AgoraRteConnectionState.DISCONNECTED -> {
                    data.isConnected = false
                    notifyBoardWindowUpdated(data)
                }
                else -> {

                }
            }
        }
        /**
         * 白板激活回调
         * @param ownerId 白板拥有者的用户 Id
         * @param operatorUser 操作者信息
         */
        override fun onActive(ownerId: String, operatorUser: AgoraBaseUserInfo?) {
            super.onActive(ownerId, operatorUser)
            LogX.i(TAG, "ownerId:${ownerId},operatorUser:$operatorUser")
            // While a window exists, later activations are ignored, so a new owner is picked up
            // only after an inactive callback has cleared the window.
            if (boardWindow != null) {
                return
            }
            add(ownerId)
        }
        /**
         * 白板非激活回调
         * @param operatorUser 操作者信息
         * @param reason 非激活原因
         */
        override fun onInactive(reason: FcrBoardInactiveReason, operatorUser: AgoraBaseUserInfo?) {
            super.onInactive(reason, operatorUser)
            LogX.i(TAG, "reason:${reason},operatorUser:$operatorUser")
            notifyBoardWindowRemoved()
        }

        override fun onBackgroundColorUpdated(color: String, operatorUser: AgoraBaseUserInfo?) {
            super.onBackgroundColorUpdated(color, operatorUser)
        }

        override fun onBoardError(code: Int, message: String) {
            super.onBoardError(code, message)
        }

        /**
         * 白板日志回调
         *
         * @param log 提示信息
         * @param extra  额外信息
         * @param type   日志类型
         */
        override fun onBoardLog(log: String, extra: String?, type: FcrBoardLogType) {
            super.onBoardLog(log, extra, type)
        }
    }

    private val privilegeControlObserver = object : FcrPrivilegeObserver {
        override fun onSecurityInfoUpdated(roomId: String, event: FcrSecurityInfoUpdatedEvent) {
            // These security changes alter no field; re-notifying lets the listener re-read values
            // such as isBoardAllowWrite(), which consults the SHARING security payload.
            when (event.securityInfo.info?.action) {
                FcrSecurityAction.SHARING,
                FcrSecurityAction.ANNOTATION -> {
                    boardWindow?.let { data ->
                        notifyBoardWindowUpdated(data)
                    }
                }
                else -> {}
            }
        }

        override fun onLocalUserPermissionInfoAdded(roomId: String, event: FcrPermissionInfoAddedEvent) {
            // A granted BOARD_WRITE sets allowWrite, while ANNOTATION_WRITE only re-notifies; an
            // event carrying both sends two updates.
            val foundPermissionInfo = event.permissionInfo.firstOrNull {
                (it.info?.action == FcrPermissionAction.BOARD_WRITE)
            }
            if (foundPermissionInfo != null) {
                boardWindow?.let { data ->
                    data.allowWrite = true
                    notifyBoardWindowUpdated(data)
                }
            }
            val annotationPermissionInfo = event.permissionInfo.firstOrNull {
                (it.info?.action == FcrPermissionAction.ANNOTATION_WRITE)
            }
            if (annotationPermissionInfo != null) {
                boardWindow?.let { data ->

                    notifyBoardWindowUpdated(data)
                }
            }
        }

        // Mirrors the added case: removing BOARD_WRITE clears allowWrite, and removing
        // ANNOTATION_WRITE only re-notifies.
        override fun onLocalUserPermissionInfoDeleted(roomId: String, event: FcrPermissionInfoDeletedEvent) {
            val foundPermissionInfo = event.permissionInfo.firstOrNull {
                (it.info?.action == FcrPermissionAction.BOARD_WRITE)
            }
            if (foundPermissionInfo != null) {
                boardWindow?.let { data ->
                    data.allowWrite = false
                    notifyBoardWindowUpdated(data)
                }
            }
            val annotationPermissionInfo = event.permissionInfo.firstOrNull {
                (it.info?.action == FcrPermissionAction.ANNOTATION_WRITE)
            }
            if (annotationPermissionInfo != null) {
                boardWindow?.let { data ->
                    notifyBoardWindowUpdated(data)
                }
            }
        }

        override fun onRemoteUserPermissionAdded(roomId: String, userId: String, type: FcrRemotePermissionType) {
            super.onRemoteUserPermissionAdded(roomId, userId, type)
        }

        override fun onRemoteUserPermissionDeleted(roomId: String, userId: String, type: FcrRemotePermissionType) {
            super.onRemoteUserPermissionDeleted(roomId, userId, type)
        }
    }

    /**
     * Runs after the observer properties above have been initialised, because Kotlin initialises
     * properties and init blocks in source order; placed earlier, it would register null
     * observers.
     */
    init {
        roomControl.userControl?.addObserver(fcrUserObserver)

        roomControl.sharingControl?.boardControl?.addObserver(fcrBoardRoomObserver)

        roomControl.privilegeControl?.addObserver(privilegeControlObserver)

        val boardActiveInfo = roomControl.sharingControl?.boardControl?.boardActiveInfo
        if (boardActiveInfo != null && boardActiveInfo.isActive()) {
            boardWindow = buildBoardWindow(boardActiveInfo.ownerUserId)
        }
    }

    private fun isBoardActive() = (boardWindow != null)

    /**
     * 是否有画笔权限
     */
    fun isBoardAllowWrite(): Boolean {
        // Returns false when no window exists, regardless of permissions.
        if (!isBoardActive()) {
            return false
        }
        val privilegeControl = roomControl.privilegeControl ?: return false
        // The local BOARD_WRITE permission decides first; otherwise the SHARING security payload
        // is checked, e.g. payload board map {"write": 1} gives true, {"write": 0} or a missing
        // board entry gives false.
        if (privilegeControl.getLocalUserPermissionInfo(FcrPermissionAction.BOARD_WRITE).enable) {
            return true
        }

        val payload = privilegeControl.getSecurityInfo(FcrSecurityAction.SHARING)?.info?.payload
        val boardPayload = payload?.get("board") as? Map<*, *>
        return securityFlagOn(boardPayload?.get("write"))
    }

    // 安全配置开关值可能是数字（1 为开）或布尔值
    private fun securityFlagOn(value: Any?): Boolean {
        // For example, 1, 1L or true count as on, while 0, 2, false, null or the string "1" count
        // as off.
        return when (value) {
            is Number -> value.toInt() == 1
            is Boolean -> value
            else -> false
        }
    }
}

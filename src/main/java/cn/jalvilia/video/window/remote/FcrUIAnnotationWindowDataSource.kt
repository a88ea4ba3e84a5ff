/*
 * Tracks the annotation board attached to another user's screen share and reports it to one
 * listener as a board window that is added, updated or removed. The sharing observer opens or
 * closes the annotation control as the remote share state changes. The board observer builds the
 * window once the board connects. The privilege observer pushes updates when sharing or annotation
 * rights change. The edit flag lives in its own field so it outlasts rebuilt windows. Construction
 * registers the observers and binds at once if annotation is already on, and release must be
 * called to unregister them.
 */
package cn.jalvilia.video.window.remote

import cn.jalvilia.log.LogX
import cn.jalvilia.video.window.model.FcrUIBoardWindowData
import io.agora.agoracore.core2.bean.FcrRemotePermissionType
import io.agora.agoracore.core2.bean.FcrScreenSharingState
import io.agora.agoracore.core2.control.FcrSharingObserver
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.board.FcrAnnotationControl
import io.agora.agoracore.core2.control.board.FcrBaseWhiteboardObserver
import io.agora.agoracore.core2.control.board.bean.FcrBoardInactiveReason
import io.agora.agoracore.core2.control.board.bean.FcrBoardLogType
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoAddedEvent
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoDeletedEvent
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeObserver
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.core2.control.privilege.FcrSecurityInfoUpdatedEvent
import io.agora.agoracore.rte2.internal.bean.AgoraRteConnectionState
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamInfo

/**
 *用于批注窗口相关逻辑
 */
class FcrUIAnnotationWindowDataSource(private val roomControl: FcrBaseRoomControl<*>) {

    /**
     * Single receiver of window events, set through the setter and cleared by release; events
     * raised while it is null are dropped.
     */
    private var listener: FcrOnAnnotationWindowDataSourceListener? = null
    /**
     * Kept apart from boardWindow so a window rebuilt on a later CONNECTED inherits the current
     * edit mode; reset to false whenever the remote share stops annotating.
     */
    private var markBoardEditState = false

    /**
     * Non-null from the first CONNECTED board state until the remote share ends or drops
     * annotation; isActive depends on it.
     */
    private var boardWindow: FcrUIBoardWindowData? = null

    private val fcrBoardRoomObserver = object : FcrBaseWhiteboardObserver {
        override fun onConnectionStateUpdated(state: AgoraRteConnectionState) {
            super.onConnectionStateUpdated(state)
            // Only CONNECTED is acted on, and every CONNECTED fires onAnnotationWindowAdded again.
            // If no local user exists, buildBoardWindow returns null and the previous window, if
            // any, is reused.
            if (state == AgoraRteConnectionState.CONNECTED) {
                val data = buildBoardWindow()
                if (data != null) {
                    boardWindow = data
                }
                LogX.d("MARK_BOARD_TAG", "onConnectionStateUpdated: $boardWindow")
                // Forces connected to true, including on an older window kept because the build
                // returned null.
                boardWindow?.isConnected = true
                boardWindow?.let { listener?.onAnnotationWindowAdded(it) }
            }
        }

        override fun onBoardError(code: Int, message: String) {
            super.onBoardError(code, message)
        }

        override fun onBoardLog(log: String, extra: String?, type: FcrBoardLogType) {
            super.onBoardLog(log, extra, type)
        }
    }

    private val sharingObserver = object : FcrSharingObserver {
        override fun onScreenSharingUpdated(
            stream: AgoraRteStreamInfo,
            state: FcrScreenSharingState,
            operator: AgoraBaseUserInfo?
        ) {
            // Holds the share owner's user id; comparing it with the local user id skips callbacks
            // for the local user's own share.
            val streamId = stream.owner.userId
            if (streamId == roomControl.userControl?.localUser?.userId) {
                return //ignore 本地状态屏幕共享流程中的回调
            }
            when (state) {
                // Both states tear the board down. The observer is removed before close, so board
                // callbacks stop reaching this class, and the edit flag is reset so the next board
                // starts outside edit mode.
                FcrScreenSharingState.end,
                FcrScreenSharingState.startOnlyScreen -> {
                    getAnnotationControl()?.removeObserver(fcrBoardRoomObserver)
                    getAnnotationControl()?.close()
                    markBoardEditState = false
                    notifyBoardWindowRemoved()
                }
                // Opening does not create the window; it appears only when the board observer
                // later sees CONNECTED.
                FcrScreenSharingState.startWithAnnotation -> {
                    getAnnotationControl()?.addObserver(fcrBoardRoomObserver)
                    getAnnotationControl()?.open()
                }
                else -> {}
            }
        }

        override fun onWhiteboardEnded(
            reason: FcrBoardInactiveReason,
            operatorUser: AgoraBaseUserInfo?
        ) {}

        override fun onWhiteboardStarted(
            ownerId: String,
            operatorUser: AgoraBaseUserInfo?
        ) {
        }

        override fun onFreezeScreenAnnotationEnded(
            reason: FcrBoardInactiveReason,
            operatorUser: AgoraBaseUserInfo?
        ) {
            super.onFreezeScreenAnnotationEnded(reason, operatorUser)
        }

        override fun onFreezeScreenAnnotationStarted(
            ownerId: String,
            operatorUser: AgoraBaseUserInfo?
        ) {
            super.onFreezeScreenAnnotationStarted(ownerId, operatorUser)
        }
    }

    private val privilegeControlObserver = object : FcrPrivilegeObserver {
        override fun onSecurityInfoUpdated(
            roomId: String,
            event: FcrSecurityInfoUpdatedEvent
        ) {
            // Only SHARING or ANNOTATION security changes matter. The same window object is
            // re-sent so the listener can re-read isAnnotationWrite.
            val securityInfo = event.securityInfo.info
            if (securityInfo.action == FcrSecurityAction.SHARING ||
                securityInfo.action == FcrSecurityAction.ANNOTATION) {
                boardWindow?.let { notifyBoardWindowUpdated(it) }
            }
        }

        override fun onLocalUserPermissionInfoAdded(
            roomId: String,
            event: FcrPermissionInfoAddedEvent
        ) {
            // Sends one update if any added entry is ANNOTATION_WRITE, however many there are.
            event.permissionInfo.firstOrNull {
                it.info?.action == FcrPermissionAction.ANNOTATION_WRITE
            }?.let {
                boardWindow?.let { notifyBoardWindowUpdated(it) }
            }
        }

        override fun onLocalUserPermissionInfoDeleted(
            roomId: String,
            event: FcrPermissionInfoDeletedEvent
        ) {
            // Same rule as for added permissions: one update if any deleted entry is
            // ANNOTATION_WRITE.
            event.permissionInfo.firstOrNull {
                it.info?.action == FcrPermissionAction.ANNOTATION_WRITE
            }?.let {
                boardWindow?.let { notifyBoardWindowUpdated(it) }
            }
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

    init {
        // 获取批注状态并加入房间时如果已批注并订阅自己以外的白板流时，需要此时绑定
        // When joining the room while someone else's screen share already has annotation
        // enabled, bind to the annotation board right away
        val screenShareStream = roomControl.streamControl?.streamList
            ?.firstOrNull { it.isScreenStream }
        // Read once at construction; later changes arrive through sharingObserver.
        val currentScreenSharingState = roomControl.sharingControl?.screenSharingState
        if (screenShareStream != null &&
            currentScreenSharingState == FcrScreenSharingState.startWithAnnotation) {
            val ownerId = screenShareStream.owner.userId
            val localId = roomControl.userControl?.localUser?.userId
            // Mirrors sharingObserver, which also ignores the local user's own share; a null local
            // id counts as different.
            if (ownerId != localId) {
                LogX.d("MARK_BOARD_TAG","init annotationControl open")
                getAnnotationControl()?.addObserver(fcrBoardRoomObserver)
                getAnnotationControl()?.open()
            }
        }
        // These registrations and the board observer added above are undone only by release.
        roomControl.sharingControl?.addObserver(sharingObserver)
        roomControl.privilegeControl?.addObserver(privilegeControlObserver)
    }

    /**
     * Looked up on every call rather than cached, so it returns whatever the sharing control holds
     * now, or null when there is no sharing control.
     */
    private fun getAnnotationControl(): FcrAnnotationControl? {
        return roomControl.sharingControl?.annotationControl
    }

    fun setOnAnnotationWindowDataSourceListener(listener: FcrOnAnnotationWindowDataSourceListener) {
        this.listener = listener
    }

    /**
     * Returns null when there is no local user. Otherwise it copies the stored edit flag and reads
     * the board connection state from the annotation control.
     */
    private fun buildBoardWindow(): FcrUIBoardWindowData? {
        val user = roomControl.userControl?.localUser ?: return null
        return FcrUIBoardWindowData.markBoard(user,user.userId).apply {
            editMode = markBoardEditState
            isConnected = getAnnotationControl()?.connectionState == AgoraRteConnectionState.CONNECTED
        }
    }

    private fun notifyBoardWindowUpdated(window: FcrUIBoardWindowData){
        listener?.onAnnotationWindowUpdated(window)
    }

    /**
     * The field is cleared before the listener runs, so isActive is already false during the
     * callback. A second call with no window sends nothing.
     */
    private fun notifyBoardWindowRemoved(){
        boardWindow?.let {
            this.boardWindow = null
            listener?.onAnnotationWindowRemoved(it)
        }
    }

    fun isEditMode(): Boolean {
        return markBoardEditState
    }

    /**
     * The flag is stored even with no window, so the next built window picks it up; an update is
     * sent only if a window exists.
     */
    fun setMarkBoardEditMode(editMode: Boolean) {
        this.markBoardEditState = editMode
        boardWindow?.editMode = editMode
        boardWindow?.let { notifyBoardWindowUpdated(it) }
    }

    /**
     * The local ANNOTATION_WRITE permission wins first. Otherwise the room-wide ANNOTATION
     * security payload key "write" decides. The result is false when there is no privilege
     * control.
     */
    fun isAnnotationWrite(): Boolean {
        val privilegeControl = roomControl.privilegeControl ?: return false
        if(privilegeControl.getLocalUserPermissionInfo(FcrPermissionAction.ANNOTATION_WRITE).enable){
            return true
        }
        val annotationSecurity = privilegeControl.getSecurityInfo(FcrSecurityAction.ANNOTATION)
        val write = annotationSecurity?.info?.payload?.get("write")
        return securityFlagOn(write)
    }

    /**
     * A Number counts only if its integer value is 1: 1 and 1.0 give true, 2 gives false. A
     * Boolean is used as is, and anything else, such as a String or null, gives false.
     */
    private fun securityFlagOn(value: Any?): Boolean = when (value) {
        is Number -> value.toInt() == 1
        is Boolean -> value
        else -> false
    }

    /**
     * 判断是否开启了批注
     * Determine whether annotation is enabled or not
     */
    fun isAnnotationStart(): Boolean {
        // Reads the live sharing state, so it reflects changes without waiting for an observer
        // callback.
        val screenSharingState = roomControl.sharingControl?.screenSharingState
        return screenSharingState == FcrScreenSharingState.startWithAnnotation
    }


    /**
     * 是否为活跃状态，继而判断是否需要置顶 (非编辑模式，且有共享内容，且开启共享)
     * Whether it is active, which decides whether it should be pinned to the top
     * (not in edit mode, has a board window, and annotation is enabled)
     */
    fun isActive(): Boolean {
        // Example: a window exists and annotation is on, but the user switches to edit mode, so
        // this returns false.
        return boardWindow != null && !isEditMode() && isAnnotationStart()
    }

    /**
     * Unregisters the three observers and drops the listener. It does not close the annotation
     * control or clear boardWindow.
     */
    fun release() {
        getAnnotationControl()?.removeObserver(fcrBoardRoomObserver)
        roomControl.sharingControl?.removeObserver(sharingObserver)
        roomControl.privilegeControl?.removeObserver(privilegeControlObserver)
        listener = null
    }

    /**
     * Every callback passes the shared window object. Added fires on each board CONNECTED, removed
     * once per teardown while a window exists, and updated on edit-mode or rights changes.
     */
    interface FcrOnAnnotationWindowDataSourceListener {
        fun onAnnotationWindowAdded(window: FcrUIBoardWindowData)
        fun onAnnotationWindowRemoved(window: FcrUIBoardWindowData)
        fun onAnnotationWindowUpdated(window: FcrUIBoardWindowData)
    }
}

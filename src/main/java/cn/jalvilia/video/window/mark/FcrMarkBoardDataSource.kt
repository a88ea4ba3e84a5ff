/*
 * Keeps the annotation (mark) board for a screen share in step with room, stream, sharing,
 * privilege and board connection events, and passes window and permission changes on to registered
 * listeners. `init` registers all observers and reads the current screen-share owner, and
 * `release` undoes this. Sharing and board-connection events only act when the local user owns the
 * screen stream. The local user's stream ownership is held in `ownerId` and read through
 * `isLocalUser`. Window state lives in `boardWindow` and permission flags in
 * `boardPermissionData`, and each is only changed through its notify method so that listeners
 * always see the stored value. `openAnnotation` uses `boardConnectionState` to avoid opening the
 * board twice.
 */
package cn.jalvilia.video.window.mark

import cn.jalvilia.log.LogX
import cn.jalvilia.ui.room.share.FcrMainRoomSharePermissionUtils
import cn.jalvilia.video.window.mark.model.FcrUIMarkBoardPermissionData
import cn.jalvilia.video.window.mark.toolbox.FcrMarkBoardSettingListener
import cn.jalvilia.video.window.model.FcrUIBoardWindowData

import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.bean.FcrRoomState
import io.agora.agoracore.core2.bean.FcrScreenSharingState
import io.agora.agoracore.core2.bean.FcrTargetUserType
import io.agora.agoracore.core2.control.FcrSharingObserver
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.board.FcrAnnotationControl
import io.agora.agoracore.core2.control.board.FcrBaseWhiteboardObserver
import io.agora.agoracore.core2.control.board.FcrBoardMainWindowObserver
import io.agora.agoracore.core2.control.observer.FcrBaseRoomObserver
import io.agora.agoracore.core2.control.observer.FcrMonitorObserver
import io.agora.agoracore.core2.control.observer.FcrStreamObserver
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoAddedEvent
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoDeletedEvent
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeObserver
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.rte2.internal.bean.AgoraRteConnectionState
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteMediaSourceState
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamEvent
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamInfo
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.http.bean.HttpBaseRes
import io.agora.core.common.obs.FcrCallback

class FcrMarkBoardDataSource(
        private val coreEngine: FcrCoreEngine,
        private val roomControl: FcrBaseRoomControl<*>
) {

    companion object {
        private const val TAG = "FcrMarkBoardDataSource"
    }

    /**
     * Held in registration order, and every notification goes to all of them in that order.
     */
    private val listeners = mutableListOf<FcrMarkBoardWindowDataSourceListener>()
    /**
     * Kotlin runs property initializers top to bottom, so `getBoardControl` runs here before
     * `whiteBoardControl`'s own initializer. It therefore reads the sharing control itself, and
     * the initializer below assigns the same control again.
     */
    private var boardConnectionState: AgoraRteConnectionState? =
            getBoardControl()?.connectionState
    private var boardWindow: FcrUIBoardWindowData? = null
    private var whiteBoardControl: FcrAnnotationControl? =
            roomControl.sharingControl?.annotationControl
    /**
     * User id of the screen stream's owner. `isLocalUser()` compares the local user with this id,
     * and it is null until a screen stream is seen.
     */
    private var ownerId: String? = null
    /**
     * Starts from the data class defaults, and is only replaced through `notifyBoardPermission`.
     */
    private var boardPermissionData = FcrUIMarkBoardPermissionData()


    /**
     * Adding the same listener twice has no effect, so it is never notified twice per event.
     */
    fun addFcrMarkBoardWindowDataSourceListener(listener: FcrMarkBoardWindowDataSourceListener) {
        if (!listeners.contains(listener)) {
            listeners += listener
        }
    }

    private val markBoardSettingListener: FcrMarkBoardSettingListener =
            object : FcrMarkBoardSettingListener {
                override fun onClear() {
                    // After the board is cleared nothing is left to undo, so the undo flag is
                    // pushed as false without waiting for an undo-state callback.
                    getBoardControl()?.mainWindow?.clean()
                    val perData = boardPermissionData.copy(markBoardDrawState = false)
                    notifyBoardPermission(perData)
                }

                override fun onShowName(flag: Boolean) {
                }

                override fun onMarkTogether(flag: Boolean) {
                    // The mark-together toggle is kept in the `markBoardTogetherPermission` field of the permission
                    // data. It is published before the server call, so the UI updates even if the
                    // request fails.
                    val perData = boardPermissionData.copy(markBoardTogetherPermission = flag)
                    notifyBoardPermission(perData)
                    // Grants or revokes annotation writing for all participants, and the result is
                    // ignored.
                    roomControl.privilegeControl?.allowWriteAnnotation(flag, FcrTargetUserType.PARTICIPANT, object : FcrCallback<HttpBaseRes<Any>> {
                        override fun onSuccess(res: HttpBaseRes<Any>?) {

                        }
                    })
                }

                override fun onShareAudio(flag: Boolean) {
                    if (flag) {
                        // Loopback recording captures device playback so that it can be shared
                        // with the screen.
                        coreEngine.mobileMediaControl.startLoopbackRecording()
                    } else {
                        coreEngine.mobileMediaControl.stopLoopbackRecording()
                    }
                }
            }


    private val baseObserver = object : FcrBaseRoomObserver {
        override fun onJoinRoomSuccess(roomId: String) {

        }

        override fun onRoomStateUpdated(roomId: String, state: FcrRoomState) {
            // Only acts if a window exists, so a closed room with no open board sends no removal.
            if (state == FcrRoomState.CLOSED && boardWindow != null) {

                getBoardControl()?.mainWindow?.clean()
                getBoardControl()?.close()
                // The board is cleaned before it is closed, and then the window is removed from
                // listeners with a null.
                notifyBoardWindowUpdated(null) //房间关闭，移除画板窗口
            }
        }

    }
    private val mMonitorObserver = object : FcrMonitorObserver {
        override fun onConnectionStateUpdated(state: AgoraRteConnectionState) {
            // The board is only closed when the local user is the screen sharer and a window is
            // open.
            if (state == AgoraRteConnectionState.ABORTED) {
                //用户被踢出房间
                //自己被踢出房间，关闭手绘
                if (isLocalUser() && boardWindow != null) {
                    getBoardControl()?.close()
                    notifyBoardWindowUpdated(null)
                }
            }
        }


    }
    private val sharingObserver = object : FcrSharingObserver {
        override fun onScreenSharingUpdated(stream: AgoraRteStreamInfo, state: FcrScreenSharingState, operator: AgoraBaseUserInfo?) {
            // Stored before the local check, so `isLocalUser()` below and later calls compare
            // against this stream's owner.
            ownerId = stream.owner.userId
            LogX.d("MARK_BOARD_TAG", "state: $state," +
                    "id: ${stream.owner.userId},${isLocalUser()}")

            if (!isLocalUser()) {
                return
            }
            when (state) {
                FcrScreenSharingState.startOnlyScreen -> {
                    // Creates the window only if none exists, so repeated start events reuse the
                    // same window.
                    buildWindow()
                    //开始共享屏幕，打开手绘窗口
                    listeners.forEach { listener ->
                        listener.onOpenAnnotationBoard()
                    }


                }
                FcrScreenSharingState.startWithAnnotation -> {
                    listeners.forEach { listener ->
                        listener.onOpenAnnotationBoardView()
                    }

                }
                FcrScreenSharingState.end -> {
                    // 结束共享屏幕
                    if (boardWindow != null) {
                        // Sends null, which clears `boardWindow` and calls `onWindowRemoved` on
                        // every listener.
                        notifyBoardWindowUpdated(null)
                    }
                }
                else -> {
                }
            }
        }
    }

    private val streamObserver = object : FcrStreamObserver {
        override fun onStreamsUpdated(roomId: String, event: List<AgoraRteStreamEvent>) {
            super.onStreamsUpdated(roomId, event)
            // Only the first screen stream in the batch is used, and batches with no screen stream
            // leave permissions unchanged.
            val updateStream = event.firstOrNull {
                it.modifiedStream.isScreenStream()
            }
            updateStream?.let {
                // The share-audio flag follows the stream's audio source, for example OPEN gives
                // true and any other state gives false.
                val audioOpen = it.modifiedStream.audioSourceState == AgoraRteMediaSourceState.OPEN
                notifyBoardPermission(boardPermissionData.copy(
                        markBoardShareAudioPermission = audioOpen))
            }
        }
    }


    private val boardMainWindowObserver = object : FcrBoardMainWindowObserver {
        override fun onUndoStateUpdated(enable: Boolean) {
            // Reflects the board's undo availability in the permission data so the undo button
            // tracks it.
            notifyBoardPermission(boardPermissionData.copy(markBoardDrawState = enable))
        }

    }

    private val fcrBoardRoomObserver = object : FcrBaseWhiteboardObserver {
        override fun onConnectionStateUpdated(state: AgoraRteConnectionState) {
            super.onConnectionStateUpdated(state)
            // Recorded before the local-owner check, so `openAnnotation` sees the real board state
            // for every user.
            updateState(state)
            if (!isLocalUser()) {
                return
            }
            // Without a built window there is nothing to mark as started or stopped.
            val board = boardWindow ?: return
            when (state) {
                AgoraRteConnectionState.CONNECTED -> {
                    //连接上白板
                    notifyBoardWindowUpdated(board.copy(isConnected = true))
                    // The undo observer is added when the board connects and removed when it
                    // disconnects, so undo updates only arrive while connected.
                    getBoardControl()?.mainWindow?.removeObserver(boardMainWindowObserver)
                    getBoardControl()?.mainWindow?.addObserver(boardMainWindowObserver)
                    // Keeps the current drawing tool active instead of letting the board cancel it
                    // automatically.
                    whiteBoardControl?.mainWindow?.autoCancelDraw = false
                }
                AgoraRteConnectionState.DISCONNECTED -> {
                    //断开连接，表示白板已经关闭
                    notifyBoardWindowUpdated(board.copy(isConnected = false))
                    getBoardControl()?.mainWindow?.removeObserver(boardMainWindowObserver)
                }
                else -> {
                }
            }
        }
    }
    private val privilegeControlObserver = object : FcrPrivilegeObserver {
        override fun onLocalUserPermissionInfoAdded(roomId: String, event: FcrPermissionInfoAddedEvent) {
            // Each notify copies from the already-updated data, so an event carrying both actions
            // ends with both `markBoardPermission` and `markBoardTogetherPermission` set true. Listeners receive two updates
            // in that case.
            val writePermissionInfo = event.permissionInfo.firstOrNull {
                it.info?.action == FcrPermissionAction.ANNOTATION_ALLOW_WRITE
            }
            writePermissionInfo?.let {
                notifyBoardPermission(boardPermissionData.copy(markBoardPermission = true))
            }

            //标注是否开启
            val writeActionPermission = event.permissionInfo.firstOrNull {
                it.info?.action == FcrPermissionAction.ANNOTATION_WRITE
            }
            writeActionPermission?.let {
                notifyBoardPermission(boardPermissionData.copy(markBoardTogetherPermission = true))
            }
        }

        override fun onLocalUserPermissionInfoDeleted(roomId: String, event: FcrPermissionInfoDeletedEvent) {

            // Mirrors the added handler: each matching action in the deleted event clears its
            // flag.
            val writePermissionInfo = event.permissionInfo.firstOrNull {
                it.info?.action == FcrPermissionAction.ANNOTATION_ALLOW_WRITE
            }
            writePermissionInfo?.let {
                notifyBoardPermission(boardPermissionData.copy(markBoardPermission = false))
            }

            //标注是否开启
            val writeActionPermission = event.permissionInfo.firstOrNull {
                it.info?.action == FcrPermissionAction.ANNOTATION_WRITE
            }
            writeActionPermission?.let {
                notifyBoardPermission(boardPermissionData.copy(markBoardTogetherPermission = false))
            }
        }

    }

    /**
     * Call once before events are expected and pair it with `release`. The room-control cast is
     * unchecked, so the base observer is registered only when the cast succeeds at runtime.
     */
    fun init() {
        roomControl.privilegeControl?.addObserver(privilegeControlObserver)
        roomControl.streamControl?.addObserver(streamObserver)
        roomControl.sharingControl?.addObserver(sharingObserver)
        (roomControl as? FcrBaseRoomControl<FcrBaseRoomObserver>)?.addObserver(baseObserver)
        coreEngine.monitorControl.addObserver(mMonitorObserver)
        getBoardControl()?.addObserver(fcrBoardRoomObserver)
        // Picks up a share that was already running. If several screen streams exist, the last one
        // decides `ownerId`.
        roomControl.streamControl?.streamList?.forEach {
            if (it.isScreenStream()) {
                ownerId = it.owner.userId
            }
        }
    }

    fun getMarkBoardSettingListener(): FcrMarkBoardSettingListener {
        return markBoardSettingListener
    }

    fun requestPermissionState() {
        // With no screen stream the comparison is null against OPEN, so share audio reads as
        // false.
        val screenStream = roomControl.streamControl?.streamList?.firstOrNull { it.isScreenStream() }
        val screenAudioOpen = screenStream?.audioSourceState == AgoraRteMediaSourceState.OPEN
        // A missing privilege control or missing permission info both count as not allowed to
        // write.
        val writeAct = roomControl.privilegeControl?.getLocalUserPermissionInfo(FcrPermissionAction.ANNOTATION_ALLOW_WRITE)?.enable
                ?: false
        val security = roomControl.privilegeControl?.getSecurityInfo(FcrSecurityAction.ANNOTATION)
        // Writing counts as enabled only when the security payload's "write" value equals 1. Any
        // other value, or a missing value, gives false.
        val writeEnable = FcrMainRoomSharePermissionUtils.getPayloadValue(security?.info, "write") == 1

        notifyBoardPermission(boardPermissionData.copy(markBoardPermission = writeAct,
                markBoardTogetherPermission = writeEnable,
                markBoardShareAudioPermission = screenAudioOpen,
                markBoardShowNamePermission = boardPermissionData.markBoardShowNamePermission,
                markBoardDrawState = boardPermissionData.markBoardDrawState))
  }

    /**
     * Lazily looks up the annotation control, because the sharing control may not provide one when
     * this object is created. Once found, it is cached.
     */
    fun getBoardControl(): FcrAnnotationControl? {
        if (whiteBoardControl == null) {
            whiteBoardControl = roomControl.sharingControl?.annotationControl
        }
        return whiteBoardControl
    }

    /**
     * Stores the window before notifying, so listeners that call back into this class see the new
     * state. A null window is sent to `onWindowRemoved` and a non-null one to `onWindowUpdated`.
     */
    private fun notifyBoardWindowUpdated(window: FcrUIBoardWindowData?) {
        boardWindow = window
        if (null == window) {
            listeners.forEach { listener ->
                listener.onWindowRemoved(window)
            }
        } else {
            listeners.forEach { listener ->
                listener.onWindowUpdated(window)
            }
        }

    }

    /**
     * Replaces the whole permission snapshot. Callers build it with `copy` from the current
     * snapshot, so fields they do not set stay as they were.
     */
    private fun notifyBoardPermission(permissionData: FcrUIMarkBoardPermissionData) {
        boardPermissionData = permissionData
        listeners.forEach { listener ->
            listener.onPermissionUpdate(permissionData)
        }
    }

    /**
     * An empty or null argument falls back to `ownerId`. For example, with `ownerId` "u1" and
     * local user "u1" the result is true. When both are null the result is also true.
     */
    fun isLocalUser(userId: String? = null): Boolean {
        val finalUserId = if (userId.isNullOrEmpty()) ownerId else userId
        return roomControl.userControl?.localUser?.userId == finalUserId
    }

    fun openAnnotation() {
        LogX.d("MARK_BOARD_TAG", "openAnnotation: $boardConnectionState,${getBoardControl()?.connectionState}")
        // No annotation is opened unless a screen share is running.
        if (roomControl.sharingControl?.screenSharingState == FcrScreenSharingState.end) {
            return
        }
        if (getBoardControl()?.connectionState == AgoraRteConnectionState.CONNECTED) {
            // If the board is already connected, the window is only re-marked as started. When
            // `boardWindow` is null this passes null, which reaches `onWindowRemoved`.
            notifyBoardWindowUpdated(boardWindow?.copy(isConnected = true))
        }
        // The state is set to CONNECTING before the request is sent, so calls made while it is
        // pending fail `openBoard()` and do not open the board again.
        if (openBoard()) {
            updateState(AgoraRteConnectionState.CONNECTING)
            getBoardControl()?.open(callback = object : FcrCallback<Any> {
                override fun onFailure(error: AgoraRteError) {
                    super.onFailure(error)
                    // Going back to DISCONNECTED lets a later `openAnnotation` retry.
                    updateState(AgoraRteConnectionState.DISCONNECTED)
                }

                override fun onSuccess(res: Any?) {
                    updateState(AgoraRteConnectionState.CONNECTED)
                }

            })
        }
    }

    private fun openBoard(): Boolean {
        // True only for DISCONNECTED. A null state, for example when there is no board control at
        // construction, never opens the board.
        return boardConnectionState == AgoraRteConnectionState.DISCONNECTED
    }

    private fun updateState(state: AgoraRteConnectionState) {
        boardConnectionState = state
    }


    /**
     * Only creates a local placeholder window and does not notify listeners. Listeners first
     * receive it when the board connects.
     */
    fun buildWindow() {
        if (boardWindow == null) {
            boardWindow = FcrUIBoardWindowData(boardType = FcrWhiteBoardType.MARK_BOARD)
        }


    }

    /**
     * Drops the window without notifying listeners.
     */
    fun releaseWindow() {
        boardWindow = null
    }

    /**
     * Clears the window and owner so stale events cannot act, then removes each observer that
     * `init` added.
     */
    fun release() {
        releaseWindow()
        ownerId = null
        roomControl.privilegeControl?.removeObserver(privilegeControlObserver)
        roomControl.streamControl?.removeObserver(streamObserver)
        roomControl.sharingControl?.removeObserver(sharingObserver)
        (roomControl as? FcrBaseRoomControl<FcrBaseRoomObserver>)?.removeObserver(baseObserver)
        coreEngine.monitorControl.removeObserver(mMonitorObserver)
        getBoardControl()?.removeObserver(fcrBoardRoomObserver)
        getBoardControl()?.mainWindow?.removeObserver(boardMainWindowObserver)
    }
}

/*
 * Stand-in for the real-time SDK's sharing controls, as clients of the in-process server: who
 * shares the screen, the whiteboard or a frozen camera frame in a room, and the local board
 * windows. The boards themselves are not rebuilt: a window is an empty view that keeps state.
 */
package io.agora.agoracore.server

import io.agora.agoracore.core2.bean.FcrFreezeScreenAnnotationState
import io.agora.agoracore.core2.bean.FcrFreezeScreenCreateConfig
import io.agora.agoracore.core2.bean.FcrScreenSharingState
import io.agora.agoracore.core2.control.FcrSharingObserver
import io.agora.agoracore.core2.control.api.FcrSharingControl
import io.agora.agoracore.core2.control.board.FcrAnnotationControl
import io.agora.agoracore.core2.control.board.FcrBaseWhiteboardObserver
import io.agora.agoracore.core2.control.board.FcrBoardActiveInfo
import io.agora.agoracore.core2.control.board.FcrBoardMainWindow
import io.agora.agoracore.core2.control.board.FcrFreezeScreenAnnotationControl
import io.agora.agoracore.core2.control.board.FcrWhiteboardControl
import io.agora.agoracore.core2.control.board.FcrWhiteboardObserver
import io.agora.agoracore.core2.control.board.bean.FcrBoardInactiveReason
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.rte2.internal.bean.AgoraRteConnectionState
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteVideoSourceType
import io.agora.core.common.obs.FcrCallback

internal class SharingControlImpl(private val c: BaseRoomControlImpl<*>) : FcrSharingControl {
    val observers = Observers<FcrSharingObserver>()
    fun each(block: (FcrSharingObserver) -> Unit) = observers.each(block)
    val board = WhiteboardControlImpl(c)
    val annotation = AnnotationControlImpl(c)
    val freeze = FreezeControlImpl(c)
    private val room get() = c.room

    override fun getBoardControl(): FcrWhiteboardControl = board
    override fun getAnnotationControl(): FcrAnnotationControl = annotation
    override fun getFreezeScreenAnnotationControl(): FcrFreezeScreenAnnotationControl = freeze

    override fun getScreenSharingState(): FcrScreenSharingState = when {
        room.screenOwner == null -> FcrScreenSharingState.end
        room.screenAnnotation -> FcrScreenSharingState.startWithAnnotation
        else -> FcrScreenSharingState.startOnlyScreen
    }

    override fun getFreezeScreenAnnotationState(): FcrFreezeScreenAnnotationState =
        if (room.freezeOwner != null) FcrFreezeScreenAnnotationState.start else FcrFreezeScreenAnnotationState.stop

    private fun busy(): Boolean = room.boardOwner != null || room.freezeOwner != null ||
        (room.screenOwner != null && room.screenOwner != c.localUserId)

    /**
     * Starts the shared board with the local user as owner, or joins the one already shared; in
     * both cases the board's window opens on this client.
     */
    override fun startWhiteboard(callback: FcrCallback<*>?) {
        synchronized(FcrServer) {
            if (room.boardOwner == null) {
                if (!c.can(FcrPermissionAction.BOARD_START)) return callback.fail(FcrServerError.FORBIDDEN, "No permission to share the board")
                if (busy()) return callback.fail(FcrServerError.BAD_REQUEST, "Someone else is sharing")
                room.boardOwner = c.localUserId
                val owner = c.localUserId
                val operator = c.meBean()
                room.deliver {
                    it.sharingImpl.each { o -> o.onWhiteboardStarted(owner, operator) }
                    it.sharingImpl.board.each { o -> (o as? FcrWhiteboardObserver)?.onActive(owner, operator) }
                }
            }
        }
        board.openLocal(callback)
    }

    override fun startFreezeScreenAnnotation(config: FcrFreezeScreenCreateConfig, callback: FcrCallback<*>?) {
        synchronized(FcrServer) {
            if (room.freezeOwner == c.localUserId) return callback.ok(null)
            if (!c.can(FcrPermissionAction.ROOM_FRAME_ANNOTATION)) return callback.fail(FcrServerError.FORBIDDEN, "No permission")
            if (busy()) return callback.fail(FcrServerError.BAD_REQUEST, "Someone else is sharing")
            val stream = room.streams[config.streamId]
            if (stream == null || stream.videoSourceType != AgoraRteVideoSourceType.CAMERA) {
                return callback.fail(FcrServerError.NOT_FOUND, "No camera stream to freeze")
            }
            room.freezeOwner = c.localUserId
            room.freezeStreamId = config.streamId
            val owner = c.localUserId
            val operator = c.meBean()
            room.deliver {
                it.sharingImpl.each { o -> o.onFreezeScreenAnnotationStarted(owner, operator) }
                it.sharingImpl.freeze.each { o -> (o as? FcrWhiteboardObserver)?.onActive(owner, operator) }
            }
        }
        callback.ok(null)
    }

    /** Ends whatever is shared; the sharer or a host may do so. */
    override fun stop(callback: FcrCallback<*>?) {
        synchronized(FcrServer) {
            val manager = c.me()?.role?.isManager() == true
            val owner = room.boardOwner ?: room.freezeOwner ?: room.screenOwner ?: return callback.ok(null)
            if (owner != c.localUserId && !manager) return callback.fail(FcrServerError.FORBIDDEN, "Only the sharer or a host can stop sharing")
            when {
                room.boardOwner != null -> endBoard(room, FcrBoardInactiveReason.CLOSE, c.meBean())
                room.freezeOwner != null -> endFreeze(room, FcrBoardInactiveReason.CLOSE, c.meBean())
                else -> room.members[owner]?.client?.stopScreenShare(c.localUserId)
            }
        }
        callback.ok(null)
    }

    override fun addObserver(observer: FcrSharingObserver) = observers.add(observer)
    override fun removeObserver(observer: FcrSharingObserver) = observers.remove(observer)

    companion object {
        fun endBoard(room: ServerRoom, reason: FcrBoardInactiveReason, operator: AgoraBaseUserInfo?) {
            room.boardOwner ?: return
            room.boardOwner = null
            room.deliver {
                it.sharingImpl.each { o -> o.onWhiteboardEnded(reason, operator) }
                it.sharingImpl.board.each { o -> (o as? FcrWhiteboardObserver)?.onInactive(reason, operator) }
            }
        }

        fun endFreeze(room: ServerRoom, reason: FcrBoardInactiveReason, operator: AgoraBaseUserInfo?) {
            room.freezeOwner ?: return
            room.freezeOwner = null
            room.freezeStreamId = null
            room.deliver {
                it.sharingImpl.each { o -> o.onFreezeScreenAnnotationEnded(reason, operator) }
                it.sharingImpl.freeze.each { o -> (o as? FcrWhiteboardObserver)?.onInactive(reason, operator) }
            }
        }
    }
}

/** What the three board controls share: the local window and its connection. */
internal abstract class BoardWindowHolder(protected val c: BaseRoomControlImpl<*>) {
    private val observers = Observers<FcrBaseWhiteboardObserver>()
    fun each(block: (FcrBaseWhiteboardObserver) -> Unit) = observers.each(block)
    var window: FcrBoardMainWindow? = null
        private set
    var state = AgoraRteConnectionState.DISCONNECTED
        private set

    private fun setState(s: AgoraRteConnectionState) {
        state = s
        FcrServer.post { observers.each { it.onConnectionStateUpdated(s) } }
    }

    protected fun openWindow(callback: FcrCallback<*>?) {
        if (window == null) {
            // The window is created empty, and the state steps from CONNECTING to CONNECTED at
            // once, with no whiteboard service behind it. Nothing is drawn, and no strokes are
            // shared between clients. In the SDK, the board shows whiteboard content and reaches
            // CONNECTED only after joining the board service.
            window = FcrBoardMainWindow(c.client.context)
            setState(AgoraRteConnectionState.CONNECTING)
            setState(AgoraRteConnectionState.CONNECTED)
        }
        callback.ok(null)
    }

    protected fun closeWindow() {
        if (window == null) return
        window = null
        setState(AgoraRteConnectionState.DISCONNECTED)
    }

    fun addObserver(observer: FcrBaseWhiteboardObserver) = observers.add(observer)
    fun removeObserver(observer: FcrBaseWhiteboardObserver) = observers.remove(observer)
}

internal class WhiteboardControlImpl(c: BaseRoomControlImpl<*>) : BoardWindowHolder(c), FcrWhiteboardControl {
    private val room get() = c.room
    override val ownerId: String? get() = room.boardOwner
    override val activity: Boolean get() = room.boardOwner != null
    override val boardActiveInfo: FcrBoardActiveInfo get() = FcrBoardActiveInfo(room.boardOwner != null, room.boardOwner)
    override val backgroundColor: String get() = room.boardBackground
    override val connectionState: AgoraRteConnectionState get() = state
    override val mainWindow: FcrBoardMainWindow? get() = window

    override fun open(callback: FcrCallback<*>?) = openWindow(callback)
    fun openLocal(callback: FcrCallback<*>?) = openWindow(callback)
    override fun close() = closeWindow()

    override fun inactive(callback: FcrCallback<*>?) {
        synchronized(FcrServer) {
            val manager = c.me()?.role?.isManager() == true
            if (room.boardOwner != c.localUserId && !manager) return callback.fail(FcrServerError.FORBIDDEN, "No permission")
            SharingControlImpl.endBoard(room, FcrBoardInactiveReason.CLOSE, c.meBean())
        }
        callback.ok(null)
    }

    override fun setBackgroundColor(color: String, callback: FcrCallback<*>?) {
        synchronized(FcrServer) {
            room.boardBackground = color
            val operator = c.meBean()
            room.deliver { it.sharingImpl.board.each { o -> (o as? FcrWhiteboardObserver)?.onBackgroundColorUpdated(color, operator) } }
        }
        callback.ok(null)
    }

    override fun release() = closeWindow()
}

internal class AnnotationControlImpl(c: BaseRoomControlImpl<*>) : BoardWindowHolder(c), FcrAnnotationControl {
    private val room get() = c.room
    override val connectionState: AgoraRteConnectionState get() = state
    override val mainWindow: FcrBoardMainWindow? get() = window

    /** Opening it on the sharer's side turns the screen share into a share with annotation. */
    override fun open(callback: FcrCallback<*>?) {
        openWindow(callback)
        synchronized(FcrServer) {
            if (room.screenOwner != c.localUserId || room.screenAnnotation) return
            room.screenAnnotation = true
            val owner = c.meBean() ?: return
            val streams = room.streams.values.filter { it.ownerId == c.localUserId && it.videoSourceType == AgoraRteVideoSourceType.SCREEN }
            val infos = streams.map { it.bean(owner) }
            room.deliver { it.sharingImpl.each { o -> infos.forEach { i -> o.onScreenSharingUpdated(i, FcrScreenSharingState.startWithAnnotation, owner) } } }
        }
    }

    override fun close() = closeWindow()
}

internal class FreezeControlImpl(c: BaseRoomControlImpl<*>) : BoardWindowHolder(c), FcrFreezeScreenAnnotationControl {
    private val room get() = c.room
    override val ownerId: String? get() = room.freezeOwner
    override val connectionState: AgoraRteConnectionState get() = state
    override val mainWindow: FcrBoardMainWindow? get() = window

    override fun open(options: Map<String, Any>?, callback: FcrCallback<*>?) = openWindow(callback)
    override fun close() = closeWindow()
}

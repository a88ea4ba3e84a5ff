/*
 * Stand-in for the real-time SDK engine's connection to the in-process server: one user's client
 * (one per FcrCoreEngine). It holds the rooms this user is in, the routers that moved them, the
 * local devices (which keep the state the calls set and capture nothing; their state is reflected
 * in the user's streams in every room) and the peer sessions between users.
 */
package io.agora.agoracore.server

import android.content.Context
import android.view.View
import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.FcrCoreEngineObserver
import io.agora.agoracore.core2.bean.FcrDeviceType
import io.agora.agoracore.core2.bean.FcrPeerSessionParams
import io.agora.agoracore.core2.bean.FcrRoomRouteSwitchEvent
import io.agora.agoracore.core2.bean.FcrRoomType
import io.agora.agoracore.core2.bean.FcrScreenSharingState
import io.agora.agoracore.core2.bean.FcrSession
import io.agora.agoracore.core2.control.api.FcrMobileMediaControl
import io.agora.agoracore.core2.control.api.FcrMonitorControl
import io.agora.agoracore.core2.control.api.FcrPeerSessionControl
import io.agora.agoracore.core2.control.api.FcrRoomRouter
import io.agora.agoracore.core2.control.api.FcrWaitingRoomControl
import io.agora.agoracore.core2.control.board.bean.FcrBoardInactiveReason
import io.agora.agoracore.core2.control.observer.FcrMobileMediaObserver
import io.agora.agoracore.core2.control.observer.FcrMonitorObserver
import io.agora.agoracore.core2.control.observer.FcrPeerSessionObserver
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.rte2.internal.bean.AgoraRtcScreenCaptureParams
import io.agora.agoracore.rte2.internal.bean.AgoraRteConnectionState
import io.agora.agoracore.rte2.pub.bean.AgoraAudioOutputRouting
import io.agora.agoracore.rte2.pub.bean.AgoraRtcCameraPosition
import io.agora.agoracore.rte2.pub.bean.AgoraRteAudioSourceType
import io.agora.agoracore.rte2.pub.bean.AgoraRteMediaSourceState
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamEvent
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamType
import io.agora.agoracore.rte2.pub.bean.AgoraRteVideoRenderConfig
import io.agora.agoracore.rte2.pub.bean.AgoraRteVideoSourceType
import io.agora.agoracore.rte2.pub.track.api.AgoraRteVideoEffectEnhancer
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

internal class FcrServerClient(val engine: FcrCoreEngine, val context: Context) {
    val userId: String get() = engine.config.userId
    val controls = mutableListOf<BaseRoomControlImpl<*>>()
    val routers = mutableListOf<RoomRouterImpl>()
    private val engineObservers = Observers<FcrCoreEngineObserver>()
    var connection = AgoraRteConnectionState.DISCONNECTED
        private set

    val media = MediaControlImpl()
    val mediaControl: FcrMobileMediaControl get() = media
    val monitor = MonitorControlImpl()
    val monitorControl: FcrMonitorControl get() = monitor
    val peer = PeerSessionControlImpl()
    val peerSessionControl: FcrPeerSessionControl get() = peer

    init {
        // An engine is reachable by other users (peer sessions) from its creation until logout.
        synchronized(FcrServer) { FcrServer.clients += this }
    }

    fun addEngineObserver(o: FcrCoreEngineObserver) = engineObservers.add(o)
    fun removeEngineObserver(o: FcrCoreEngineObserver) = engineObservers.remove(o)

    private fun setConnection(state: AgoraRteConnectionState) {
        connection = state
        FcrServer.post { monitor.observers.each { it.onConnectionStateUpdated(state) } }
    }

    /**
     * Logging in here always succeeds at once, passing through CONNECTING to CONNECTED with
     * nothing sent over a network. The real engine reaches its service over the network, so its
     * login takes time and can fail.
     */
    fun login(callback: FcrCallback<*>?) {
        synchronized(FcrServer) { if (this !in FcrServer.clients) FcrServer.clients += this }
        setConnection(AgoraRteConnectionState.CONNECTING)
        setConnection(AgoraRteConnectionState.CONNECTED)
        callback.ok(null)
    }

    fun logout(callback: FcrCallback<*>?) {
        synchronized(FcrServer) { FcrServer.clients -= this }
        connection = AgoraRteConnectionState.DISCONNECTED
        callback.ok(null)
    }

    fun release(callback: FcrCallback<*>?) {
        controls.toList().forEach { it.leave() }
        routers.clear()
        media.closeAll()
        logout(null)
        callback.ok(null)
    }

    fun createRoomRouter(roomId: String): FcrRoomRouter = RoomRouterImpl(this, roomId).also { routers += it }

    fun createWaitingRoomControl(roomId: String): FcrWaitingRoomControl? = synchronized(FcrServer) {
        val room = FcrServer.findRoom(roomId)
        val main = when {
            room == null -> FcrServer.rooms.values.firstOrNull { it.parent == null && it.waitingRoomId == roomId }
            room.kind == FcrRoomType.WAITING_ROOM -> return WaitingRoomControlImpl(this, room)
            else -> room
        } ?: return null
        WaitingRoomControlImpl(this, FcrServer.childRoom(main, main.waitingRoomId, main.roomName, FcrRoomType.WAITING_ROOM))
    }

    fun joined(control: BaseRoomControlImpl<*>) {
        if (control !in controls) controls += control
    }

    fun left(control: BaseRoomControlImpl<*>) {
        controls -= control
    }

    fun routeSwitched(event: FcrRoomRouteSwitchEvent) {
        routers.toList().forEach { r -> r.observers.each { it.onRoomRouteSwitched(event) } }
    }

    /** Reflects a device change in this user's streams in every room they are in. */
    private fun deviceChanged(video: Boolean, state: AgoraRteMediaSourceState) = synchronized(FcrServer) {
        controls.toList().forEach { control ->
            val room = control.room
            val mine = room.streams.values.filter {
                it.ownerId == userId && if (video) it.videoSourceType == AgoraRteVideoSourceType.CAMERA && it.videoBound
                else it.audioSourceType == AgoraRteAudioSourceType.MIC && it.audioBound
            }
            mine.forEach { s ->
                if (video) s.videoSourceState = state else s.audioSourceState = state
                // Turning one's own device on publishes it again when the rules allow it.
                if (state == AgoraRteMediaSourceState.OPEN) {
                    if (video && control.can(FcrPermissionAction.STREAM_START_VIDEO)) s.videoPrivilege = true
                    if (!video && control.can(FcrPermissionAction.STREAM_START_AUDIO)) s.audioPrivilege = true
                }
            }
            room.streamsChanged(mine, control.meBean())
        }
    }

    private fun startScreenShare(callback: FcrCallback<*>?) = synchronized(FcrServer) {
        val rooms = controls.filter {
            it.room.kind == FcrRoomType.MAIN_ROOM || it.room.kind == FcrRoomType.SUB_ROOM || it.room.kind == FcrRoomType.INFINITY
        }
        val control = rooms.firstOrNull { it.can(FcrPermissionAction.STREAM_START_SCREEN_SHARING) }
            ?: return callback.fail(FcrServerError.FORBIDDEN, "No permission to share the screen")
        val room = control.room
        // Whoever may stop the current share takes over from it; anyone else is turned away.
        val other = room.screenOwner?.takeIf { it != userId }
        if (other != null && !control.can(FcrPermissionAction.STREAM_STOP_SCREEN_SHARING) ||
            room.boardOwner != null && room.boardOwner != userId && !control.can(FcrPermissionAction.BOARD_DISALLOW_START)) {
            return callback.fail(FcrServerError.BAD_REQUEST, "Someone else is sharing")
        }
        other?.let { room.members[it]?.client?.stopScreenShare(userId) }
        SharingControlImpl.endBoard(room, FcrBoardInactiveReason.CLOSE, control.meBean())
        media.screenState = AgoraRteMediaSourceState.OPEN
        val stream = SStream(
            FcrServer.newId(""), "screen", userId, AgoraRteStreamType.VIDEO, AgoraRteVideoSourceType.SCREEN,
            AgoraRteAudioSourceType.NONE, "screen", "", AgoraRteMediaSourceState.OPEN, AgoraRteMediaSourceState.CLOSE, false
        )
        room.streams[stream.streamId] = stream
        room.screenOwner = userId
        val me = control.meBean()
        room.streamsChanged(listOf(stream), me, added = true)
        val info = stream.bean(me ?: return@synchronized)
        room.deliver { it.sharingImpl.each { o -> o.onScreenSharingUpdated(info, FcrScreenSharingState.startOnlyScreen, me) } }
        FcrServer.post { media.observers.each { it.onScreenCaptureStateUpdated(AgoraRteMediaSourceState.OPEN) } }
        callback.ok(null)
    }

    /** Ends this user's screen share in every room; [operatorId] is who stopped it. */
    fun stopScreenShare(operatorId: String? = null) = synchronized(FcrServer) {
        var stopped = false
        controls.toList().forEach { control ->
            val room = control.room
            val screens = room.streams.values.filter { it.ownerId == userId && it.videoSourceType == AgoraRteVideoSourceType.SCREEN }
            if (screens.isEmpty()) return@forEach
            stopped = true
            val owner = control.meBean() ?: return@forEach
            val operator = room.userBean(operatorId) ?: owner
            screens.forEach { room.streams.remove(it.streamId) }
            if (room.screenOwner == userId) {
                room.screenOwner = null
                room.screenAnnotation = false
            }
            val infos = screens.map { it.bean(owner) }
            val events = infos.map { AgoraRteStreamEvent(it, operator) }
            room.deliver {
                it.streamImpl.each { o -> o.onStreamsRemoved(room.roomId, events) }
                it.sharingImpl.each { o -> infos.forEach { i -> o.onScreenSharingUpdated(i, FcrScreenSharingState.end, operator) } }
            }
        }
        if (media.screenState != AgoraRteMediaSourceState.CLOSE || stopped) {
            media.screenState = AgoraRteMediaSourceState.CLOSE
            FcrServer.post { media.observers.each { it.onScreenCaptureStateUpdated(AgoraRteMediaSourceState.CLOSE) } }
        }
    }

    /** The local devices: state only. */
    inner class MediaControlImpl : FcrMobileMediaControl() {
        val observers = Observers<FcrMobileMediaObserver>()
        var cameraState = AgoraRteMediaSourceState.CLOSE
        var micState = AgoraRteMediaSourceState.CLOSE
        var speakerState = AgoraRteMediaSourceState.OPEN
        var screenState = AgoraRteMediaSourceState.CLOSE
        private var speakerEnabled = true
        private var position = AgoraRtcCameraPosition.FRONT
        private var mirror = true
        var outputVolume = 100
            private set
        val previews = LinkedHashMap<View, AgoraRteVideoRenderConfig?>()
        var cameraTest = false
            private set
        var loopbackRecording = false
            private set

        override val cameraInfo = DeviceInfo("camera-front", "Front camera")
        override val micInfo = DeviceInfo("microphone", "Microphone")
        override val videoEffectEnhancer = AgoraRteVideoEffectEnhancer()
        override val audioEffectEnhancer = AudioEffectEnhancer()
        override val mirrorState: Boolean get() = mirror

        override fun getCameraPosition() = position

        override fun getDeviceState(type: FcrDeviceType): AgoraRteMediaSourceState = when (type) {
            FcrDeviceType.CAMERA -> cameraState
            FcrDeviceType.MICROPHONE -> micState
            FcrDeviceType.SPEAKER -> speakerState
        }

        private fun set(type: FcrDeviceType, state: AgoraRteMediaSourceState): AgoraRteError? {
            if (getDeviceState(type) == state) return null
            when (type) {
                FcrDeviceType.CAMERA -> cameraState = state
                FcrDeviceType.MICROPHONE -> micState = state
                FcrDeviceType.SPEAKER -> speakerState = state
            }
            FcrServer.post {
                observers.each {
                    when (type) {
                        FcrDeviceType.CAMERA -> it.onCameraStateUpdated(state)
                        FcrDeviceType.MICROPHONE -> it.onMicrophoneStateUpdated(state)
                        FcrDeviceType.SPEAKER -> it.onSpeakerStateUpdated(state)
                    }
                }
            }
            if (type != FcrDeviceType.SPEAKER) deviceChanged(type == FcrDeviceType.CAMERA, state)
            return null
        }

        override fun openDevice(type: FcrDeviceType) = set(type, AgoraRteMediaSourceState.OPEN)
        override fun closeDevice(type: FcrDeviceType) = set(type, AgoraRteMediaSourceState.CLOSE)

        fun closeAll() {
            set(FcrDeviceType.CAMERA, AgoraRteMediaSourceState.CLOSE)
            set(FcrDeviceType.MICROPHONE, AgoraRteMediaSourceState.CLOSE)
            previews.clear()
            if (screenState == AgoraRteMediaSourceState.OPEN) stopScreenShare()
        }

        override fun switchCamera() {
            position = if (position == AgoraRtcCameraPosition.FRONT) AgoraRtcCameraPosition.BACK else AgoraRtcCameraPosition.FRONT
            val now = position
            FcrServer.post { observers.each { it.onCameraPositionUpdated(now) } }
        }

        override fun setMirrorState(enable: Boolean) {
            mirror = enable
        }

        override fun enableSpeaker(enable: Boolean) {
            speakerEnabled = enable
            val route = if (enable) AgoraAudioOutputRouting.SPEAKER else AgoraAudioOutputRouting.EARPIECE
            FcrServer.post { observers.each { it.onAudioRouteUpdated(route) } }
        }

        override fun isSpeakerEnabled() = speakerEnabled

        override fun adjustOutputVolume(volume: Int) {
            outputVolume = volume
        }

        override fun startCameraPreview(view: View, renderConfig: AgoraRteVideoRenderConfig?) {
            previews[view] = renderConfig
        }

        override fun stopCameraPreview(view: View) {
            previews.remove(view)
        }

        override fun stopCameraPreviewOnAllCanvas() = previews.clear()

        override fun startCameraTest() {
            cameraTest = true
        }

        override fun stopCameraTest() {
            cameraTest = false
        }

        override fun startLoopbackRecording() {
            loopbackRecording = true
        }

        override fun stopLoopbackRecording() {
            loopbackRecording = false
        }

        override fun getScreenCaptureState() = screenState

        /**
         * This stub ignores both the context and the capture parameters, and only opens a screen
         * stream on the server. On Android, real screen capture needs the context to ask the user
         * for permission to capture the screen, and it uses the parameters to shape what is
         * captured.
         */
        override fun startScreenCapture(context: Context, params: AgoraRtcScreenCaptureParams?, callback: FcrCallback<*>?) =
            startScreenShare(callback)

        override fun stopScreenCapture() = stopScreenShare()

        override fun addObserver(observer: FcrMobileMediaObserver) = observers.add(observer)
        override fun removeObserver(observer: FcrMobileMediaObserver) = observers.remove(observer)
    }

    inner class MonitorControlImpl : FcrMonitorControl {
        val observers = Observers<FcrMonitorObserver>()

        /** A score from 0 to 100 from this device's processors and memory. */
        override fun queryDeviceScore(): Int {
            val runtime = Runtime.getRuntime()
            val cpu = runtime.availableProcessors().coerceAtMost(8) * 8
            val memory = ((runtime.maxMemory() shr 20) / 32).toInt().coerceAtMost(36)
            return (cpu + memory).coerceIn(0, 100)
        }

        override fun addObserver(observer: FcrMonitorObserver) = observers.add(observer)
        override fun removeObserver(observer: FcrMonitorObserver) = observers.remove(observer)
    }

    /** Requests between two users, wherever they are. */
    inner class PeerSessionControlImpl : FcrPeerSessionControl {
        val observers = Observers<FcrPeerSessionObserver>()

        override fun startPeerSession(params: FcrPeerSessionParams, callback: FcrCallback<*>?) {
            val targets = FcrServer.clientOf(params.toUserId)
            if (targets.isEmpty()) return callback.fail(FcrServerError.NOT_FOUND, "The user is not online")
            val session = FcrSession(FcrServer.newId("session-"), params.command, userId, wire(params.data))
            targets.forEach { t -> FcrServer.post { t.peer.observers.each { it.onPeerSessionReceived(session) } } }
            callback.ok(session.sessionId)
        }

        override fun acceptPeerSession(session: FcrSession, payload: Map<String, Any>?, callback: FcrCallback<*>?) =
            callback.ok(null)

        override fun rejectPeerSession(session: FcrSession, payload: Map<String, Any>?, callback: FcrCallback<*>?) =
            callback.ok(null)

        override fun addObserver(observer: FcrPeerSessionObserver) = observers.add(observer)
        override fun removeObserver(observer: FcrPeerSessionObserver) = observers.remove(observer)
    }
}

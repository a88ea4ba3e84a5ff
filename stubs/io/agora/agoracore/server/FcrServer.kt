/*
 * Stand-in for the meeting back end that the real-time SDK talks to: one in-process server that
 * holds every booked room with its users, streams, properties, state, security and permission
 * settings, chat, applications, sessions, groups and their sub-rooms, waiting rooms, recording,
 * live-streaming, transcription, interpretation and board state. Each FcrCoreEngine is one
 * user's client of it (FcrServerClient). Every change is sent to the observers of every client in
 * the room on the main thread.
 *
 * A room must be booked before anyone joins it, as a real back end would when the meeting is
 * scheduled: FcrServer.bookRoom(roomId, roomName, roomType, waitingRoom, password, joinBeforeHost).
 */
package io.agora.agoracore.server

import android.os.Handler
import android.os.Looper
import io.agora.agoracore.core2.bean.FcrLanguage
import io.agora.agoracore.core2.bean.FcrRoomType
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

/** What is fixed when a room is booked. */
class FcrRoomBooking(
    val roomId: String,
    val roomName: String,
    /** MAIN_ROOM for a meeting, INFINITY for a webinar. */
    val roomType: FcrRoomType,
    val waitingRoom: Boolean,
    val password: String?,
    val joinBeforeHost: Boolean,
    val hostKey: String?,
    val durationSeconds: Long,
    val announcementTitle: String?,
    val announcementContent: String?,
) {
    val startTime: Long = System.currentTimeMillis()
}

object FcrServer {
    private val handler: Handler? by lazy { Looper.getMainLooper()?.let { Handler(it) } }

    private val bookings = HashMap<String, FcrRoomBooking>()
    internal val rooms = HashMap<String, ServerRoom>()
    internal val clients = mutableListOf<FcrServerClient>()
    private var nextId = 1000

    /**
     * Books a room. [roomType] is FcrRoomType.MAIN_ROOM for a meeting or FcrRoomType.INFINITY for
     * a webinar. With [waitingRoom] on, participants wait until a host admits them; with
     * [joinBeforeHost] off, they wait until a host is in the room. A [password] must then be
     * given in FcrRoomJoinOptions.password; a [hostKey] lets a participant claim the host role.
     */
    @JvmStatic
    @JvmOverloads
    fun bookRoom(
        roomId: String,
        roomName: String = roomId,
        roomType: FcrRoomType = FcrRoomType.MAIN_ROOM,
        waitingRoom: Boolean = false,
        password: String? = null,
        joinBeforeHost: Boolean = true,
        hostKey: String? = null,
        durationSeconds: Long = 3600,
        announcementTitle: String? = null,
        announcementContent: String? = null,
    ): FcrRoomBooking = synchronized(this) {
        val booking = FcrRoomBooking(
            roomId, roomName, roomType, waitingRoom, password?.takeIf { it.isNotEmpty() }, joinBeforeHost,
            hostKey?.takeIf { it.isNotEmpty() }, durationSeconds, announcementTitle, announcementContent
        )
        bookings[roomId] = booking
        // A new booking starts afresh: the old room and every room under it are gone.
        rooms.values.removeAll { it.roomId == roomId || it.parent?.roomId == roomId }
        booking
    }

    @JvmStatic
    fun getBooking(roomId: String): FcrRoomBooking? = synchronized(this) { bookings[roomId] }

    /** Forgets every booking, room and connected client (for a fresh start, e.g. between tests). */
    @JvmStatic
    fun reset() = synchronized(this) {
        bookings.clear()
        rooms.clear()
        clients.clear()
    }

    /**
     * The speech service hears [userId] say [text] in [roomId] ([translations]: what its translator
     * makes of it, by language). The clients in the room with captions on, or all while the room is
     * transcribing, get it as a speech-to-text event; nothing is heard from a user not in the room.
     */
    @JvmStatic
    @JvmOverloads
    fun speak(roomId: String, userId: String, text: String, translations: Map<FcrLanguage, String> = emptyMap()) {
        val room = findRoom(roomId) ?: return
        val speaker = room.userBean(userId) ?: return
        val id = newId("stt-")
        val at = System.currentTimeMillis()
        room.deliver { it.sttImpl.hear(id, speaker, text, translations, at) }
    }

    /**
     * [userId]'s microphone hears them at [volume] (0..255, the SDK's scale): every client in
     * [roomId] gets it as the volume of the user's open microphone stream; a closed one carries none.
     */
    @JvmStatic
    fun voice(roomId: String, userId: String, volume: Int) {
        val room = findRoom(roomId) ?: return
        val open = synchronized(this) {
            room.streams.values.filter {
                it.ownerId == userId && it.audioSourceType == io.agora.agoracore.rte2.pub.bean.AgoraRteAudioSourceType.MIC &&
                    it.audioSourceState == io.agora.agoracore.rte2.pub.bean.AgoraRteMediaSourceState.OPEN
            }.map { it.streamId }
        }
        room.deliver { c -> open.forEach { id -> c.streamImpl.each { it.onStreamVolumeIndicationUpdated(roomId, id, volume) } } }
    }

    internal fun newId(prefix: String): String = synchronized(this) { "$prefix${nextId++}" }

    /** The main room (meeting or webinar) of a booking, created on first use. */
    internal fun mainRoom(roomId: String): ServerRoom? = synchronized(this) {
        rooms[roomId]?.let { return it }
        val booking = bookings[roomId] ?: return null
        val kind = if (booking.roomType == FcrRoomType.INFINITY) FcrRoomType.INFINITY else FcrRoomType.MAIN_ROOM
        ServerRoom(roomId, booking.roomName, kind, booking, null).also {
            rooms[roomId] = it
            it.initSecurity()
        }
    }

    /** A room that belongs to a main room (waiting room, sub-room, interpreter room). */
    internal fun childRoom(parent: ServerRoom, roomId: String, name: String, kind: FcrRoomType): ServerRoom =
        synchronized(this) {
            rooms[roomId] ?: ServerRoom(roomId, name, kind, parent.booking, parent).also {
                rooms[roomId] = it
                it.initSecurity()
            }
        }

    /** Finds any known room by id: a main room, or a room created under one. */
    internal fun findRoom(roomId: String): ServerRoom? = synchronized(this) { rooms[roomId] ?: mainRoom(roomId) }

    /**
     * Runs [block] on the main thread, after the current call has returned. Without an Android
     * main looper (a plain JVM) it runs at once.
     */
    internal fun post(block: () -> Unit) {
        val h = handler ?: return block()
        h.post(block)
    }

    /** Runs [block] on the main thread after [delayMs]; without a main looper it never runs. */
    internal fun postDelayed(delayMs: Long, block: () -> Unit) {
        handler?.postDelayed(block, delayMs)
    }

    internal fun clientOf(userId: String): List<FcrServerClient> = synchronized(this) { clients.filter { it.userId == userId } }
}

/** A payload as it arrives after travelling as JSON (numbers become Doubles, as on the wire). */
internal fun wire(payload: Map<String, Any>?): Map<String, Any> {
    if (payload.isNullOrEmpty()) return emptyMap()
    val gson = com.google.gson.Gson()
    @Suppress("UNCHECKED_CAST")
    return runCatching { gson.fromJson(gson.toJson(payload), Map::class.java) as Map<String, Any> }.getOrDefault(payload)
}

internal fun FcrCallback<*>?.ok(value: Any? = null) {
    @Suppress("UNCHECKED_CAST")
    val cb = this as FcrCallback<Any?>? ?: return
    FcrServer.post { cb.onSuccess(value) }
}

internal fun FcrCallback<*>?.fail(code: Int, message: String) {
    val cb = this ?: return
    FcrServer.post { cb.onFailure(AgoraRteError(code, message)) }
}

internal object FcrServerError {
    const val NOT_FOUND = 404
    const val FORBIDDEN = 403
    // The codes the scene's join-error tips read (FcrUISceneErrorTips).
    const val WRONG_PASSWORD = 732403101
    const val LOCKED = 732403100
    const val KICKED = 410
    const val CLOSED = 720410100
    // The codes a host-key claim reads (ClaimHostByKeyCallback).
    const val HOST_PRESENT = 732403104
    const val WRONG_HOST_KEY = 732403105
    const val BAD_REQUEST = 400
}

internal fun AgoraRteRole.isManager() = this == AgoraRteRole.HOST || this == AgoraRteRole.COHOST

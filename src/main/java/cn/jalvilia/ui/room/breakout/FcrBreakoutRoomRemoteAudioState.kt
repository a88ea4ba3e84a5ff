/*
 * A single process-wide map keyed by room id, shared across coordinators, whose entries stay until
 * clear removes them.
 */
package cn.jalvilia.ui.room.breakout

import java.util.concurrent.ConcurrentHashMap

/**
 * Per-room remote audio enabled flag; a room without an entry counts as enabled.
 */
internal object FcrBreakoutRoomRemoteAudioState {
    private val remoteAudioEnabledMap = ConcurrentHashMap<String, Boolean>()

    fun isRemoteAudioEnabled(roomId: String): Boolean = remoteAudioEnabledMap[roomId] ?: true

    fun setRemoteAudioEnabled(roomId: String, enabled: Boolean) {
        remoteAudioEnabledMap[roomId] = enabled
    }

    /**
     * After clear, the room reads as enabled again.
     */
    fun clear(roomId: String) {
        remoteAudioEnabledMap.remove(roomId)
    }
}

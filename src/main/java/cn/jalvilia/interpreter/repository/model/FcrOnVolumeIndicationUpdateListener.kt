/*
 * Receives a volume level for one stream in one room.
 */
package cn.jalvilia.interpreter.repository.model

/**
 * 音量强度回调
 */
interface FcrOnVolumeIndicationUpdateListener {
    fun onVolumeIndicationUpdate(roomId: String, streamId: String, volume: Int)
}

/*
 * Defines the room operations the interpreter code needs: joining with a callback, reading room
 * info, updating user properties, muting, playing or stopping remote audio, tracking volume,
 * adding a local audio stream, and leaving.
 */
package cn.jalvilia.interpreter.repository.model

import io.agora.agoracore.core2.bean.FcrRoomInfo
import io.agora.agoracore.core2.bean.FcrRoomJoinOptions
import io.agora.agoracore.rte2.pub.bean.AgoraRteLocalStreamCreateConfig
import io.agora.core.common.obs.FcrCallback

internal interface FcrIRoomHandler {

    fun join(options: FcrRoomJoinOptions, callback: FcrCallback<Unit>?)

    fun getRoomInfo(): FcrRoomInfo?

    fun updateUserProperties(properties: Map<String, Any>)

    /**
     * Both mute calls default to no callback, so their results may go unobserved.
     */
    fun mute(callback: FcrCallback<Any>? = null)

    fun unMute(callback: FcrCallback<Any>? = null)

    fun playAudio()

    fun stopPlayAudio()

    fun registerVolumeListener(volumeIndicationUpdateListener: FcrOnVolumeIndicationUpdateListener)

    fun unRegisterVolumeListener()

    fun hasLocalAudioStream(): Boolean

    fun addLocalAudioStream(configs: List<AgoraRteLocalStreamCreateConfig>, callback: FcrCallback<Any>?)

    fun leave()

}

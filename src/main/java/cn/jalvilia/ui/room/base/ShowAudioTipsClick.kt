/*
 * Posts a message on the room's message bus with dataBool true under the audio tips key, asking
 * listeners to show the audio tips.
 */
package cn.jalvilia.ui.room.base

import io.agora.core.common.bus.FcrMessage
import io.agora.core.common.bus.FcrMessageBus

internal class ShowAudioTipsClick(private val fragment: FcrBaseUISceneFragment<*>) {
    operator fun invoke() {
        val bus = FcrMessageBus.get(fragment.roomId)
        val message = FcrMessage("key_audio_tips_show_or_hidden")
        message.dataBool = true
        bus.post(message)
    }
}

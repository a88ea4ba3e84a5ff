/*
 * Posts a message to the fragment's room message bus under the audio tips key. Its dataBool is set
 * to true, which makes this the show case.
 */
package cn.jalvilia.ui.room

import io.agora.core.common.bus.FcrMessage
import io.agora.core.common.bus.FcrMessageBus

internal class FcrAudioTipsShowListener(
    private val fragment: FcrBaseRoomFragment
) : () -> Unit {
    override fun invoke() {
        val bus: FcrMessageBus.FcrInnerMessageBus = FcrMessageBus.get(fragment.roomId)
        val message: FcrMessage = FcrMessage("key_audio_tips_show_or_hidden")
        message.dataBool = true
        bus.post(message)
    }
}

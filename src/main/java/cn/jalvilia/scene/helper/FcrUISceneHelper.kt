/*
 * Closes the room by posting a room-finish message on the default bus, carrying the exit reason,
 * which defaults to leaving.
 */
package cn.jalvilia.scene.helper

import cn.jalvilia.scene.FcrUIExitReason
import io.agora.core.common.bus.FcrMessage
import io.agora.core.common.bus.FcrMessageBus

object FcrUISceneHelper {

    fun exit(reason: FcrUIExitReason = FcrUIExitReason.LEAVEROOM) {
        FcrMessageBus.default.post(
            FcrMessage("msg_id_room_finish").apply {
                dataObj = reason
            }
        )
    }
}

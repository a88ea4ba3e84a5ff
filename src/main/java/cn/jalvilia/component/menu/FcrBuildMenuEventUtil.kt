/*
 * Posts a build-menu message on the given room's message bus, with the change type as its int and
 * dataObj as its object.
 */
package cn.jalvilia.component.menu

import io.agora.core.common.bus.FcrMessage
import io.agora.core.common.bus.FcrMessageBus

object FcrBuildMenuEventUtil {
    fun sendBuildIconEvent(roomId: String, changeType: Int, dataObj: Any) {
        val bus = FcrMessageBus.get(roomId)
        val message = FcrMessage("key_build_menu_event")
        message.setDataInt(changeType)
        message.setDataObj(dataObj)
        bus.post(message)
    }
}

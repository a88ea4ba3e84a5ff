/*
 * Declares the room and widget events that a web widget can receive, each tagged with the roomId
 * it concerns; FcrUIWebWidgetBridgeCallbackAdapter forwards each one to the page as a callback of
 * the same name.
 */
package cn.jalvilia.component.widget.web

import io.agora.agoracore.core2.bean.FcrRoomState
import io.agora.agoracore.core2.bean.FcrUserJoinedEvent
import io.agora.agoracore.core2.bean.FcrUserLeftEvent
import io.agora.agoracore.rte2.cmd.bean.AgoraUserUpdatedEvent

interface FcrUIWebWidgetCallback {
    fun onRoomStateUpdated(roomId: String, state: FcrRoomState)
    fun onRemoteUsersJoined(roomId: String, events: List<FcrUserJoinedEvent>)
    fun onRemoteUsersLeft(roomId: String, events: List<FcrUserLeftEvent>)
    fun onUserInfoUpdated(roomId: String, event: AgoraUserUpdatedEvent)
    fun onAllUserCountUpdated(roomId: String, count: Int)
    fun onWidgetActive(roomId: String, widgetId: String)
    fun onWidgetInactive(roomId: String, widgetId: String)
}

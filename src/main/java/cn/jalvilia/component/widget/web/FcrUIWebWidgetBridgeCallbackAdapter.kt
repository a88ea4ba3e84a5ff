/*
 * Implements FcrUIWebWidgetCallback by turning each room event into a sendCallback on the bridge.
 * The interface method name becomes the event name, and roomId is always the first parameter.
 * Event objects are turned into JSON with the toWidgetJson helpers before they are sent.
 */
package cn.jalvilia.component.widget.web

import io.agora.agoracore.core2.bean.FcrRoomState
import io.agora.agoracore.core2.bean.FcrUserJoinedEvent
import io.agora.agoracore.core2.bean.FcrUserLeftEvent
import io.agora.agoracore.rte2.cmd.bean.AgoraUserUpdatedEvent
import org.json.JSONArray
import org.json.JSONObject

class FcrUIWebWidgetBridgeCallbackAdapter(
    private val jsBridge: FcrUIWebNativeJSBridge,
) : FcrUIWebWidgetCallback {
    override fun onRoomStateUpdated(roomId: String, state: FcrRoomState) {
        // Sends state.value, not the enum itself, so the page receives a plain value.
        jsBridge.sendCallback("onRoomStateUpdated", roomId, state.value)
    }

    override fun onRemoteUsersJoined(roomId: String, events: List<FcrUserJoinedEvent>) {
        val array = JSONArray()
        // A whole batch goes out as one JSONArray argument, so the page gets one callback per
        // batch, not one per user.
        events.forEach { array.put(it.toWidgetJson()) }
        jsBridge.sendCallback("onRemoteUsersJoined", roomId, array)
    }

    override fun onRemoteUsersLeft(roomId: String, events: List<FcrUserLeftEvent>) {
        val array = JSONArray()
        events.forEach { array.put(it.toWidgetJson()) }
        jsBridge.sendCallback("onRemoteUsersLeft", roomId, array)
    }

    override fun onUserInfoUpdated(roomId: String, event: AgoraUserUpdatedEvent) {
        // Unlike the join and leave batches, this sends one callback per modified user; each one
        // repeats the reason, and it includes operatorUser only when that user is present.
        event.modifiedUser.forEach { modifiedUser ->
            val obj = JSONObject().apply {
                put("reason", event.reason.value)
                put("modifiedUser", modifiedUser.toWidgetJson())
                event.operatorUser?.let { put("operatorUser", it.toWidgetJson()) }
            }
            jsBridge.sendCallback("onUserInfoUpdated", roomId, obj)
        }
    }

    override fun onAllUserCountUpdated(roomId: String, count: Int) {
        jsBridge.sendCallback("onAllUserCountUpdated", roomId, count)
    }

    override fun onWidgetActive(roomId: String, widgetId: String) {
        jsBridge.sendCallback("onWidgetActive", roomId, widgetId)
    }

    override fun onWidgetInactive(roomId: String, widgetId: String) {
        jsBridge.sendCallback("onWidgetInactive", roomId, widgetId)
    }
}

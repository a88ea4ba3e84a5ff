/*
 * Builds the JSONObject that the page receives for a user joining or leaving, nesting userInfo
 * through its own toWidgetJson.
 */
@file:JvmName("FcrUIWebWidgetCallbackKt")

package cn.jalvilia.component.widget.web

import io.agora.agoracore.core2.bean.FcrUserJoinedEvent
import io.agora.agoracore.core2.bean.FcrUserLeftEvent
import org.json.JSONObject

internal fun FcrUserJoinedEvent.toWidgetJson(): JSONObject {
    return JSONObject().apply {
        put("userInfo", userInfo.toWidgetJson())
    }
}

internal fun FcrUserLeftEvent.toWidgetJson(): JSONObject {
    return JSONObject().apply {
        put("userInfo", userInfo.toWidgetJson())
        // Optional fields are added only when they are non-null, so the page must treat reason,
        // operatorUser and userProperties as possibly absent.
        reason?.let { put("reason", it.value) }
        operatorUser?.let { put("operatorUser", it.toWidgetJson()) }
        userProperties?.let { put("userProperties", JSONObject(it)) }
    }
}

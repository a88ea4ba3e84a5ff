/*
 * Turns room info, schedule and user objects into JSONObjects with the keys the web widget reads.
 * Required strings fall back to empty, and enums are sent as their numeric fields. Optional fields
 * are left out when null. @file:JvmName fixes the Java class name of these top-level functions.
 */
@file:JvmName("FcrUIWebWidgetRequestHandlerKt")

package cn.jalvilia.component.widget.web

import io.agora.agoracore.core2.bean.FcrRoomInfo
import io.agora.agoracore.core2.bean.FcrRoomSchedule
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRtePlatform
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteRoomConnectorType
import org.json.JSONObject

fun FcrRoomInfo.toWidgetJson(): JSONObject = JSONObject().apply {
    put("roomId", roomId.orEmpty())
    put("roomName", roomName.orEmpty())
    // JSONObject.NULL keeps the roomType key present when roomType is null. Putting a plain null
    // would remove the key instead.
    put("roomType", roomType?.value ?: JSONObject.NULL)
    password?.let { put("password", it) }
    inviteLink?.let { put("inviteLink", it) }
    watermarkContent?.let { put("watermarkContent", it) }
}

fun FcrRoomSchedule.toWidgetJson(): JSONObject = JSONObject().apply {
    put("startTime", startTime)
    put("duration", duration)
}

/**
 * Delegates to buildWidgetUserJson, so callers that hold the user fields separately get the same
 * JSON shape.
 */
fun AgoraBaseUserInfo.toWidgetJson(): JSONObject =
    buildWidgetUserJson(
        userId = userId,
        userName = userName,
        role = role,
        avatar = avatar,
        connectorType = connectorType,
        platform = platform
    )

fun buildWidgetUserJson(
    userId: String,
    userName: String,
    role: AgoraRteRole,
    avatar: String?,
    connectorType: AgoraRteRoomConnectorType,
    platform: AgoraRtePlatform
): JSONObject = JSONObject().apply {
    put("userId", userId)
    put("userName", userName)
    // The role goes out as its index under the key userRole, not as a name.
    put("userRole", role.index)
    put("connectorType", connectorType.value)
    put("platform", platform.value)
    avatar?.let { put("avatar", it) }
}

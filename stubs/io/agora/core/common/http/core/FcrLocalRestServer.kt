/*
 * Stand-in for the meeting back end's REST endpoints that the code calls through BaseRequestManager.
 * Each route is answered in-process by the stand-in meeting server (io.agora.agoracore.server) and
 * returns an HttpBaseRes envelope; an unknown route or room answers 404.
 * Route: PUT .../apps/{appId}/v1/rooms/{roomUuid}/UIModule/{module}/{featureKey}/enable/{enable}
 * merges {enable, operatorId, ...body} into the room property UIModule.{module}.{featureKey}, and
 * every client in the room hears of it as a room properties update.
 */
package io.agora.core.common.http.core

import com.google.gson.reflect.TypeToken
import io.agora.agoracore.server.FcrServer
import io.agora.agoracore.server.isManager
import io.agora.core.common.utils.GsonUtil

object FcrLocalRestServer {
    class Answer(val httpCode: Int, val json: String)

    private val uiModuleRoute =
        Regex(".*/apps/([^/]+)/v1/rooms/([^/]+)/UIModule/([^/]+)/([^/]+)/enable/(-?\\d+)/?$")

    fun handle(method: String, path: String, body: String?): Answer {
        val match = uiModuleRoute.matchEntire(path)
        if (method == "PUT" && match != null) {
            val (_, roomUuid, module, featureKey, enable) = match.destructured
            return setUIModuleFeature(roomUuid, module, featureKey, enable.toInt(), parseBody(body))
        }
        return error(404, 404, "no route for $method $path")
    }

    /**
     * The request carries no user, so the change is made through the connected client of a host
     * or co-host of the room (the roles that call this route), else of any member.
     */
    private fun setUIModuleFeature(
        roomUuid: String, module: String, featureKey: String, enable: Int, body: Map<String, Any>
    ): Answer {
        val room = FcrServer.findRoom(roomUuid) ?: return error(404, 404, "room $roomUuid not found")
        val control = synchronized(FcrServer) {
            room.members.entries.sortedBy { room.users[it.key]?.role?.isManager() != true }.firstOrNull()?.value
        } ?: return error(404, 404, "nobody is in room $roomUuid")
        val feature = LinkedHashMap<String, Any>()
        feature["enable"] = enable
        feature["operatorId"] = control.localUserId
        feature.putAll(body)
        val changes = mapOf("UIModule" to mapOf(module to mapOf(featureKey to feature)))
        control.updateRoomProperties(changes, emptyMap(), null)
        return ok()
    }

    private fun parseBody(body: String?): Map<String, Any> {
        if (body.isNullOrBlank()) return emptyMap()
        val map = runCatching {
            GsonUtil.gson.fromJson<Map<String, Any?>>(body, object : TypeToken<Map<String, Any?>>() {}.type)
        }.getOrNull().orEmpty()
        return map.filterValues { it != null }.mapValues { it.value!! }
    }

    private fun ok() = Answer(200, envelope(0, "Success"))

    private fun error(httpCode: Int, code: Int, msg: String) = Answer(httpCode, envelope(code, msg))

    private fun envelope(code: Int, msg: String): String =
        GsonUtil.gson.toJson(mapOf("code" to code, "msg" to msg, "data" to null, "ts" to System.currentTimeMillis()))
}

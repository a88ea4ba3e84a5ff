/*
 * Converts values for the bridge: orEmptyList unpacks incoming parameter arrays, and jsonElement
 * and jsonElementOrNull turn outgoing values into types that JSONObject and JSONArray accept.
 */
@file:JvmName("FcrUIWebNativeJSBridgeKt")

package cn.jalvilia.component.widget.web

import io.agora.core.common.utils.GsonUtil
import org.json.JSONArray
import org.json.JSONObject

internal fun JSONArray?.orEmptyList(): List<Any?> {
    if (this == null) return emptyList()
    val list = mutableListOf<Any?>()
    for (i in 0 until length()) {
        list.add(opt(i))
    }
    return list
}

fun jsonElement(value: Any): Any {
    return when (value) {
        is Int, is Long, is Double, is Boolean, is String, is JSONObject, is JSONArray -> value
        else -> {
            // Types not listed, such as Float or data objects, go through GsonUtil.toJson; text
            // starting with { or [ is parsed again into org.json objects so it nests, other text
            // is sent as a string, and a parse failure falls back to the raw text.
            runCatching {
                val json = GsonUtil.toJson(value).trim()
                when (json.firstOrNull()) {
                    '{' -> JSONObject(json)
                    '[' -> JSONArray(json)
                    else -> json
                }
            }.getOrElse { GsonUtil.toJson(value) }
        }
    }
}

fun jsonElementOrNull(value: Any?): Any {
    // Null maps to JSONObject.NULL, so it becomes a JSON null rather than a missing value.
    return value?.let(::jsonElement) ?: JSONObject.NULL
}

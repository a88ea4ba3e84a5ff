/*
 * Stand-in for the SDK's JSON helper: serializes through one shared Gson instance.
 */
package io.agora.core.common.utils

import com.google.gson.Gson

object GsonUtil {
    val gson: Gson = Gson()

    fun toJson(value: Any?): String = gson.toJson(value)
}

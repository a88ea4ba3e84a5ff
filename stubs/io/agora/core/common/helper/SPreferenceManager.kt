/*
 * Stand-in for the SDK's preferences helper: stores values in the application's SharedPreferences
 * (Boolean, Int, Long, Float and String as themselves, anything else as Gson JSON) and reads them
 * back by the type of the default.
 */
package io.agora.core.common.helper

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import io.agora.core.common.utils.GsonUtil
import java.lang.reflect.Type

object SPreferenceManager {
    private const val NAME = "fcr_common_preferences"

    /** The SDK holds no context of its own here: the running application's is looked up. */
    @SuppressLint("PrivateApi")
    private fun preferences(): SharedPreferences {
        val app = Class.forName("android.app.ActivityThread")
            .getMethod("currentApplication").invoke(null) as Application
        return app.getSharedPreferences(NAME, Context.MODE_PRIVATE)
    }

    fun <T> put(key: String, value: T?) {
        val editor = preferences().edit()
        when (value) {
            null -> editor.remove(key)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is String -> editor.putString(key, value)
            else -> editor.putString(key, GsonUtil.toJson(value))
        }
        editor.apply()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, default: T): T {
        val sp = preferences()
        if (!sp.contains(key)) return default
        return runCatching {
            when (default) {
                is Boolean -> sp.getBoolean(key, default)
                is Int -> sp.getInt(key, default)
                is Long -> sp.getLong(key, default)
                is Float -> sp.getFloat(key, default)
                is String -> sp.getString(key, default)
                else -> sp.all[key]
            } as T
        }.getOrDefault(default)
    }

    /** Reads a value stored as JSON into the given type; null when absent or unreadable. */
    fun getObject(key: String, type: Type): Any? {
        val json = preferences().getString(key, null) ?: return null
        return runCatching { GsonUtil.gson.fromJson<Any>(json, type) }.getOrNull()
    }
}

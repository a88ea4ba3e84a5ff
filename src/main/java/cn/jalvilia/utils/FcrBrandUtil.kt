/*
 * Reads the device brand and model from Build and detects HarmonyOS by calling a method found
 * through reflection.
 */
package cn.jalvilia.utils

import android.os.Build
import kotlin.text.equals

object FcrBrandUtil {

    const val HUAWEI = "HUAWEI"
    const val HARMONY = "Harmony"

    fun getBrand(): String {
        return Build.BRAND
    }

    fun getModel(): String {
        return Build.MODEL
    }

    fun isHarmonyOS(): Boolean {
        // True only when the reflected OS brand equals Harmony and Build.BRAND equals HUAWEI, both
        // ignoring case.
        return try {
            val clazz = Class.forName("com.huawei.system.BuildEx")
            val method = clazz.getMethod("getOsBrand")
            val result = method.invoke(null) as? String
            (result?.equals(HARMONY,true) ?: false) && getBrand().equals(HUAWEI, true)
        } catch (e: Throwable) {
            // A missing class or method throws during the reflective lookup, so any Throwable
            // yields false.
            false
        }
    }

}

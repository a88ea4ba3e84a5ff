/*
 * Reads two screen facts for an activity: the top safe inset of the display cutout, and whether
 * the display is rotated by 90 or 270 degrees.
 */
package cn.jalvilia.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.Surface
import android.view.View
import android.view.WindowManager
import androidx.core.view.ViewCompat

object FcrWaterDropUtils {

    fun getWaterDropHeight(context: Activity): Int {
        // Cutout insets need API 28. On older versions, without a content view, or when the root
        // insets are unavailable (such as before the view is attached), the height is 0.
        if (Build.VERSION.SDK_INT >= 28) {
            val decorView = context.findViewById<View>(android.R.id.content)
            if (decorView != null) {
                val insets = ViewCompat.getRootWindowInsets(decorView)
                if (insets != null) {
                    val displayCutout = insets.displayCutout
                    return displayCutout?.safeInsetTop ?: 0
                }
            }
        }
        return 0
    }

    /**
     * Returns true for ROTATION_90, false for ROTATION_270, and null for 0 or 180 degrees, so
     * callers can tell that neither rotation applies.
     */
    fun isLeft(context: Activity): Boolean? {
        val rotation = getDisplayRotation(context)
        return when (rotation) {
            Surface.ROTATION_90 -> {
                true
            }
            Surface.ROTATION_270 -> {
                false
            }
            else -> null
        }
    }

    private fun getDisplayRotation(context: Activity): Int {
        return (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
            .defaultDisplay.rotation
    }
}

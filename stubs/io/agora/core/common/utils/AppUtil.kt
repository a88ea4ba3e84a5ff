/*
 * Stand-in for the SDK's app helper: tells a repeated click within a short interval from a first one.
 */
package io.agora.core.common.utils

import android.os.SystemClock

object AppUtil {
    private const val FAST_CLICK_INTERVAL_MS = 500L
    private var lastClickTime = 0L

    /** True when the previous click came less than the interval ago; the click is recorded either way. */
    @Synchronized
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        val fast = lastClickTime != 0L && now - lastClickTime in 0 until FAST_CLICK_INTERVAL_MS
        lastClickTime = now
        return fast
    }
}

/*
 * Throttles events: needToNotify returns true at most once per interval milliseconds on the
 * monotonic elapsed-realtime clock.
 */
package cn.jalvilia.utils

import android.os.SystemClock

class FcrTickTack(private val interval: Long) {

    private var mLastStamp: Long = 0L

    fun needToNotify(): Boolean {
        val stamp = SystemClock.elapsedRealtime()
        // The gap must strictly exceed interval. Since mLastStamp starts at 0, the first call is
        // true once uptime passes interval.
        if (stamp - mLastStamp > interval) {
            mLastStamp = stamp
            return true
        }
        return false
    }

}

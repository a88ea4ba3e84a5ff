/*
 * Stand-in for the SDK's time helper: the current time in milliseconds, and the current date and
 * time as a compact stamp for file names.
 */
package io.agora.core.common.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtil {
    fun getCurrentTime(): Long = System.currentTimeMillis()

    fun getNowDate(): String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
}

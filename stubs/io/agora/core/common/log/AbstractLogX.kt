/*
 * Stand-in for the SDK's logger base: writes each line through android.util.Log. An optional tag
 * comes first; a one-argument call logs under the default tag.
 */
package io.agora.core.common.log

import android.util.Log

open class AbstractLogX {
    protected open val defaultTag: String = "FcrLog"

    /** Upper bound of the log file in bytes; kept for callers, as lines go to logcat only. */
    var maxSize: Long = 0L
        private set

    fun changeMaxSize(size: Long?) {
        if (size != null && size > 0) maxSize = size
    }

    fun d(msg: String?) = d(defaultTag, msg)
    fun d(tag: String?, msg: String?) { Log.d(tag ?: defaultTag, msg.orEmpty()) }

    fun i(msg: String?) = i(defaultTag, msg)
    fun i(tag: String?, msg: String?) { Log.i(tag ?: defaultTag, msg.orEmpty()) }

    fun w(msg: String?) = w(defaultTag, msg)
    fun w(tag: String?, msg: String?) { Log.w(tag ?: defaultTag, msg.orEmpty()) }

    fun e(msg: String?) = e(defaultTag, msg)
    fun e(tag: String?, msg: String?) { Log.e(tag ?: defaultTag, msg.orEmpty()) }
    fun e(tag: String?, msg: String?, tr: Throwable?) { Log.e(tag ?: defaultTag, msg.orEmpty(), tr) }

    /** A line that records a call made on the public API. */
    fun iAPICallMessage(tag: String?, msg: String?) { Log.i(tag ?: defaultTag, "[API] " + msg.orEmpty()) }
}

/*
 * Stand-in for the SDK's thread helper: runs a block on the main thread, at once when already
 * there, else posted to it.
 */
package io.agora.core.common.utils

import android.os.Handler
import android.os.Looper

object CoroutinesHelper {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun runMainThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }
}

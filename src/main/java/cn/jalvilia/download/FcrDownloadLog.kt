/*
 * Writes download messages to Android's error log under the Download tag, only after
 * setDebug(true).
 */
package cn.jalvilia.download

import android.util.Log

object FcrDownloadLog {
    const val TAG = "Download"
    private var debug = false
    fun setDebug(debug: Boolean) {
        this.debug = debug
    }
    @JvmStatic
    fun d(msg: String?) {
        if (debug) {
            Log.e(TAG, "" + msg)
        }
    }
}

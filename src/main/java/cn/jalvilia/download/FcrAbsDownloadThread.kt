/*
 * Base of the download threads: holds the source URL, the target file, the listener and the index
 * reported with every event, the connection settings (timeouts and a hook that adjusts the
 * connection before the request) and the running, paused, cancelled and error flags that stop a
 * copy early. cancel sets the cancelled flag.
 */
package cn.jalvilia.download

import java.io.File
import java.net.HttpURLConnection

abstract class FcrAbsDownloadThread(
    protected val url: String,
    protected val destFile: File,
    protected val listener: FcrOnDownloadListener?
) : Runnable {
    /** Passed back with each listener event; a single-file download is index 0. */
    protected var index: Int = 0

    @Volatile protected var isRunning = false
    @Volatile protected var isPaused = false
    @Volatile protected var isCancelled = false
    @Volatile protected var isError = false

    @JvmField protected var connectTimeout = 5000
    @JvmField protected var readTimeout = 5000
    private var httpURLConnectionListener: FcrHttpURLConnectionListener? = null

    fun setConnectTimeout(time: Int) {
        connectTimeout = time
    }

    fun setReadTimeout(time: Int) {
        readTimeout = time
    }

    fun setHttpURLConnectionListener(listener: FcrHttpURLConnectionListener?) {
        httpURLConnectionListener = listener
    }

    /**
     * Lets the connection listener adjust the connection; must run before the request is sent.
     */
    protected fun config(con: HttpURLConnection) {
        httpURLConnectionListener?.config(con)
    }

    fun cancel() {
        isCancelled = true
    }
}

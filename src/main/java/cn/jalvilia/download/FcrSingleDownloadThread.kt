/*
 * Downloads one URL into a file over a single HTTP GET, copying the body in 2048-byte reads and
 * reporting each chunk as progress. Builder creates the thread and copies its timeouts and
 * connection callback onto it. The pause, cancel and error flags stop the copy early, and the
 * finally block reports at most one error or completion.
 */
package cn.jalvilia.download

import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

class FcrSingleDownloadThread private constructor(url: String, destFile: File, listener: FcrOnDownloadListener?) : FcrAbsDownloadThread(url, destFile, listener) {
    override fun run() {
        isRunning = true
        var con: HttpURLConnection? = null
        var msg: String? = ""
        try {
            con = URL(url).openConnection() as HttpURLConnection
            con.requestMethod = "GET"
            con.connectTimeout = connectTimeout
            con.readTimeout = readTimeout

            // This must run before responseCode, which sends the request and makes later changes
            // to the connection fail.
            config(con)

            val code = con.responseCode
            // Any 2xx status streams the body; other statuses, such as 404, set the error flag and
            // put the code in the message.
            if (code in 200..299) {
                var len : Int
                val fos = FileOutputStream(destFile)
                try {
                    val inputStream = con.inputStream
                    try {
                        val buffer = ByteArray(2048)
                        while (true) {
                            len = inputStream.read(buffer)
                            if (len == -1) {
                                break
                            }
                            // Checked after a read, so a pause, cancel or error drops the chunk just read
                            // and leaves a partial file.
                            if (isPaused || isCancelled || isError) {
                                break
                            }
                            fos.write(buffer, 0, len)
                            // Reports this chunk's size, not a running total; a 5000-byte body might
                            // arrive as 2048, 2048 and 904.
                            listener?.onDownloadProgressUpdate(index, len.toLong())
                        }
                    } finally {
                        inputStream.close()
                    }
                } finally {
                    fos.close()
                }
            } else {
                isError = true
                msg = "server error code $code"
            }
        } catch (e: Exception) {
            e.printStackTrace()
            isError = true
            msg = e.message
        } finally {
            con?.disconnect()
            // An error always wins; completion is reported only while isRunning is still set, and
            // reporting it clears the flag.
            if (isError) {
                listener?.onDownloadError(index, msg)
            } else if (isRunning) {
                isRunning = false
                listener?.onDownloadCompleted(index)
            }
        }
    }

    class Builder(private val url: String, private val destFile: File) {
        private var listener: FcrOnDownloadListener ?= null
        private var connectTimeout = 5000
        private var readTimeout = 5000
        private var httpURLConnectionListener: FcrHttpURLConnectionListener ?= null

        fun setOnDownloadListener(listener: FcrOnDownloadListener?): Builder {
            this.listener = listener
            return this
        }

        fun setConnectTimeout(time: Int): Builder {
            connectTimeout = time
            return this
        }

        fun setReadTimeout(time: Int): Builder {
            readTimeout = time
            return this
        }

        fun setHttpURLConnectionListener(httpURLConnectionListener: FcrHttpURLConnectionListener?): Builder {
            this.httpURLConnectionListener = httpURLConnectionListener
            return this
        }

        fun build(): FcrSingleDownloadThread {
            val thread = FcrSingleDownloadThread(url, destFile, listener)
            thread.setConnectTimeout(connectTimeout)
            thread.setReadTimeout(readTimeout)
            thread.setHttpURLConnectionListener(httpURLConnectionListener)
            return thread
        }

    }

    init {
        FcrDownloadLog.d("SingleDownloadThread url:$url destFile:${destFile.absolutePath}")
    }
}

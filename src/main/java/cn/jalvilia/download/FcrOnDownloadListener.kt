/*
 * Receives download events keyed by index; progress passes one chunk's byte count, not a total.
 */
package cn.jalvilia.download

interface FcrOnDownloadListener {
    fun onDownloadProgressUpdate(index: Int, progress: Long)
    fun onDownloadCompleted(index: Int)
    fun onDownloadError(index: Int, msg: String?)
}

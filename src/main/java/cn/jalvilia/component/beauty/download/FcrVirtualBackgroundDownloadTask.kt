/*
 * Downloads one virtual-background resource on a background coroutine and installs it locally,
 * reporting the outcome through the unzipComplete or onDownloadError callback. download() clears
 * the temporary path and hands off to downloadFile. downloadFile first tries HTTP Range requests
 * in 64 KiB chunks, retrying each chunk up to three times, and falls back to one full GET when the
 * server ignores ranges. On success, downloadComplete moves the file from target index 0 to target
 * index 1. It then either unzips it or moves it to its final local path, checking that a usable
 * resource resulted. All paths come from FcrVirtualBackgroundDownloadUtils, keyed by dType and
 * storageKey, which defaults to url.
 */
package cn.jalvilia.component.beauty.download

import android.content.Context

import cn.jalvilia.log.LogX
import okhttp3.OkHttpClient
import okhttp3.Request
import cn.jalvilia.ui.foundation.utils.FcrFileUtils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Callbacks reached from downloadFile, and the non-zip unzipComplete call, run on a Dispatchers.IO
 * thread rather than the main thread.
 */
class FcrVirtualBackgroundDownloadTask(
    private val context: Context,
    private val url: String,
    private val dType: FcrVirtualBackgroundDownloadFileType,
    private val unzipComplete: (FcrVirtualBackgroundDownloadFileType) -> Unit,
    private val onDownloadError: (Exception, String) -> Unit,
    private val storageKey: String = url
) {

    companion object {
        private const val TAG = "FcrVirtualBackgroundDownloadTask"
        private const val USER_AGENT =
            "Mozilla/5.0 (Linux; Android) AppleWebKit/537.36 (KHTML, like Gecko) Mobile Safari/537.36"
        /**
         * Range ends are inclusive, so the first request asks for bytes=0-65535, which is 65536
         * bytes.
         */
        private const val RANGE_CHUNK_SIZE = 64 * 1024L
        /**
         * Counts all attempts, not only retries: the third failure of the same chunk is rethrown,
         * so each chunk gets at most three requests.
         */
        private const val MAX_RANGE_CHUNK_RETRY = 3

        /**
         * One client is shared by every task and built on first use; the timeouts apply to each
         * chunk request separately.
         */
        private val okHttpClient: OkHttpClient by lazy {
            OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .followRedirects(true)
                .followSslRedirects(true)
                .build()
        }
    }

    /**
     * Runs only after the bytes are fully written and their length checked. Exceptions from the
     * path lookups or the first move escape to downloadFile's catch, which also reports them
     * through onDownloadError.
     */
    private val downloadComplete = {
        LogX.i(TAG, "downloadComplete")
        val originalFilePath =
            FcrVirtualBackgroundDownloadUtils.getDownloadTargetFilePath(
                context,
                dType,
                storageKey,
                0
            )
        val newFilePath = FcrVirtualBackgroundDownloadUtils.getDownloadTargetFilePath(
            context,
            dType,
            storageKey,
            1
        )
        val moveResult = FcrFileUtils.moveFile(originalFilePath, newFilePath)
        if (moveResult) {
            try {
                // Whether to unzip is decided from the URL alone, not from the downloaded bytes.
                if (isZipResource()) {
                    val unzipFileDest = FcrVirtualBackgroundDownloadUtils.getUnzipFileDest(
                        context,
                        dType,
                        storageKey
                    )
                    // Success after extraction requires getDownloadedVirtualBackgrounds to find at
                    // least one file under dataDir; an archive with no matching entries is
                    // reported as an error.
                    FcrFileUtils.unzip(newFilePath, unzipFileDest, true, dType) {
                        val files = FcrVirtualBackgroundDownloadUtils.getDownloadedVirtualBackgrounds(
                            context.dataDir.absolutePath,
                            dType,
                            url,
                            storageKey
                        )
                        if (files.isNotEmpty()) {
                            unzipComplete.invoke(dType)
                        } else {
                            onDownloadError.invoke(
                                IOException("downloaded zip has no valid ${dType.name.lowercase()} resource"),
                                url
                            )
                        }
                    }
                } else {
                    val localFilePath = FcrVirtualBackgroundDownloadUtils.getLocalFileDest(
                        context, dType, url, storageKey
                    )
                    val localFile = File(localFilePath)
                    // The parent directory of the final path may not exist yet, and the move needs
                    // it.
                    localFile.parentFile?.mkdirs()
                    if (FcrFileUtils.moveFile(newFilePath, localFilePath)) {
                        // A file that fails the type check is deleted so it does not stay at the
                        // local resource path.
                        if (FcrVirtualBackgroundDownloadUtils.isSupportedResourceFile(localFile, dType)) {
                            unzipComplete.invoke(dType)
                        } else {
                            localFile.delete()
                            onDownloadError.invoke(
                                IOException("downloaded file is not a valid ${dType.name.lowercase()} resource"),
                                url
                            )
                        }
                    } else {
                        onDownloadError.invoke(IOException("move file to local resource failed"), url)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                onDownloadError.invoke(e, url)
                LogX.e(TAG, e.message)
            }
        } else {

            LogX.e(TAG, "move file failed")
            onDownloadError.invoke(IOException("move file failed"), url)
        }
    }

    private fun isZipResource(): Boolean {
        return FcrVirtualBackgroundDownloadUtils.isZipResourceUrl(url)
    }

    /**
     * Returns immediately; the whole download, the install and the callbacks happen later on the
     * IO dispatcher, and nothing here lets the caller cancel or await it.
     */
    fun download() {
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                val downloadingFileName = FcrVirtualBackgroundDownloadUtils.getDownloadTargetFilePath(
                    context,
                    dType,
                    storageKey,
                    0
                )
                val file = File(downloadingFileName)
                // Chunks are appended to this file, so leftover bytes from an earlier run would
                // otherwise end up before the new data.
                if (file.exists() && file.isFile) {
                    file.delete()
                }
                downloadFile(url, file)
            }
        }
    }

    private fun downloadFile(downloadUrl: String, outputFile: File) {
        try {
            LogX.i(TAG, "start download virtual background, url=$downloadUrl")
            outputFile.parentFile?.mkdirs()
            if (outputFile.exists()) {
                outputFile.delete()
            }
            // Returns false only when the very first range request gets a 200, so the full
            // download starts from an empty file.
            if (!downloadFileByRangeIfSupported(downloadUrl, outputFile)) {
                LogX.i(TAG, "range download unsupported, fallback to full download, url=$downloadUrl")
                downloadWholeFile(downloadUrl, outputFile)
            }
            LogX.i(
                TAG,
                "download virtual background success, file=${outputFile.absolutePath}, size=${outputFile.length()}"
            )
            // Runs inside the try, so a failure while installing the file is also caught below if
            // it escapes downloadComplete.
            downloadComplete()
        } catch (e: Exception) {
            LogX.e(TAG, "download virtual background failed, url=$downloadUrl, error=${e.message}", e)
            onDownloadError(e, downloadUrl)
        }
    }

    /**
     * Example with a 150000-byte resource: the first request is bytes=0-65535 because the total is
     * still unknown. The reply "bytes 0-65535/150000" sets totalLength, and start becomes 65536.
     * The next end is min(131071, 149999). The last request is bytes=131072-149999, after which
     * start is 150000 and the loop ends.
     */
    private fun downloadFileByRangeIfSupported(downloadUrl: String, outputFile: File): Boolean {
        var start = 0L
        var totalLength: Long? = null

        // totalLength is null only before the first chunk succeeds, so the first pass always runs.
        while (totalLength == null || start < totalLength) {
            val end = totalLength?.let { minOf(start + RANGE_CHUNK_SIZE - 1, it - 1) }
                ?: (start + RANGE_CHUNK_SIZE - 1)

            var retryCount = 0
            while (true) {
                // Drop any partial data of a failed attempt before retrying the chunk
                truncateFile(outputFile, start)
                try {
                    val chunkResult =
                        downloadRangeChunk(downloadUrl, outputFile, start, end) ?: return false
                    totalLength = chunkResult.totalLength
                    // Advancing by the bytes actually received, not by the requested span, keeps
                    // the next Range aligned with the end of the file.
                    start += chunkResult.bytesRead
                    break
                } catch (e: Exception) {
                    retryCount++
                    if (retryCount >= MAX_RANGE_CHUNK_RETRY) {
                        // The final failure propagates to downloadFile and is reported; there is
                        // no fallback to a full download after ranges have started.
                        throw e
                    }
                    LogX.w(
                        TAG,
                        "range download chunk failed, retry=$retryCount, range=$start-$end, url=$downloadUrl, error=${e.message}"
                    )
                }
            }
        }

        // totalLength is non-null here because the loop only exits after at least one chunk
        // succeeded and set it.
        validateDownloadedLength(totalLength!!, outputFile.length(), "range download")
        return true
    }

    private fun downloadRangeChunk(
        downloadUrl: String,
        outputFile: File,
        start: Long,
        end: Long
    ): RangeChunkResult? {
        val range = "bytes=$start-$end"
        val request = buildDownloadRequest(downloadUrl)
            .header("Range", range)
            .build()

        okHttpClient.newCall(request).execute().use { response ->
            val body = response.body
            val contentType = body?.contentType()?.toString().orEmpty()
            val contentLength = body?.contentLength() ?: -1L
            val contentEncoding = response.header("Content-Encoding").orEmpty()
            val contentRange = response.header("Content-Range").orEmpty()
            LogX.i(
                TAG,
                "range download response, code=${response.code}, message=${response.message}, range=$range, contentRange=$contentRange, contentType=$contentType, contentLength=$contentLength, contentEncoding=$contentEncoding, url=$downloadUrl"
            )

            // The server ignored the Range header; the caller falls back to a full download
            if (response.code == 200 && start == 0L) {
                return null
            }

            // Any other status, including a 200 at a non-zero offset, throws, so the chunk is
            // retried.
            if (response.code != 206) {
                throw IOException(
                    "range download failed, httpCode=${response.code}, message=${response.message}, range=$range, contentRange=$contentRange"
                )
            }

            val responseBody = body
                ?: throw IOException("range download failed, response body is null, range=$range")
            // A total of "*" or a missing Content-Range header fails the chunk, because the loop
            // cannot know when to stop.
            val totalLength = parseContentRangeTotalLength(contentRange)
                ?: throw IOException("range download failed, missing total length, contentRange=$contentRange")
            // For "bytes 0-65535/150000" this is 65536. If Content-Range is unparseable,
            // Content-Length is used. If both are non-positive, the length check below is skipped.
            val expectedChunkLength = parseContentRangeChunkLength(contentRange)
                .takeIf { it > 0L }
                ?: contentLength

            // Opens in append mode so the chunk lands at offset start, which truncateFile just set
            // as the file length; copyTo returns the byte count.
            val bytesRead = responseBody.byteStream().use { inputStream ->
                FileOutputStream(outputFile, true).use { outputStream ->
                    inputStream.copyTo(outputStream)
                }
            }
            if (expectedChunkLength > 0L && bytesRead != expectedChunkLength) {
                throw IOException(
                    "range download chunk length mismatch, range=$range, expected=$expectedChunkLength, actual=$bytesRead"
                )
            }
            return RangeChunkResult(bytesRead, totalLength)
        }
    }

    /**
     * Opens without append, so any bytes already in the file are overwritten.
     */
    private fun downloadWholeFile(downloadUrl: String, outputFile: File) {
        val request = buildDownloadRequest(downloadUrl).build()

        okHttpClient.newCall(request).execute().use { response ->
            val body = response.body
            val contentType = body?.contentType()?.toString().orEmpty()
            val contentLength = body?.contentLength() ?: -1L
            val contentEncoding = response.header("Content-Encoding").orEmpty()
            LogX.i(
                TAG,
                "download virtual background response, code=${response.code}, message=${response.message}, contentType=$contentType, contentLength=$contentLength, contentEncoding=$contentEncoding, url=$downloadUrl"
            )

            if (!response.isSuccessful) {
                throw IOException(
                    "download failed, httpCode=${response.code}, message=${response.message}, contentType=$contentType, contentEncoding=$contentEncoding"
                )
            }

            val responseBody = body ?: throw IOException("download failed, response body is null")
            val bytesRead = responseBody.byteStream().use { inputStream ->
                FileOutputStream(outputFile).use { outputStream ->
                    inputStream.copyTo(outputStream)
                }
            }
            // OkHttp reports -1 for an unknown Content-Length, and validateDownloadedLength then
            // skips the check.
            validateDownloadedLength(contentLength, bytesRead, "full download")
        }
    }

    private fun buildDownloadRequest(downloadUrl: String): Request.Builder {
        return Request.Builder()
            .url(downloadUrl)
            .get()
            .header("User-Agent", USER_AGENT)
            .header("Accept-Encoding", "identity")
            .header(
                "Accept",
                when (dType) {
                    FcrVirtualBackgroundDownloadFileType.IMAGE -> "image/png,image/jpeg,*/*;q=0.8"
                    FcrVirtualBackgroundDownloadFileType.VIDEO -> "video/*,*/*;q=0.8"
                }
            )
    }

    /**
     * A non-positive expected length means unknown and passes; otherwise lengths must match
     * exactly, so a file that is too long also fails.
     */
    private fun validateDownloadedLength(expectedLength: Long, actualLength: Long, phase: String) {
        if (expectedLength > 0L && actualLength != expectedLength) {
            throw IOException("$phase incomplete, expected=$expectedLength, actual=$actualLength")
        }
    }

    private fun parseContentRangeTotalLength(contentRange: String): Long? {
        return contentRange
            .substringAfter('/', "")
            .takeIf { it.isNotBlank() && it != "*" }
            ?.toLongOrNull()
    }

    /**
     * "bytes 0-65535/150000" gives 65535 - 0 + 1 = 65536; any part that is missing or non-numeric
     * gives -1.
     */
    private fun parseContentRangeChunkLength(contentRange: String): Long {
        val rangePart = contentRange
            .substringAfter("bytes ", "")
            .substringBefore('/')
        val start = rangePart.substringBefore('-', "").toLongOrNull() ?: return -1L
        val end = rangePart.substringAfter('-', "").toLongOrNull() ?: return -1L
        return end - start + 1L
    }

    /**
     * setLength cuts off everything past length, which drops the partial bytes of a failed
     * attempt; a missing file needs nothing dropped.
     */
    private fun truncateFile(file: File, length: Long) {
        if (!file.exists()) return
        RandomAccessFile(file, "rw").use { randomAccessFile ->
            randomAccessFile.setLength(length)
        }
    }

    /**
     * bytesRead is what this chunk appended; totalLength is the full resource size from
     * Content-Range.
     */
    private data class RangeChunkResult(
        val bytesRead: Long,
        val totalLength: Long
    )

}

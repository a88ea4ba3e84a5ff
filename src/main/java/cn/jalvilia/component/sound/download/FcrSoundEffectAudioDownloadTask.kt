/*
 * Downloads one sound-effect file from a URL into a temporary cache file, then moves it to a
 * lasting location under the app's data directory. URLs ending in .zip or .rar are unpacked first.
 * download() recreates the temp file and builds a download thread. It runs that thread on the
 * network executor. The thread's listener sends completion to downloadComplete and sends errors,
 * along with the URL, to onDownloadError. stop() cancels the thread, and does nothing if
 * download() has not been called.
 */
package cn.jalvilia.component.sound.download

import android.content.Context
import android.util.Log

import cn.jalvilia.download.FcrAppExecutors
import cn.jalvilia.download.FcrOnDownloadListener
import cn.jalvilia.download.FcrSingleDownloadThread
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.foundation.utils.FcrFileUtils

import io.agora.agoracore.core2.utils.FcrHashUtil

import java.io.File

class FcrSoundEffectAudioDownloadTask(
    private val context: Context,
    private val url: String,
    private val unzipComplete: () -> Unit,
    private val onDownloadError: (Exception, String) -> Unit,
) {
    private var downloadThread: FcrSingleDownloadThread? = null

    private val downloadComplete = {
        LogX.i(TAG, "downloadComplete")

        // 将文件move到非缓存目录
        val from = FcrSoundEffectAudioDownloadUtils.getDownloadTempFilePath(context, url)
        val to = FcrSoundEffectAudioDownloadUtils.getLocalFilePath(context, url)
        val needUnzip = (url.endsWith(".zip") || url.endsWith(".ZIP") ||
                url.endsWith(".rar") || url.endsWith(".RAR"))
        if (needUnzip) {
            // 解压缩
            val unZipDir =
                FcrSoundEffectAudioDownloadUtils.getTempUnZipDir(context, FcrHashUtil.md5(url))
            Log.i(TAG, "unzip dir :${unZipDir}")
            FcrFileUtils.unzip(from, unZipDir, true, 1) {
                // Only the first plain file at the top of the unpacked directory is kept. If there
                // is none, the directory stays and unzipComplete is never called.
                val file = File(unZipDir).listFiles()?.firstOrNull { it.isFile }
                if (file != null) {
                    Log.i(TAG, "moveFile :${file.absolutePath}")
                    FcrFileUtils.moveFile(file.absolutePath, to)
                    // The unpack directory is deleted only after the kept file has been moved out.
                    FcrFileUtils.deleteDirectory(File(unZipDir))
                    unzipComplete()
                }
            }
        } else {
            FcrFileUtils.moveFile(from, to)
            unzipComplete()
        }
    }

    fun download() {
        val targetFilePath: String =
            FcrSoundEffectAudioDownloadUtils.getDownloadTempFilePath(context, url)
        val targetFile = File(targetFilePath)
        // Any earlier temp file for this URL is removed, so the download writes into a new empty
        // file.
        if (targetFile.exists() && targetFile.isFile) {
            targetFile.delete()
        }
        targetFile.parentFile?.mkdirs()
        targetFile.createNewFile()

        downloadThread = FcrSingleDownloadThread.Builder(url, targetFile)
            .setOnDownloadListener(object : FcrOnDownloadListener {
                override fun onDownloadProgressUpdate(index: Int, progress: Long) {
                }

                override fun onDownloadCompleted(index: Int) {
                    downloadComplete()
                }

                override fun onDownloadError(index: Int, msg: String?) {
                    onDownloadError(Exception(msg), url)
                }
            })
            .build()
        FcrAppExecutors.networkIO().execute(downloadThread!!)
    }

    fun stop() {
        downloadThread?.cancel()
    }

    companion object {
        private const val TAG = "FcrSoundEffectAudioDownloadTask"
    }
}

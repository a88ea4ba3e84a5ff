/*
 * Copies bundled sound-effect assets into the cache directory and downloads the remote sound
 * effects that have no local copy yet. with() runs on the main coroutine scope. It first copies
 * the assets on the IO dispatcher, then gathers the non-empty URLs and keeps those starting with
 * "http". It calls download for each one that isNeedDownload reports missing. downloadTaskMap
 * keeps a state for each URL, and the task callbacks move that state to complete or fail.
 */
package cn.jalvilia.component.sound.download

import android.content.Context

import cn.jalvilia.log.LogX
import cn.jalvilia.scene.FcrUISoundEffectAudios
import cn.jalvilia.ui.foundation.utils.FcrFileUtils

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FcrSoundEffectAudioManager(val context : Context) : ISoundEffectAudioManager {

    private val supportFileType = setOf("mp3", "wav")

    companion object {
        private const val TAG = "FcrSoundEffectAudioManager"
        private const val DOWNLOADING : Int = 0
        private const val DOWNLOAD_COMPLETE : Int = 1
        private const val DOWNLOAD_FAIL : Int = 2
    }

    /**
     * Maps each URL to DOWNLOADING, DOWNLOAD_COMPLETE or DOWNLOAD_FAIL; a URL with no entry has
     * never been started.
     */
    private val downloadTaskMap = mutableMapOf<String, Int>()
    /**
     * Every task gets this error callback, and marking the URL failed lets a later download call
     * start it again.
     */
    private val downloadError: (exception: Exception, url: String) -> Unit = { it, url ->
        it.printStackTrace()
        downloadTaskMap[url] = DOWNLOAD_FAIL
    }

    /**
     * Every task started by download, so that release can stop all of them.
     */
    private val downloadTasks = mutableListOf<FcrSoundEffectAudioDownloadTask>()

    private fun directorySupportFileType(dest: String): Boolean {
        val directory = File(dest)
        return directory.listFiles()?.firstOrNull {
            it.isFile && !it.isHidden && supportFileType.contains(it.extension)
        }?.exists() ?: false
    }

    override fun with(soundEffectAudios: FcrUISoundEffectAudios?) {
        MainScope().launch {
            // copy assets音效文件至cache
            copyFileToCacheDir()

            // 筛选出可下载的音效
            val downloadables: MutableList<String> = mutableListOf()
            soundEffectAudios?.let {
                if (it.cloudRecording.isNotEmpty()) {
                    downloadables.add(it.cloudRecording)
                }
                if (it.userJoin.isNotEmpty()) {
                    downloadables.add(it.userJoin)
                }
                if (it.speakTest.isNotEmpty()) {
                    downloadables.add(it.speakTest)
                }
            }

            // 启动下载任务
            downloadables.filter {
                // Only values beginning with "http" are downloaded; all other values are skipped.
                it.startsWith("http")
            }.forEach {
                if (isNeedDownload(it)) {
                    download(it)
                }
            }
        }
    }

    /**
     * 判断是否需要下载
     * */
    override fun isNeedDownload(url: String): Boolean {
        // FcrSoundEffectAudioDownloadUtils maps the URL to a local path; a file already at that
        // path means no download is needed.
        val localFile = FcrSoundEffectAudioDownloadUtils.getLocalFilePath(context, url)
        val result = File(localFile).exists()
        return !result
    }

    /**
     * 启动下载任务
     * */
    override fun download(url: String) {
        val state = downloadTaskMap[url]
        // A new URL, or one that has completed or failed, gets a fresh task; only a URL in the
        // DOWNLOADING state is refused.
        if (state == null || state != DOWNLOADING) {
            val unzipComplete: () -> Unit = {
                downloadTaskMap[url] = DOWNLOAD_COMPLETE
            }
            FcrSoundEffectAudioDownloadTask(
                context = context,
                url = url,
                unzipComplete = unzipComplete,
                onDownloadError = downloadError
            ).also {
                // The state is set before download() is called, so a repeat call made during the
                // download is logged and ignored.
                downloadTaskMap[url] = DOWNLOADING
                downloadTasks.add(it)
                it.download()
            }
        } else {
            LogX.i(TAG, "正在下载中，不用重复下载")
        }
    }

    /**
     * 从assets copy音效文件至cache目录
     * */
    private suspend fun copyFileToCacheDir() {
        withContext(Dispatchers.IO) {
            val assetsDir = "sound_effects"
            // When list returns null, nothing is copied.
            val list: Array<out String>? = context.assets.list(assetsDir)
            list?.forEach {
                val sourcePath = assetsDir + File.separator + it
                context.cacheDir?.path?.let { cacheDirPath ->
                    val targetPath = cacheDirPath + File.separator + assetsDir
                    FcrFileUtils.copyFilesFromAssets(context, sourcePath, targetPath)
                }
            }
        }
    }

    /**
     * 释放资源
     * */
    fun release() {
        // Stops every task that download has started.
        downloadTasks.forEach { it.stop() }
        downloadTasks.clear()
    }
}

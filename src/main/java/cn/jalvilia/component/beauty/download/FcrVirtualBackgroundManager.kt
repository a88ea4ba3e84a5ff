/*
 * Keeps virtual background images and videos ready for use by downloading remote ones and
 * reporting the local file paths to registered observers. with() splits a resource's URIs into
 * remote and local. Remote URLs already on disk are resolved at once, and the rest go through
 * download(), whose completion callback resolves the files. Resolution checks a single saved file
 * first, then the unzip directory or its first visible subdirectory. downloadTaskMap holds a state
 * per URL so a running download is not started twice.
 */
package cn.jalvilia.component.beauty.download

import android.content.Context
import cn.jalvilia.log.LogX
import cn.jalvilia.scene.FcrUIResource
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal  class FcrVirtualBackgroundManager(private val context: Context): IFcrVirtualBackgroundManager {
    private val observers = mutableListOf<IFcrVirtualBackgroundDownloadObserver>()
    /**
     * Maps each URL to DOWNLOADING, DOWNLOAD_COMPLETE or DOWNLOAD_FAIL. Only DOWNLOADING blocks a
     * new download, so completed or failed URLs can be downloaded again.
     */
    private val downloadTaskMap = mutableMapOf<String, Int>()

    /**
     * Failure callback shared by every task. It logs the error and marks the URL failed, which
     * lets a later download() retry it. Observers are not notified on failure.
     */
    private val downloadError: (e: Exception, url: String) -> Unit = { e, url ->
        LogX.e(TAG, "download virtual background failed, url=$url, error=${e.message}", e)
        downloadTaskMap[url] = DOWNLOAD_FAIL
    }

    companion object {
        private const val TAG = "FcrVirtualBackgroundManager"

        private const val DOWNLOADING = 0
        private const val DOWNLOAD_COMPLETE = 1
        private const val DOWNLOAD_FAIL = 2
    }

    /**
     * Returns true when the directory holds at least one visible file of a supported type. No type
     * is passed, so any supported kind counts. A missing directory gives null from listFiles and
     * so returns false.
     */
    private fun directorySupportFileType(dest: String): Boolean {
        // 判断文件夹中是否存在支持的文件类型
        val directory = File(dest)
        val file = directory.listFiles()?.firstOrNull {
            !it.isHidden && FcrVirtualBackgroundDownloadUtils.isSupportedResourceFile(it)
        }

        return file?.exists() ?: false
    }

    override fun with(
        uiResource: FcrUIResource
    ) {
        // Images and videos are put in one map so both kinds pass through the same loop. A null
        // array simply leaves that type out.
        val virtualMap = mutableMapOf<FcrVirtualBackgroundDownloadFileType, Array<String>>()
        uiResource.virtualBackgroundImages?.let {
            virtualMap[FcrVirtualBackgroundDownloadFileType.IMAGE] = it
        }

        uiResource.virtualBackgroundVideos?.let {
            virtualMap[FcrVirtualBackgroundDownloadFileType.VIDEO] = it
        }

        for ((type, uris) in virtualMap) {
            // 处理网络资源
            uris.filter { it.startsWith("http") }.forEach { url ->
                if (isNeedDownload(type, url)) {
                    download(type, url)
                } else {
                    val fileList = getDownloadedVirtualBackgrounds(type, url)
                    onVirtualBackgroundChanged(type, fileList)
                }
            }

            // 处理本地文件（过滤出实际存在的）
            val localFileList = uris.filter { !it.startsWith("http") }.filter { File(it).exists() }
            // Existing local paths are reported together in one notification, and nothing is sent
            // when none exist.
            if (localFileList.isNotEmpty()) {
                onVirtualBackgroundChanged(type, localFileList)
            }
        }
    }

    override fun isNeedDownload(type: FcrVirtualBackgroundDownloadFileType, url: String): Boolean {
        // A URL needs downloading when no usable file resolves for it. Logging is off because a
        // miss is expected here.
        return getDownloadedVirtualBackgrounds(type, url, logMissingResource = false).isEmpty()
    }

    override fun download(type: FcrVirtualBackgroundDownloadFileType, url: String) {
        if (downloadTaskMap[url] == DOWNLOADING) {
            LogX.i(TAG, "正在下载中，不用重复下载")
            return
        }

        // On success the callback resolves the files again from disk instead of using the callback
        // argument. It notifies observers before marking the URL complete.
        val task = FcrVirtualBackgroundDownloadTask(context, url, type, { _ ->
            // 解压完成之后检查所存资源是否合法
            val fileList = getDownloadedVirtualBackgrounds(type, url)
            onVirtualBackgroundChanged(type, fileList)

            downloadTaskMap[url] = DOWNLOAD_COMPLETE
        }, downloadError)

        // The state is set before the task starts, so further calls for this URL return early
        // while it runs.
        downloadTaskMap[url] = DOWNLOADING
        task.download()
    }

    override fun getDownloadedVirtualBackgrounds(
        type: FcrVirtualBackgroundDownloadFileType,
        url: String
    ): List<String> {
        return getDownloadedVirtualBackgrounds(type, url, logMissingResource = true)
    }

    private fun getDownloadedVirtualBackgrounds(
        type: FcrVirtualBackgroundDownloadFileType,
        url: String,
        logMissingResource: Boolean
    ): List<String> {
        // A download that was not an archive is checked first. A supported file at the local
        // destination is returned as the only result.
        val singleFile = File(FcrVirtualBackgroundDownloadUtils.getLocalFileDest(context, type, url))
        if (FcrVirtualBackgroundDownloadUtils.isSupportedResourceFile(singleFile, type)) {
            return listOf(singleFile.absolutePath)
        }


        // 资源没有下载，则返回空列表
        val dest = FcrVirtualBackgroundDownloadUtils.getUnzipFileDest(context, type, url)

        var directory: File? = null

        // Archives may unpack flat into dest or inside one wrapping folder. For example, an
        // archive holding "bg/a.png" resolves to dest/bg. Only the first visible subdirectory is
        // tried.
        if (directorySupportFileType(dest)) {
            directory = File(dest)
        } else {
            val filePath = File(dest)
            val directories = filePath.listFiles()?.firstOrNull { it.isDirectory && !it.isHidden }
            if (directories != null && directorySupportFileType(directories.absolutePath)) {
                directory = directories
            } else if (logMissingResource) {
                LogX.e(TAG, "no support file type found")
            }
        }

        val file = directory

        // Hidden files are dropped and the rest are filtered by the requested type. Both branches
        // do the same work and differ only in the type they pass. If no directory was found, the
        // result is an empty list.
        return file?.listFiles()?.let { fileList ->
            val filteredList = fileList.filter { !it.isHidden }
            when (type) {
                FcrVirtualBackgroundDownloadFileType.IMAGE -> {
                    filteredList.filter {
                        FcrVirtualBackgroundDownloadUtils.isSupportedResourceFile(it, type)
                    }.map { it.absolutePath }
                }
                FcrVirtualBackgroundDownloadFileType.VIDEO -> {
                    filteredList.filter {
                        FcrVirtualBackgroundDownloadUtils.isSupportedResourceFile(it, type)
                    }.map { it.absolutePath }
                }
            }
        } ?: emptyList()
    }

    override fun onVirtualBackgroundChanged(
        type: FcrVirtualBackgroundDownloadFileType,
        files: List<String>
    ) {
        // Delivery is asynchronous: this call returns before observers run, and they are called on
        // the main thread.
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                observers.forEach {
                    it.onNewVirtualBackgroundChanged(type, files)
                }
            }
        }
    }

    override fun addVirtualBackgroundObserver(
        observer: IFcrVirtualBackgroundDownloadObserver
    ) {
        // Duplicates are not checked, so an observer added twice is notified twice.
        observers.add(observer)
    }

    override fun removeVirtualBackgroundObserver(
        observer: IFcrVirtualBackgroundDownloadObserver
    ) {
        observers.remove(observer)
    }

    override fun deleteVirtualBackgroundExcludeUrls(
        type: FcrVirtualBackgroundDownloadFileType,
        vararg excludeUrls: String
    ) {
    }

    override fun deleteVirtualBackground(
        type: FcrVirtualBackgroundDownloadFileType,
        vararg excludeUrls: String
    ) {
        // Recursively deletes the unzip directory of each given URL. A single downloaded file at
        // the local file destination is not touched by this loop.
        for (url in excludeUrls) {
            val unzipFileDest = FcrVirtualBackgroundDownloadUtils.getUnzipFileDest(context, type, url)
            val file = File(unzipFileDest)
            if (file.exists()) {
                file.deleteRecursively()
            }
        }
    }
}

/*
 * Maps virtual background resources to fixed places on disk and checks what has arrived there. A
 * download goes to a cache-dir file named from the storage key's FcrHashUtil.md5 value, ending in
 * .temp while in progress and .zip when done. The content then lives in a data-dir folder built
 * from the same hash, either as a single resource.<ext> file or as unpacked files. Lookup,
 * deletion and validation all rebuild these paths from dType and storageKey, so callers must pass
 * the same key throughout.
 */
package cn.jalvilia.component.beauty.download

import android.content.Context
import io.agora.agoracore.core2.utils.FcrHashUtil
import java.io.File
import java.io.FileInputStream

object FcrVirtualBackgroundDownloadUtils {

    private const val TAG = "FcrVirtualBackgroundDownload"

    private const val VIRTUAL_BG_IMAGES: String = "virtual_bg_images"
    private const val VIRTUAL_BG_VIDEOS: String = "virtual_bg_videos"
    /**
     * Extensions are compared in lowercase. The full set is used when no type is given, and the
     * other two sets are used when a caller asks for images or videos.
     */
    private val supportFileTypeAllSet = setOf("png", "jpg", "jpeg", "mp4")
    private val supportFileTypeImageSet = setOf("png", "jpg", "jpeg")
    private val supportFileTypeVideoSet = setOf("mp4")

    /**
     * The query and fragment are ignored, so a.zip?v=2 still counts as zip. This check reads only
     * the URL, never file content.
     */
    fun isZipResourceUrl(url: String): Boolean = getUrlPathExtension(url).equals("zip", ignoreCase = true)

    /**
     * The URL itself serves as the storage key here.
     */
    fun getDownloadTargetFilePath(context: Context, dType: FcrVirtualBackgroundDownloadFileType, url: String, downloadingOrFinal: Int) =
        getDownloadTargetFilePath(context.cacheDir.absolutePath, dType, url, downloadingOrFinal)

    /**
     * downloadingOrFinal picks the suffix: 0 gives .temp, 1 gives .zip, and anything else throws.
     * The %s slot is filled last with the folder chosen by dType. For example, cacheDirPath /c
     * with IMAGE and 0 gives /c/virtualBackgroundDownload/virtual_bg_images/<hash>.temp.
     */
    fun getDownloadTargetFilePath(cacheDirPath: String, dType: FcrVirtualBackgroundDownloadFileType, storageKey: String, downloadingOrFinal: Int): String {
        if (downloadingOrFinal != 0 && downloadingOrFinal != 1) {
            throw IllegalArgumentException("downloadingOrFinal must be 0 or 1")
        }
        val pathBase = "$cacheDirPath${File.separator}virtualBackgroundDownload${File.separator}%s${File.separator}${FcrHashUtil.md5(storageKey)}${if (downloadingOrFinal == 0) ".temp" else ".zip"}"
        val fileSuffix = when (dType) {
            FcrVirtualBackgroundDownloadFileType.VIDEO -> VIRTUAL_BG_VIDEOS
            FcrVirtualBackgroundDownloadFileType.IMAGE -> VIRTUAL_BG_IMAGES
        }
        return pathBase.format(fileSuffix)
    }

    fun getUnzipFileDest(
        context: Context,
        dType: FcrVirtualBackgroundDownloadFileType,
        url: String
    ): String = getUnzipFileDest(context.dataDir.absolutePath, dType, url)

    fun getUnzipFileDest(
        dataDirPath: String,
        dType: FcrVirtualBackgroundDownloadFileType,
        storageKey: String
    ): String {
        // This is built like the download path but rooted in the data dir under fcr_scene, with no
        // suffix, so it names a folder. For example, VIDEO gives
        // /d/fcr_scene/virtual_bg_videos/<hash>.
        val destBase = "$dataDirPath${File.separator}fcr_scene${File.separator}%s${File.separator}${FcrHashUtil.md5(storageKey)}"
        return when (dType) {
            FcrVirtualBackgroundDownloadFileType.VIDEO -> destBase.format(VIRTUAL_BG_VIDEOS)
            FcrVirtualBackgroundDownloadFileType.IMAGE -> destBase.format(VIRTUAL_BG_IMAGES)
        }
    }

    /**
     * Uses the URL both for the extension and as the storage key.
     */
    fun getLocalFileDest(
        context: Context,
        dType: FcrVirtualBackgroundDownloadFileType,
        url: String
    ): String = getLocalFileDest(context, dType, url, url)

    fun getLocalFileDest(
        context: Context,
        dType: FcrVirtualBackgroundDownloadFileType,
        url: String,
        storageKey: String
    ): String = getLocalFileDest(context.dataDir.absolutePath, dType, url, storageKey)

    fun getLocalFileDest(
        dataDirPath: String,
        dType: FcrVirtualBackgroundDownloadFileType,
        url: String,
        storageKey: String
    ): String {
        // The extension comes from the URL but the folder comes from storageKey, so two calls
        // agree only when both match. A URL with no extension falls back to mp4 for VIDEO or png
        // for IMAGE. For example, IMAGE with .../bg?x=1 gives <dest>/resource.png.
        val extension = getUrlPathExtension(url).lowercase()
        val safeExtension = if (extension.isBlank()) {
            when (dType) {
                FcrVirtualBackgroundDownloadFileType.VIDEO -> "mp4"
                FcrVirtualBackgroundDownloadFileType.IMAGE -> "png"
            }
        } else {
            extension
        }
        return "${getUnzipFileDest(dataDirPath, dType, storageKey)}${File.separator}resource.$safeExtension"
    }

    private fun getUrlPathExtension(url: String): String {
        // Cuts off the query, then the fragment, then everything up to the last slash, so a dot in
        // the host or a folder name is never read. For example, a/b.MP4?v=1#top yields MP4, and a
        // name without a dot yields an empty string.
        val path = url.substringBefore('?').substringBefore('#')
        return path.substringAfterLast('/').substringAfterLast('.', "")
    }

    fun getDownloadedVirtualBackgrounds(
        dataDirPath: String,
        dType: FcrVirtualBackgroundDownloadFileType,
        url: String,
        storageKey: String
    ): List<String> {
        // A single downloaded file at resource.<ext> takes priority over any unpacked contents and
        // is returned alone.
        val singleFile = File(getLocalFileDest(dataDirPath, dType, url, storageKey))
        if (isSupportedResourceFile(singleFile, dType)) {
            return listOf(singleFile.absolutePath)
        }

        val dest = getUnzipFileDest(dataDirPath, dType, storageKey)
        var directory: File? = null
        // Otherwise the hash folder is used if it directly holds a supported file. Failing that,
        // its first visible subfolder is tried, which covers archives whose files sit inside one
        // top folder.
        if (directorySupportFileType(dest)) {
            directory = File(dest)
        } else {
            val subDirectory = File(dest).listFiles()
                ?.firstOrNull { it.isDirectory && !it.isHidden }
            if (subDirectory != null && directorySupportFileType(subDirectory.absolutePath)) {
                directory = subDirectory
            }
        }
        // Hidden entries are dropped and each file is filtered by dType. A folder chosen for
        // holding videos can therefore still give an empty list for IMAGE.
        directory?.listFiles()?.filterNot { it.isHidden }?.let { list -> return when (dType) {
            FcrVirtualBackgroundDownloadFileType.VIDEO -> list.filter { isSupportedResourceFile(it, dType) }.map { it.absolutePath }
            FcrVirtualBackgroundDownloadFileType.IMAGE -> list.filter { isSupportedResourceFile(it, dType) }.map { it.absolutePath }
        } }
        // Reached when no folder qualified or the chosen one could not be listed.
        return emptyList()
    }

    fun deleteVirtualBackgroundByStorageKey(
        dataDirPath: String,
        dType: FcrVirtualBackgroundDownloadFileType,
        storageKey: String
    ) {
        // Removes the whole hash folder, covering both a single resource file and unpacked
        // content.
        val file = File(getUnzipFileDest(dataDirPath, dType, storageKey))
        if (file.exists()) {
            file.deleteRecursively()
        }
    }

    fun deleteVirtualBackgroundDownloadCacheByStorageKey(
        cacheDirPath: String,
        dType: FcrVirtualBackgroundDownloadFileType,
        storageKey: String
    ) {
        // Deletes both the in-progress .temp file and the finished .zip for the key, skipping any
        // that do not exist.
        listOf(0, 1).forEach { downloadingOrFinal ->
            val file = File(getDownloadTargetFilePath(cacheDirPath, dType, storageKey, downloadingOrFinal))
            if (file.exists()) {
                file.delete()
            }
        }
    }

    /**
     * True once any visible file in the folder passes the type-agnostic check. A missing or
     * unreadable folder gives false because listFiles returns null.
     */
    private fun directorySupportFileType(dest: String): Boolean = File(dest).listFiles()?.firstOrNull {
        !it.isHidden && isSupportedResourceFile(it, null)
    }?.exists() ?: false

    fun isSupportedResourceFile(
        file: File,
        dType: FcrVirtualBackgroundDownloadFileType? = null
    ): Boolean {
        // Missing paths, folders and hidden files fail here, before any read.
        if (!file.exists() || !file.isFile || file.isHidden) return false
        val extension = file.extension.lowercase()
        // A null dType accepts any of the four extensions, while a given type limits the check to
        // its own set, so a .mp4 file is rejected for IMAGE.
        val extensionMatched = when (dType) {
            null -> extension in supportFileTypeAllSet
            FcrVirtualBackgroundDownloadFileType.IMAGE -> extension in supportFileTypeImageSet
            FcrVirtualBackgroundDownloadFileType.VIDEO -> extension in supportFileTypeVideoSet
        }
        if (!extensionMatched) return false
        // The extension alone is not trusted; the file content must match its magic bytes.
        return when (extension) {
            in supportFileTypeImageSet -> hasImageSignature(file)
            in supportFileTypeVideoSet -> hasMp4Signature(file)
            else -> false
        }
    }

    private fun hasImageSignature(file: File): Boolean {
        val header = readHeader(file, 12)
        // A header shorter than eight bytes cannot pass the PNG test, and one shorter than three
        // cannot pass the JPEG test. Either match is enough whichever of png, jpg or jpeg the
        // extension is.
        val isPng = header.size >= 8 &&
            header[0] == 0x89.toByte() &&
            header[1] == 0x50.toByte() &&
            header[2] == 0x4E.toByte() &&
            header[3] == 0x47.toByte() &&
            header[4] == 0x0D.toByte() &&
            header[5] == 0x0A.toByte() &&
            header[6] == 0x1A.toByte() &&
            header[7] == 0x0A.toByte()
        val isJpeg = header.size >= 3 &&
            header[0] == 0xFF.toByte() &&
            header[1] == 0xD8.toByte() &&
            header[2] == 0xFF.toByte()
        return isPng || isJpeg
    }

    // MP4 files carry the "ftyp" box type at bytes 4..7.
    private fun hasMp4Signature(file: File): Boolean {
        // Only eight of the twelve bytes read are checked, and files shorter than eight bytes
        // fail.
        val header = readHeader(file, 12)
        return header.size >= 8 &&
            header[4] == 0x66.toByte() &&
            header[5] == 0x74.toByte() &&
            header[6] == 0x79.toByte() &&
            header[7] == 0x70.toByte()
    }

    /**
     * A single read fills at most size bytes and may return fewer, so the copy is trimmed to the
     * count actually read. End of file or any error yields an empty array, which makes every
     * signature check fail.
     */
    private fun readHeader(file: File, size: Int): ByteArray = try {
        FileInputStream(file).use { inputStream ->
            val buffer = ByteArray(size)
            val count = inputStream.read(buffer)
            if (count <= 0) ByteArray(0) else buffer.copyOf(count)
        }
    } catch (_: Throwable) {
        ByteArray(0)
    }
}

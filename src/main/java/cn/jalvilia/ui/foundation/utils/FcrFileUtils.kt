/*
 * File work for downloaded and bundled resources: copying assets into a directory, moving a
 * file, deleting a directory tree and unpacking a zip. Unpacking runs on one worker thread, in
 * order, and calls back when an archive is done; endDownload drops the work still queued when
 * the scene closes.
 */
package cn.jalvilia.ui.foundation.utils

import android.content.Context
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.zip.ZipInputStream

object FcrFileUtils {

    private const val TAG = "FcrFileUtils"

    private var unzipExecutor: ExecutorService? = null

    /**
     * Copies the asset at assetPath into destDir under its own name. When assetPath is a
     * directory, its content is copied into destDir, sub-directories included. A file already
     * at the destination is overwritten.
     */
    fun copyFilesFromAssets(context: Context, assetPath: String, destDir: String) {
        val assets = context.assets
        try {
            val children = assets.list(assetPath)
            if (!children.isNullOrEmpty()) {
                children.forEach { child ->
                    val childDest = File(destDir, child)
                    val childPath = "$assetPath${File.separator}$child"
                    if (assets.list(childPath).isNullOrEmpty()) {
                        copyAssetFile(context, childPath, childDest)
                    } else {
                        copyFilesFromAssets(context, childPath, childDest.absolutePath)
                    }
                }
            } else {
                copyAssetFile(context, assetPath, File(destDir, File(assetPath).name))
            }
        } catch (e: IOException) {
            Log.e(TAG, "copy assets $assetPath to $destDir failed: ${e.message}")
        }
    }

    private fun copyAssetFile(context: Context, assetPath: String, dest: File) {
        dest.parentFile?.mkdirs()
        context.assets.open(assetPath).use { input ->
            FileOutputStream(dest).use { output -> input.copyTo(output) }
        }
    }

    /**
     * Moves from to to, creating the target's parent directory and replacing an existing target.
     * Falls back to copy and delete when a rename is not possible (another file system, say).
     */
    fun moveFile(from: String, to: String): Boolean {
        val source = File(from)
        if (!source.exists()) {
            return false
        }
        val target = File(to)
        if (source.absolutePath == target.absolutePath) {
            return true
        }
        target.parentFile?.mkdirs()
        if (target.exists()) {
            target.deleteRecursively()
        }
        if (source.renameTo(target)) {
            return true
        }
        return try {
            source.copyRecursively(target, overwrite = true)
            source.deleteRecursively()
            true
        } catch (e: IOException) {
            Log.e(TAG, "move $from to $to failed: ${e.message}")
            false
        }
    }

    fun deleteDirectory(dir: File): Boolean {
        return !dir.exists() || dir.deleteRecursively()
    }

    /**
     * Unpacks zipPath into destDir on the worker thread, then calls onComplete there. Existing
     * files are replaced when overwrite is true and kept otherwise. fileType only labels the
     * work in the log. Entries that would land outside destDir are skipped. A broken archive is
     * logged and onComplete is not called.
     */
    fun unzip(zipPath: String, destDir: String, overwrite: Boolean, fileType: Any?, onComplete: () -> Unit) {
        val executor = synchronized(this) {
            unzipExecutor ?: Executors.newSingleThreadExecutor().also { unzipExecutor = it }
        }
        executor.execute {
            if (unzipNow(zipPath, destDir, overwrite)) {
                onComplete()
            } else {
                Log.e(TAG, "unzip $fileType $zipPath failed")
            }
        }
    }

    private fun unzipNow(zipPath: String, destDir: String, overwrite: Boolean): Boolean {
        val root = File(destDir)
        root.mkdirs()
        val rootPath = root.canonicalPath + File.separator
        return try {
            ZipInputStream(File(zipPath).inputStream().buffered()).use { zip ->
                var entry = zip.nextEntry
                while (entry != null) {
                    if (Thread.currentThread().isInterrupted) {
                        return false
                    }
                    val out = File(root, entry.name)
                    if (out.canonicalPath.startsWith(rootPath)) {
                        if (entry.isDirectory) {
                            out.mkdirs()
                        } else if (overwrite || !out.exists()) {
                            out.parentFile?.mkdirs()
                            FileOutputStream(out).use { zip.copyTo(it) }
                        }
                    }
                    zip.closeEntry()
                    entry = zip.nextEntry
                }
            }
            true
        } catch (e: IOException) {
            Log.e(TAG, "unzip $zipPath failed: ${e.message}")
            false
        }
    }

    /**
     * Stops the unpack work of the closing scene: the running archive is interrupted and queued
     * ones are dropped. The next unzip starts a new worker.
     */
    fun endDownload() {
        val executor = synchronized(this) {
            unzipExecutor.also { unzipExecutor = null }
        }
        executor?.shutdownNow()
    }
}

/*
 * Builds paths for sound-effect files, each named by the MD5 of its URL. Downloads and unpacking
 * use cacheDir/soundEffectAudioDownload, and finished files go to dataDir/fcr_scene/sound_effects.
 * getBuiltinFile searches cacheDir/sound_effects by name.
 */
package cn.jalvilia.component.sound.download

import android.content.Context

import io.agora.agoracore.core2.utils.FcrHashUtil

import java.io.File

object FcrSoundEffectAudioDownloadUtils {

    private const val TAG = "FcrSoundEffectAudioDownload"

    /**
     * Gives cacheDir/soundEffectAudioDownload/<md5 of url>.temp, so each URL has one temp file
     * that is reused across attempts.
     */
    fun getDownloadTempFilePath(context: Context, url: String): String {
        return context.cacheDir.absolutePath + File.separator + "soundEffectAudioDownload" + File.separator + FcrHashUtil.md5(
            url
        ) + ".temp"
    }

    fun getTempUnZipDir(context: Context, dirname: String): String {
        return context.cacheDir.absolutePath + File.separator + "soundEffectAudioDownload" + File.separator + "temp" + File.separator + dirname
    }

    /**
     * The final file has no extension, only the URL's MD5, so callers must know its format.
     */
    fun getLocalFilePath(context: Context, url: String): String {
        return context.dataDir.absolutePath + File.separator + "fcr_scene" + File.separator + "sound_effects" + File.separator + FcrHashUtil.md5(
            url
        )
    }

    /**
     * Returns the non-hidden entry with the shortest name that contains keyword, so "connected"
     * finds connected.wav before disconnected.wav. Returns null if the directory is missing or
     * nothing matches.
     */
    fun getBuiltinFile(context: Context, keyword: String): String? {
        // 找到cacheDir path
        val filePath = context.cacheDir.path + File.separator + "sound_effects"
        // 遍历filePath下的所有文件，判断文件名是否包含[keyword]字符串
        val file = File(filePath)
        val files = file.listFiles()?.sortedBy { it.name.length }
        files?.forEach {
            if (it.name.contains(keyword) && !it.isHidden) {
                return it.absolutePath
            }
        }
        return null
    }
}

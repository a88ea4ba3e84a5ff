/*
 * Contract for sound-effect loading: decide whether a URL needs downloading, and start that
 * download.
 */
package cn.jalvilia.component.sound.download

import cn.jalvilia.scene.FcrUISoundEffectAudios

interface ISoundEffectAudioManager {

    /**
     * 下载音效文件，得注意：downloadTask有多个，需要维护这多个状态
     * */
    fun with(soundEffectAudios: FcrUISoundEffectAudios?)

    fun isNeedDownload(url: String): Boolean

    fun download(url: String)
}

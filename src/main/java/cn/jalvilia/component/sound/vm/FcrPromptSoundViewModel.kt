/*
 * Plays short prompt sounds for room events, choosing a remote, cached or built-in audio file for
 * each event keyword. init must run first: it builds the player and the download manager, fills
 * the keyword-to-URL map from the optional audio config, and hands that config (or null) to the
 * manager, which also copies the built-in sounds.
 * playSound resolves a keyword through the map and the download cache before passing a file path
 * to the player, and onCleared releases both helpers.
 */
package cn.jalvilia.component.sound.vm

import android.content.Context
import androidx.collection.ArrayMap
import androidx.lifecycle.ViewModel
import cn.jalvilia.component.more.manager.FcrSettingManager
import cn.jalvilia.component.sound.download.FcrSoundEffectAudioDownloadUtils
import cn.jalvilia.component.sound.download.FcrSoundEffectAudioManager
import cn.jalvilia.component.sound.player.SoundPlayList
import cn.jalvilia.scene.FcrUISoundEffectAudios
import java.io.File

class FcrPromptSoundViewModel : ViewModel() {

    companion object {
        const val fileDirName: String = "sound_effects"

        //加入房间
        const val CONNECTEDSOUND: String = "connected"

        //离开房间
        const val DISCONNECTEDSOUND: String = "disconnected"

        //有人加入房间
        const val JOINROOMSOUND: String = "remote_user_joined"

        //        有新的公开聊天消息
        const val RECIVEMESSAGE: String = "incomming_message"

        //有新的私聊消息
        const val RECIVEPRIVATEMESSAGE: String = "incomming_private_message"

        //录制开始
        const val RECORDSTARTSUCCESSSOUND: String = "recording_started"

        //屏幕分享开始
        const val SCREESHARESTARTSOUND: String = "screen_sharing_started"

        //白板开始
        const val BOARDSHARESTARTSOUND: String = "board_sharing_started"

        //扬声器测试
        const val SPEAKER_TEST: String = "speaker_test"
    }

    private lateinit var mSoundPlayList: SoundPlayList

    /**
     * Maps keywords from the companion constants to configured URLs or paths. Only the user-join,
     * cloud-recording and speaker-test keys are ever filled, so every other keyword resolves to
     * its built-in file.
     */
    private val soundMap = ArrayMap<String, String?>()

    private lateinit var soundEffectAudioManager: FcrSoundEffectAudioManager
    fun playSound(context: Context, keyword: String) {
        // This one setting gates every keyword, not only the join sound.
        if (!FcrSettingManager.uiSettingConfig.general.enableJoinSound) {
            return
        }

        // 获取文件路径
        var audioUrl = soundMap[keyword] ?: ""

        if (audioUrl.startsWith("http")) {
            // A remote file that still needs downloading starts the download, and this call plays
            // nothing.
            if (soundEffectAudioManager.isNeedDownload(audioUrl)) {
                soundEffectAudioManager.download(audioUrl)
                return
            }
            audioUrl = FcrSoundEffectAudioDownloadUtils.getLocalFilePath(context, audioUrl)
        }
        var fileName = audioUrl
        // An unknown keyword gives an empty path, which fails this check and falls back to the
        // keyword's built-in file. If there is no built-in file, nothing plays.
        if (!File(fileName).exists()) {
            fileName = FcrSoundEffectAudioDownloadUtils.getBuiltinFile(context, keyword)
                ?: return
        }
        mSoundPlayList.play(fileName)
    }

    fun init(context: Context, soundEffectAudios: FcrUISoundEffectAudios?, timeInterval: Int) {
        // The interval arrives in seconds and is passed on in milliseconds, so 3 becomes 3000L.
        mSoundPlayList = SoundPlayList(context, timeInterval * 1000L)
        soundEffectAudioManager = FcrSoundEffectAudioManager(context.applicationContext)
        if (soundEffectAudios != null) {
            soundMap[JOINROOMSOUND] = soundEffectAudios.userJoin
            soundMap[RECORDSTARTSUCCESSSOUND] = soundEffectAudios.cloudRecording
            soundMap[SPEAKER_TEST] = soundEffectAudios.speakTest
        }
        // Also without a host config: this copies the built-in sounds out of the assets.
        soundEffectAudioManager.with(soundEffectAudios)

    }

    override fun onCleared() {
        super.onCleared()
        mSoundPlayList.release()
        soundEffectAudioManager.release()
    }

}

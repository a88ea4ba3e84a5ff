/*
 * Plays one short sound through a MediaPlayer created on first use. Each play call resets the
 * player, loads the given path or URL, and starts it once it is prepared; a source that cannot be
 * loaded is logged and skipped. onEnd runs when the sound ends or does not play. stop halts any
 * running sound, and release frees the MediaPlayer.
 */
package cn.jalvilia.component.sound.player

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer

import cn.jalvilia.log.LogX

class PodMediaPlayer(val context: Context, private val onEnd: () -> Unit) : IPodPlayer {

    private var mediaPlayer: MediaPlayer? = null

    override fun play(url: String) {
        val player = mediaPlayer ?: MediaPlayer().also { mediaPlayer = it }
        try {
            player.reset()
            player.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()
            )
            player.setDataSource(url)
            player.setOnPreparedListener { it.start() }
            player.setOnCompletionListener { onEnd() }
            player.prepareAsync()
        } catch (e: Exception) {
            LogX.e("PodMediaPlayer", "play $url failed: ${e.message}")
            onEnd()
        }
    }

    override fun stop() {
        mediaPlayer?.let {
            it.setOnPreparedListener(null)
            if (it.isPlaying) it.stop()
        }
    }

    override fun release() {
        mediaPlayer?.release()
        mediaPlayer = null
    }
}

/*
 * Plays sounds by URL, keeping one player and one FcrTickTack per URL, both created on first use.
 * Every play call first needs audio focus, which is abandoned again when the sound ends or nothing
 * plays, and any focus loss stops all players and abandons it. Calling release abandons focus,
 * then stops and releases every player.
 */
package cn.jalvilia.component.sound.player

import android.content.Context
import android.media.AudioManager
import android.util.ArrayMap

import cn.jalvilia.utils.FcrTickTack

class SoundPlayList(val context: Context, val timeInterval:Long = 15000) {

    private val players = ArrayMap<String, IPodPlayer>()

    private val tickTacks = ArrayMap<String, FcrTickTack>()

    private val audioFocusChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK, //短暂失去焦点,可声音闪避
            AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ->{
                players.forEach {
                    it.value.stop()
                }
                audioFocus.abandonAudioFocus()
            }
            else -> {

            }
        }
    }

    private val audioFocus: IAudioFocus = AudioFocusImpl(context, audioFocusChangeListener)

    fun play(url: String) {
        if (url.isEmpty()) return
        if (audioFocus.requestAudioFocus() != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) return
        val tickTack = tickTacks[url] ?: FcrTickTack(timeInterval).apply {
            tickTacks[url] = this
        }
        // The URL's FcrTickTack, built with timeInterval, decides whether this call plays. If
        // needToNotify is false, nothing plays, so the focus just requested is abandoned again.
        if (tickTack.needToNotify()) {
            val player = players[url] ?: PodMediaPlayer(context) { audioFocus.abandonAudioFocus() }.apply {
                players[url] = this
            }
            player.play(url)
        } else {
            audioFocus.abandonAudioFocus()
        }
    }

    fun release() {
        audioFocus.abandonAudioFocus()
        players.forEach {
            it.value.stop()
            it.value.release()
        }
    }

}

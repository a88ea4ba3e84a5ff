/*
 * Contract for requesting and giving up audio focus for playback.
 */
package cn.jalvilia.component.sound.player

interface IAudioFocus {
    /**
     * return android.media.AudioManager.AUDIOFOCUS_REQUEST_GRANTED:表示成功
     */
    fun requestAudioFocus():Int

    fun abandonAudioFocus()
}

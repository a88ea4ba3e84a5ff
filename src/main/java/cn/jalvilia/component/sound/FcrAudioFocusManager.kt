/*
 * Wraps the Android AudioManager to request and abandon audio focus. On Android O and later it
 * uses the AudioFocusRequest API, and below that the older listener-based call. The instance
 * registers itself as the system focus listener and forwards every change to an optional app
 * listener. The O path keeps the built request so releaseAudioFocus can abandon that same object,
 * so each requestFocus should be paired with releaseAudioFocus.
 */
package cn.jalvilia.component.sound

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import androidx.annotation.RequiresApi

/**
 * 理论上项目内 AudioManager 的所有调用都应该放这里
 */
class FcrAudioFocusManager (context: Context) : AudioManager.OnAudioFocusChangeListener {
    /**
     * App-facing callback kept apart from AudioManager's interface; it receives the raw
     * focusChange codes unchanged.
     */
    interface OnAudioFocusChangeListener {
        fun onAudioFocusChange(focusChange: Int)
    }
    /**
     * Only read on Android O and later; the older path ignores these values.
     */
    data class RequestParams(
        /**Audio usage describes what the user is doing when this audio is played.
         * see: [AudioAttributes.Builder.setUsage]*/
        var usage: Int,
        /**Audio content type describes the kind of sound produced by the stream.
         * see: [AudioAttributes.Builder.setContentType]*/
        var contentType: Int,
        /**AudioManager focus gain type, Used to describe the audio focus request type.
         * see: [AudioFocusRequest.Builder.AudioFocusRequest.Builder]*/
        var focusGain: Int,
        var willPauseWhenDucked: Boolean = false
    ) {
        companion object {
            /**
             * Notification usage, sonification content and transient may-duck gain;
             * willPauseWhenDucked keeps its false default.
             */
            val REQUEST_MUSIC = RequestParams(
                usage = AudioAttributes.USAGE_NOTIFICATION,
                contentType = AudioAttributes.CONTENT_TYPE_SONIFICATION,
                focusGain = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK,
            )
        }
    }

    private val mAudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * Kept so releaseAudioFocus can abandon the same request; null means no O-style request is
     * held.
     */
    private var mFocusRequest: AudioFocusRequest? = null
    private var mAudioAttributes: AudioAttributes? = null
    private var mAudioFocusChangeListener: OnAudioFocusChangeListener? = null
    /**
     * Returns the AudioManager result code, such as AUDIOFOCUS_REQUEST_GRANTED when focus is
     * given.
     */
    fun requestFocus(
        requestParams: RequestParams
    ): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requestFocusO(requestParams)
        } else {
            requestFocusOther()
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun requestFocusO(
        requestParams: RequestParams
    ): Int {
        // Each call builds a new request and overwrites the stored one, so a second request before
        // release replaces the reference to the first.
        mAudioAttributes = AudioAttributes.Builder()
            .setUsage(requestParams.usage)
            .setContentType(requestParams.contentType)
            .build()
        mFocusRequest = AudioFocusRequest.Builder(requestParams.focusGain)
            .setAudioAttributes(mAudioAttributes!!)
            .setWillPauseWhenDucked(requestParams.willPauseWhenDucked)
            .setOnAudioFocusChangeListener(this)
            .build()
        return mAudioManager.requestAudioFocus(mFocusRequest!!)
    }

    /**
     * Uses a fixed notification stream and transient may-duck hint, whatever parameters were
     * passed to requestFocus.
     */
    private fun requestFocusOther(): Int {
        return mAudioManager.requestAudioFocus(
            /* l = */
            this,
            /* streamType = */
            AudioManager.STREAM_NOTIFICATION,
            /* durationHint = */
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK
        )
    }

    override fun onAudioFocusChange(focusChange: Int) {
        mAudioFocusChangeListener?.onAudioFocusChange(focusChange)
    }

    /**
     * On O and later it does nothing when no request is held, and it clears the reference after
     * abandoning; below O it always abandons by listener.
     */
    fun releaseAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mFocusRequest != null) {
                mAudioManager.abandonAudioFocusRequest(mFocusRequest!!)
                mFocusRequest = null
            }
        } else {
            mAudioManager.abandonAudioFocus(this)
        }
    }

    /**
     * Passing null stops forwarding; focus changes still arrive but are dropped.
     */
    fun setOnAudioFocusChangeListener(listener: OnAudioFocusChangeListener?) {
        mAudioFocusChangeListener = listener
    }
}

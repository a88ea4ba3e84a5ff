/*
 * Requests and releases transient audio focus for short notification sounds, choosing the
 * AudioManager call by platform level. On Android O and later it builds an AudioFocusRequest with
 * notification usage, sonification content and may-duck gain. It keeps that request in
 * mFocusRequest so abandonAudioFocus can hand the same object back. Older releases use the
 * stream-based request and abandon by listener. The given listener gets focus changes on both
 * paths.
 */
package cn.jalvilia.component.sound.player

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build

import androidx.annotation.RequiresApi

class AudioFocusImpl(context: Context, val listener: AudioManager.OnAudioFocusChangeListener) : IAudioFocus {
    private val mAudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var mFocusRequest: AudioFocusRequest? = null
    private var mAudioAttributes: AudioAttributes? = null

    companion object {
        private val REQUEST_MUSIC = RequestParams(
                AudioAttributes.USAGE_NOTIFICATION, AudioAttributes.CONTENT_TYPE_SONIFICATION,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
    }

    private data class RequestParams(var usage: Int, var contentType: Int, var focusGain: Int, var willPauseWhenDucked: Boolean = false)

    @RequiresApi(value = Build.VERSION_CODES.O)
    private fun requestFocusO(requestParams: RequestParams): Int {
        mAudioAttributes = AudioAttributes.Builder().setUsage(requestParams.usage).setContentType(requestParams.contentType).build()
        mFocusRequest = AudioFocusRequest.Builder(requestParams.focusGain).setAudioAttributes(mAudioAttributes!!)
                .setWillPauseWhenDucked(requestParams.willPauseWhenDucked)
                .setOnAudioFocusChangeListener(listener)
                .build()
        return mAudioManager.requestAudioFocus(mFocusRequest!!)
    }

    private fun requestFocusOther(): Int {
        return mAudioManager.requestAudioFocus(listener, AudioManager.STREAM_NOTIFICATION, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
    }

    override fun requestAudioFocus(): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requestFocusO(REQUEST_MUSIC)
        } else {
            requestFocusOther()
        }
    }

    override fun abandonAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A null mFocusRequest means nothing was requested or it was already abandoned, so
            // repeated calls do nothing.
            mFocusRequest?.let {
                mAudioManager.abandonAudioFocusRequest(it)
                mFocusRequest = null
            }
        } else {
            mAudioManager.abandonAudioFocus(listener)
        }
    }
}

/*
 * Tracks whether someone is speaking from repeated speech() calls and reports the changes to a
 * listener. Each call restarts one coroutine timer on the main scope, and if no new call comes
 * within silenceThreshold milliseconds the flag is cleared and silence is reported.
 */
package cn.jalvilia.interpreter.helper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FcrSoundDetector(
    private val silenceThreshold: Long = SILENCE_THRESHOLD,
    private val listener: FcrOnFcrSilentDetectorListener
) {

    companion object {
        const val SILENCE_THRESHOLD = 6000L // 6s
    }

    private val mainScope = MainScope()
    private var job : Job? = null
    private var isSpeaking = false

    /**
     * Sound is reported only on the first call after silence, so a burst of calls gives one
     * onSoundDetected, but every call pushes the deadline back: with the 6000 ms default, calls at
     * 0 s and 4 s give silence at 10 s.
     */
    fun speech() {
        if (!isSpeaking) {
            isSpeaking = true
            listener.onSoundDetected()
        }
        resetTimer()
    }

    /**
     * Cancelling the pending timer keeps onSilenceDetected from firing after onDetectorStopped.
     */
    fun stopDetector() {
        job?.cancel()
        isSpeaking = false
        listener.onDetectorStopped()
    }

    fun isSpeaking(): Boolean {
        return isSpeaking
    }

    // Restarts the silence countdown; silence is reported once it elapses without new speech
    private fun resetTimer() {
        job?.cancel()
        job = mainScope.launch {
            delay(silenceThreshold)
            isSpeaking = false
            listener.onSilenceDetected()
        }
    }

    interface FcrOnFcrSilentDetectorListener {
        fun onSoundDetected() {}
        fun onSilenceDetected() {}
        fun onDetectorStopped() {}
    }

}

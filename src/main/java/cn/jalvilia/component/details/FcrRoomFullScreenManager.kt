/*
 * Holds one process-wide full-screen flag for the room and pushes each change to registered
 * listeners. notifyRoomFullScreenSwitch toggles the flag. Entering full screen cancels the timer,
 * and leaving it restarts the timer. When the timer fires on the main dispatcher after 4000 ms, it
 * turns full screen back on. Setting enable to false forces the flag off. Changing renderType
 * notifies listeners only when isVideo changes.
 */
package cn.jalvilia.component.details

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object FcrRoomFullScreenManager {

    private var job: Job? = null

    var isFullScreen: Boolean = false

    // 延迟多久后自动切换为全屏（毫秒）
    private var HIDDEN_TIME = 4000L

    private val scope = CoroutineScope(Dispatchers.Main)

    const val RENDER_AUDIO = 1
    const val RENDER_VIDEO = 2
    const val RENDER_SHARING = 3
    const val RENDER_BOARD = 4

    var renderType = RENDER_AUDIO
        set(value) {
            // Video-ness is compared before and after the change. Going from RENDER_SHARING to
            // RENDER_BOARD sends nothing, while going from RENDER_AUDIO to RENDER_VIDEO re-sends
            // the unchanged flag.
            val old = isVideo()
            field = value
            if (old != isVideo()) {
                this.listeners.forEach {
                    it.onRoomFullScreenChanged(isFullScreen)
                }
            }
        }

    var enable: Boolean = true
        set(value) {
            field = value
            if (!value && isFullScreen) {
                isFullScreen = false
                notifyRoomFullScreenChanged()
            }
        }

    fun register(listener: OnRoomFullScreenListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun unRegister(listener: OnRoomFullScreenListener) {
        listeners.remove(listener)
    }

    interface OnRoomFullScreenListener {
        fun onRoomFullScreenChanged(isFullScreen: Boolean)
    }

    private val listeners = ArrayList<OnRoomFullScreenListener>()

    fun reset() {
        // Listeners are cleared first, so the renderType reset below notifies nobody.
        listeners.clear()
        renderType = RENDER_AUDIO
        isFullScreen = false
        stopJob()
    }

    fun notifyRoomFullScreenSwitch() {
        // With enable false the result is always false, which still calls startJob. startJob then
        // returns early because enable is false.
        val newState = if (enable) {
            !isFullScreen
        } else {
            false
        }
        if (newState) {
            stopJob()
        } else {
            startJob()
        }
        if (newState != isFullScreen) {
            isFullScreen = newState
            notifyRoomFullScreenChanged()
        }
    }

    private fun notifyRoomFullScreenChanged() {
        listeners.forEach {
            it.onRoomFullScreenChanged(isFullScreen)
        }
    }

    fun startJob() {
        stopJob()
        // The timer is armed only while enabled and not full screen. When it fires, the switch
        // call turns full screen on.
        if (!enable || isFullScreen) {
            return
        }
        job = scope.launch {
            delay(HIDDEN_TIME)
            notifyRoomFullScreenSwitch()
        }
    }

    private fun stopJob() {
        job?.cancel()
    }


    fun isVideo(): Boolean {
        return when (renderType) {
            RENDER_VIDEO -> true
            RENDER_SHARING -> true
            RENDER_BOARD -> true
            else -> false
        }

    }

}

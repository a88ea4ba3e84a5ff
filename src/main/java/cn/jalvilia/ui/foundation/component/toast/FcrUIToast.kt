/*
 * The scene's toast queue. Messages may be sent from any thread; while processing is on, they are
 * shown one after another on the bound FcrUIToastComponent, each for its own duration, and while
 * it is off they are dropped. Stopping hides the current message and drops the queue.
 */
package cn.jalvilia.ui.foundation.component.toast

import android.os.Handler
import android.os.Looper
import cn.jalvilia.ui.foundation.component.FcrIToast
import java.util.ArrayDeque

class FcrUIToast private constructor() {

    companion object {
        val instance: FcrUIToast by lazy { FcrUIToast() }

        /**
         * Older messages are dropped beyond this, so a burst does not keep the screen busy.
         */
        private const val MAX_QUEUED = 5
    }

    data class Message(val type: FcrIToast.Type, val text: String, val duration: Long)

    /**
     * What puts a message on screen; the component implements it.
     */
    interface Renderer {
        fun showMessage(message: Message)

        fun hideMessage()
    }

    private val handler = Handler(Looper.getMainLooper())
    private val queue = ArrayDeque<Message>()
    private var renderer: Renderer? = null
    private var processing = false
    private var current: Message? = null

    private val finishCurrent = Runnable {
        current = null
        renderer?.hideMessage()
        next()
    }

    fun show(message: Message) {
        handler.post {
            // Outside a running scene nothing is kept, so no stale message shows in the next one.
            // The same text already waiting or on screen is not queued twice.
            if (!processing || current == message || queue.contains(message)) {
                return@post
            }
            queue.addLast(message)
            while (queue.size > MAX_QUEUED) {
                queue.removeFirst()
            }
            next()
        }
    }

    fun startProcessingMessages() {
        runOnMain {
            processing = true
            next()
        }
    }

    fun stopProcessingMessages() {
        runOnMain {
            processing = false
            handler.removeCallbacks(finishCurrent)
            queue.clear()
            current = null
            renderer?.hideMessage()
        }
    }

    internal fun bindRenderer(renderer: Renderer) {
        runOnMain {
            this.renderer = renderer
            next()
        }
    }

    internal fun unbindRenderer(renderer: Renderer) {
        runOnMain {
            if (this.renderer === renderer) {
                this.renderer = null
                handler.removeCallbacks(finishCurrent)
                current = null
            }
        }
    }

    private fun next() {
        val renderer = renderer ?: return
        if (!processing || current != null) {
            return
        }
        val message = queue.pollFirst() ?: return
        current = message
        renderer.showMessage(message)
        handler.postDelayed(finishCurrent, message.duration)
    }

    private fun runOnMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else handler.post(block)
    }
}

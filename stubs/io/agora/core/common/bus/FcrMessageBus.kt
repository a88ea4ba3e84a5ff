/*
 * Stand-in for the SDK's in-process message bus: one bus per name (a room id, or the default bus),
 * each delivering a posted message to the observers added under its key, on the main thread.
 */
package io.agora.core.common.bus

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object FcrMessageBus {
    private const val DEFAULT_NAME = "fcr_default_message_bus"
    private val buses = ConcurrentHashMap<String, FcrInnerMessageBus>()

    val default: FcrInnerMessageBus get() = get(DEFAULT_NAME)

    fun get(name: String): FcrInnerMessageBus = buses.getOrPut(name) { FcrInnerMessageBus(name) }

    class FcrInnerMessageBus(val name: String) {
        private val observers = ConcurrentHashMap<String, CopyOnWriteArrayList<FcrMessageObserver>>()
        private val mainHandler = Handler(Looper.getMainLooper())

        fun addObserver(key: String, observer: FcrMessageObserver) {
            val list = observers.getOrPut(key) { CopyOnWriteArrayList() }
            list.addIfAbsent(observer)
        }

        fun removeObserver(key: String, observer: FcrMessageObserver) {
            observers[key]?.remove(observer)
        }

        /** Delivers at once when posted on the main thread, else hands the delivery to it. */
        fun post(message: FcrMessage) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                deliver(message)
            } else {
                mainHandler.post { deliver(message) }
            }
        }

        private fun deliver(message: FcrMessage) {
            observers[message.key]?.forEach { it.onReceive(message) }
        }
    }
}

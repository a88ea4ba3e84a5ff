/*
 * Tracks which audio streams are currently spotlighted as speakers, holding at most one item that
 * carries a countdown in milliseconds. A main-thread coroutine started at construction ticks every
 * second, subtracting a cycle from each countdown and dropping items once they fall below zero.
 * Calling add again for the current speaker resets its countdown, so an active speaker stays in
 * the pool. Registered callbacks hear about items added through add and items expired by the tick,
 * but not about items removed with delete.
 */
package cn.jalvilia.video.window.remote

import cn.jalvilia.log.LogX
import cn.jalvilia.video.window.model.FcrUIVideoWindowSpeakerSpotlightItem
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FcrUISpeakerSpotlightPool {
    companion object {
        const val TAG = "FcrUISpeakerSpotlightPool"

        private const val CHECK_CYCLE = 1000L

        const val SPOTLIGHT_VOLUME_MIN = 35

        /** 过期时间 **/
        private const val DURATION = 2000L

        private const val DEBUG = false
    }

    /**
     * Capacity of the pool: with one slot, a second speaker is ignored until the first expires or
     * is deleted.
     */
    private val limitedCount: Int = 1

    private val spotlightItems = CopyOnWriteArrayList<FcrUIVideoWindowSpeakerSpotlightItem>()
    /**
     * Read-only view of the same live list, not a snapshot.
     */
    val spotlights: List<FcrUIVideoWindowSpeakerSpotlightItem> = spotlightItems
    private var job: Job? = null

    init {
        startJob()
    }

    private val callbacks = arrayListOf<SpeakerSpotlightPoolCallback>()

    /**
     * Returns without notifying callbacks when it only refreshes an existing item or when the pool
     * is full of other speakers.
     */
    fun add(audioStreamId: String) {

        // When the pool is full, only an existing speaker gets its countdown refreshed
        if (spotlightItems.size >= limitedCount) {
            spotlightItems.firstOrNull { it.audioStreamId == audioStreamId }?.apply {
                countdown = DURATION
            }
            return
        }


        val item = FcrUIVideoWindowSpeakerSpotlightItem(audioStreamId, DURATION)
        spotlightItems.add(0, item)
        callbacks.forEach { it.onSpeakerSpotlightAdded(item) }
    }

    /**
     * Removes silently; no removal callback is fired here.
     */
    fun delete(audioStreamId: String) {
        spotlightItems.firstOrNull { it.audioStreamId == audioStreamId }?.let {
            spotlightItems.remove(it)
        }
    }

    private fun startJob() {
        // Guards against launching a second ticking loop.
        if (job?.isActive == true) {
            return
        }
        LogX.d(TAG, "start job")
        job = MainScope().launch {
            // Example with a 2000 ms lifetime: ticks take it to 1000, then 0, then -1000, when it
            // is removed, so an unrefreshed item lasts two to three seconds.
            while (true) {
                spotlightItems.forEach {
                    it.countdown = it.countdown - CHECK_CYCLE
                }

                val destination = spotlightItems.filter {
                    it.countdown < 0
                }
                destination.forEach {
                    spotlightItems.remove(it)
                    callbacks.forEach { callback -> callback.onSpeakerSpotlightRemoved(it) }
                }

                delay(CHECK_CYCLE)
            }
        }
    }

    /**
     * startJob is private and only runs from init, so once stopped the pool never ticks again and
     * its items no longer expire.
     */
    fun stopJob() {
        job?.cancel()
    }

    fun isSpeakerSpotlight(audioStreamId: String): Boolean {
        return spotlightItems.any {
            audioStreamId == it.audioStreamId
        }
    }

    fun addSpeakerSpotlightCallback(callback: SpeakerSpotlightPoolCallback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    fun removeSpeakerSpotlightCallback(callback: SpeakerSpotlightPoolCallback) {
        callbacks.remove(callback)
    }
}

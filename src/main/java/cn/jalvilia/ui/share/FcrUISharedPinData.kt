/*
 * Holds a room's pinned speaker id, pin pool and listeners; setting pinUserId to a new value
 * notifies each listener, while repeating the current value does nothing.
 */
package cn.jalvilia.ui.share

import cn.jalvilia.video.window.remote.FcrUISpeakerPinPool

data class FcrUISharedPinData constructor(
    private var userId: String? = null,
    val fcrUISpeakerPinPool: FcrUISpeakerPinPool,
    val listener: MutableList<FcrUISharedSpeakerPinListener>
) {

    var pinUserId: String?
        get() {
            return userId
        }
        set(value) {
            if (userId == value) return
            userId = value
            listener.onEach { it.onPinUserChanged(value) }
        }
}

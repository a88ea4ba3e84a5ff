/*
 * Keeps at most one pinned stream id: add replaces any earlier pin, delete removes it, and
 * getPinStreamId returns the current pin or null.
 */
package cn.jalvilia.video.window.remote

class FcrUISpeakerPinPool {

    companion object {
        const val PIN_COUNT = 1
    }

    private val pins = mutableListOf<String>()

    fun add(streamId: String): Boolean {
        pins.clear()
        if (!pins.contains(streamId)) {
            pins.add(streamId)
            return true
        }
        return false
    }

    fun delete(streamId: String): Boolean {
        return pins.remove(streamId)
    }

    fun isPin(streamId: String) = pins.contains(streamId)

    fun getPinStreamId() = pins.getOrNull(0)
}

/*
 * Process-wide map from room id to FcrUISharedPinData; init creates an entry only when absent,
 * keeping existing pins and listeners, and getPinData returns null before init or after release.
 */
package cn.jalvilia.ui.share

import cn.jalvilia.video.window.remote.FcrUISpeakerPinPool

object FcrUISharedSpeakerPinDataSource {

    private val pinMap: MutableMap<String, FcrUISharedPinData> = mutableMapOf()

    fun init(roomId: String) {
        if (pinMap[roomId] == null) {
            pinMap[roomId] = FcrUISharedPinData(
                fcrUISpeakerPinPool = FcrUISpeakerPinPool(),
                listener = mutableListOf()
            )
        }
    }

    fun getPinData(roomId: String): FcrUISharedPinData? {
        return pinMap[roomId]
    }

    fun release(roomId: String? = null) {
        // With no room id, every room's data is dropped.
        if (roomId == null) {
            pinMap.clear()
        } else {
            pinMap.remove(roomId)
        }
    }

}

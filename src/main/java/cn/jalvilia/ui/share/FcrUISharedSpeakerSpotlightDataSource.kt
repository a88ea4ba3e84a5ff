/*
 * Process-wide map from room id to FcrUISpeakerSpotlightPool, created on demand by init and looked
 * up by getSpotlightPool. release calls stopJob on each pool it removes, so a pool's job is
 * stopped before the pool leaves the map.
 */
package cn.jalvilia.ui.share

import cn.jalvilia.video.window.remote.FcrUISpeakerSpotlightPool

object FcrUISharedSpeakerSpotlightDataSource {

    private val speakerSpotlightPoolMap: MutableMap<String, FcrUISpeakerSpotlightPool> = mutableMapOf()


    fun init(roomId: String) {
        if (speakerSpotlightPoolMap[roomId] == null) {
            speakerSpotlightPoolMap[roomId] = FcrUISpeakerSpotlightPool()
        }
    }

    fun getSpotlightPool(roomId: String): FcrUISpeakerSpotlightPool? {
        return speakerSpotlightPoolMap[roomId]
    }

    fun release(roomId: String? = null) {
        // A null room id releases every room.
        if (roomId == null) {
            speakerSpotlightPoolMap.forEach { (t, u) ->
                u.stopJob()
            }
            speakerSpotlightPoolMap.clear()
        } else {
            // An unknown room id makes this and the remove below do nothing.
            speakerSpotlightPoolMap[roomId]?.stopJob()
            speakerSpotlightPoolMap.remove(roomId)
        }
    }

}

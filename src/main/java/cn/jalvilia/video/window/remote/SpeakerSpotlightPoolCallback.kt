/*
 * Callback for speaker spotlight items added to or removed from a pool.
 */
package cn.jalvilia.video.window.remote

import cn.jalvilia.video.window.model.FcrUIVideoWindowSpeakerSpotlightItem

interface SpeakerSpotlightPoolCallback{
    fun onSpeakerSpotlightAdded(spotlightItem: FcrUIVideoWindowSpeakerSpotlightItem)
    fun onSpeakerSpotlightRemoved(spotlightItem: FcrUIVideoWindowSpeakerSpotlightItem)
}

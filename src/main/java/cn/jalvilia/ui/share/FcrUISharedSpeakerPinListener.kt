/*
 * Receives the new pinned user id, possibly null, from FcrUISharedPinData.
 */
package cn.jalvilia.ui.share

interface FcrUISharedSpeakerPinListener {
    fun onPinUserChanged(userId: String?)
}

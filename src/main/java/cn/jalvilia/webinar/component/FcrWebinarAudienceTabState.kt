/*
 * Holds the audience tab state, defaulting to no raised hand, hand enabled, and zero users and
 * chat badge.
 */
package cn.jalvilia.webinar.component

import cn.jalvilia.webinar.tab.FcrAudioOutputDeviceType

data class FcrWebinarAudienceTabState(
    val raiseHanded: Boolean = false,
    val handEnable: Boolean = true,
    val audioOutputDeviceType: Int,
    val userCount: Int = 0,
    val chatBadge: Int = 0,
) {

    fun isAudioOutputDeviceConnected() = audioOutputDeviceType != FcrAudioOutputDeviceType.DEVICE_NONE

}

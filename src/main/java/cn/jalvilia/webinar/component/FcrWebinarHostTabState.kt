/*
 * Holds an immutable snapshot of a webinar host tab's mic and camera flags, audio output device
 * type and zero-defaulted counters.
 */
package cn.jalvilia.webinar.component

import cn.jalvilia.webinar.tab.FcrAudioOutputDeviceType

/**
 * Only audioOutputDeviceType lacks a default, so every constructor call must pass it.
 */
data class FcrWebinarHostTabState(
    val micState: Boolean = false,
    val cameraState: Boolean = false,
    val audioOutputDeviceType: Int,
    val userCount: Int = 0,
    val chatBadge: Int = 0,
    val raiseHandCount: Int = 0,
    val audioPermissionRequestCount: Int = 0,
) {
    // Device type 4 counts as no connected audio output device
    fun isAudioOutputDeviceConnected() =
        audioOutputDeviceType != FcrAudioOutputDeviceType.DEVICE_NONE
}

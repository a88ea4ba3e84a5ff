/*
 * Integer codes for audio output devices, used as keys by the audio tab views.
 */
package cn.jalvilia.webinar.tab

class FcrAudioOutputDeviceType {
    companion object {
        const val DEVICE_SPEAKER = 1
        const val DEVICE_HEAR = 2
        const val DEVICE_HEADPHONE = 3
        const val DEVICE_NONE = 4
        const val DEVICE_MUTE = 5
    }
}

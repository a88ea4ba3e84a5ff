/*
 * What a participant asks the host to be allowed to turn on.
 */
package cn.jalvilia.ui.foundation.component.notify

enum class FcrVideoAudioPermissionRequestType {
    AUDIO,
    VIDEO
}

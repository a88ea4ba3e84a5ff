/*
 * Lists the three states a device connection can report.
 */
package cn.jalvilia.component.audio.data

enum class FcrAudioVideoState {
    CONNECTED,
    DISCONNECTED,
    ERROR
}

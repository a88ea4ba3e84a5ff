/*
 * The shared record of the local devices that FcrUIDeviceStateViewModel keeps: whether the
 * microphone and the camera are open and whether audio output is muted.
 */
package cn.jalvilia.scene.provider

class FcrUIDeviceState {
    var isMicOpen = false
    var isCameraOpen = false
    var isMute = false
}

/*
 * The shared record of the local devices that FcrUIDeviceStateViewModel keeps: whether the
 * microphone and the camera are open and whether audio output is muted. Written in Java because
 * callers use both the property form (isMicOpen = ...) and the getter form (isMicOpen()).
 */
package cn.jalvilia.scene.provider;

public class FcrUIDeviceState {
    private boolean isMicOpen = false;
    private boolean isCameraOpen = false;
    private boolean isMute = false;

    public boolean isMicOpen() {
        return isMicOpen;
    }

    public void setMicOpen(boolean micOpen) {
        isMicOpen = micOpen;
    }

    public boolean isCameraOpen() {
        return isCameraOpen;
    }

    public void setCameraOpen(boolean cameraOpen) {
        isCameraOpen = cameraOpen;
    }

    public boolean isMute() {
        return isMute;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }
}

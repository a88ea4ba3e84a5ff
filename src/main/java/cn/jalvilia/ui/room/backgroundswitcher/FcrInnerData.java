/*
 * The state FcrForegroundBackgroundHelp keeps between switches: the camera state recorded before
 * the app went to the background, and whether the user is in a room. Written in Java because
 * callers use both the property form (cameraOpened = ..., isInRoom) and the getter form
 * (getCameraOpened(), setInRoom(...)).
 */
package cn.jalvilia.ui.room.backgroundswitcher;

public class FcrInnerData {
    private FcrForegroundBackgroundCameraType cameraOpened = FcrForegroundBackgroundCameraType.UN_KNOW;
    private boolean isInRoom = false;

    public FcrForegroundBackgroundCameraType getCameraOpened() {
        return cameraOpened;
    }

    public void setCameraOpened(FcrForegroundBackgroundCameraType cameraOpened) {
        this.cameraOpened = cameraOpened;
    }

    public boolean isInRoom() {
        return isInRoom;
    }

    public void setInRoom(boolean inRoom) {
        isInRoom = inRoom;
    }
}

/*
 * The state FcrForegroundBackgroundHelp keeps between switches: the camera state recorded before
 * the app went to the background, and whether the user is in a room.
 */
package cn.jalvilia.ui.room.backgroundswitcher

class FcrInnerData {
    var cameraOpened = FcrForegroundBackgroundCameraType.UN_KNOW
    var isInRoom = false
}

/*
 * Records the engine's current camera state into the foreground and background data, but only
 * while the user is in the room. This is the flag the camera-opened observer later checks.
 */
package cn.jalvilia.ui.room

import cn.jalvilia.ui.room.backgroundswitcher.FcrForegroundBackgroundCameraType
import cn.jalvilia.ui.room.backgroundswitcher.FcrInnerData

import io.agora.agoracore.core2.bean.FcrDeviceType
import io.agora.agoracore.rte2.pub.bean.AgoraRteMediaSourceState

internal class FcrCameraStateSyncer(
    private val fragment: FcrBaseRoomFragment
) : (FcrInnerData) -> Unit {
    override fun invoke(it: FcrInnerData) {
        if (it.isInRoom) {
            val state =
                fragment.coreEngine.mobileMediaControl.getDeviceState(FcrDeviceType.CAMERA)
            // Only OPEN maps to OPEN. Every other engine state is stored as CLOSE, so the
            // camera-opened observer will not reopen it.
            it.cameraOpened = if (state == AgoraRteMediaSourceState.OPEN) {
                FcrForegroundBackgroundCameraType.OPEN
            } else {
                FcrForegroundBackgroundCameraType.CLOSE
            }
        }
    }
}

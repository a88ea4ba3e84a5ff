/*
 * Asks the given device provider to open the camera for the fragment's room, passing no result
 * callback.
 */
package cn.jalvilia.ui.room

import cn.jalvilia.scene.provider.FcrUIDeviceProvider

import io.agora.agoracore.core2.bean.FcrDeviceType

internal class FcrCameraForegroundOpener(
    private val fragment: FcrBaseRoomFragment
) : (FcrUIDeviceProvider) -> Unit {
    override fun invoke(it: FcrUIDeviceProvider) {
        it.tryOpenDevice(fragment.roomId, FcrDeviceType.CAMERA)
    }
}

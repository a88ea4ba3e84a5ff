/*
 * Asks a device provider scope to open the camera for the fragment's room, and is used as a
 * receiver step within FcrUIDeviceProvider.scope.
 */
package cn.jalvilia.ui.room.base

import cn.jalvilia.scene.provider.FcrUIDeviceProvider
import io.agora.agoracore.core2.bean.FcrDeviceType

internal class OpenCameraInScope(private val fragment: FcrBaseUISceneFragment<*>) {
    operator fun invoke(scope: FcrUIDeviceProvider) {
        scope.tryOpenDevice(fragment.roomId, FcrDeviceType.CAMERA)
    }
}

/*
 * Connects audio through the device provider scope, then opens the microphone for the fragment's
 * room only if preLocalMicrophone was set.
 */
package cn.jalvilia.ui.room.base

import cn.jalvilia.scene.provider.FcrUIDeviceProvider
import io.agora.agoracore.core2.bean.FcrDeviceType

internal class AudioDeviceOpener(private val scope: FcrUIDeviceProvider, private val fragment: FcrBaseUISceneFragment<*>) {
    operator fun invoke() {
        scope.connectAudio()
        if (scope.preLocalMicrophone) {
            scope.tryOpenDevice(fragment.roomId, FcrDeviceType.MICROPHONE)
        }
    }
}

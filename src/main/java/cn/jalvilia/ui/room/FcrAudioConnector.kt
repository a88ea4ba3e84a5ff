/*
 * Wraps a device provider into a no-argument function that connects audio when invoked.
 */
package cn.jalvilia.ui.room

import cn.jalvilia.scene.provider.FcrUIDeviceProvider

internal class FcrAudioConnector(
    private val scope: FcrUIDeviceProvider
) : () -> Unit {
    override fun invoke() {
        scope.connectAudio()
    }
}

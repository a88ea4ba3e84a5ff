/*
 * A function object that, when run with a device provider, asks that provider to pre-connect audio
 * using the owner view's context.
 */
package cn.jalvilia.component.bars.statusbar

import cn.jalvilia.scene.provider.FcrUIDeviceProvider

internal class LocalAudioAction(
    private val owner: FcrStatusBarComponent
) : (FcrUIDeviceProvider) -> Unit {
    override fun invoke(scope: FcrUIDeviceProvider) {
        val context = owner.context
        scope.preConnectAudio(context)
    }
}

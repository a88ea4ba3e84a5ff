/*
 * A function object that, given a device provider, asks it to pre-connect audio.
 */
package cn.jalvilia.component.bars.actionbar

import cn.jalvilia.scene.provider.FcrUIDeviceProvider
import kotlin.jvm.internal.Lambda

/**
 * Pre-connects local audio with the action bar's context.
 */
internal class PreConnectAudioAction(private val owner: FcrActionBarComponent) : Lambda<Unit>(1),
    Function1<FcrUIDeviceProvider, Unit> {
    override operator fun invoke(deviceProvider: FcrUIDeviceProvider) {
        with(owner) deviceProvider@{
            // this@deviceProvider names the receiver of with, which is the owner, so the owner
            // view's context is passed and nothing is taken from the provider.
            deviceProvider.preConnectAudio(this@deviceProvider.context)
        }
    }

}

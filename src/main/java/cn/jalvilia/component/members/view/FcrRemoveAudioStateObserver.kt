/*
 * Detaches the captured observer from the provider's local audio state LiveData when invoked with
 * that provider.
 */
package cn.jalvilia.component.members.view

import androidx.lifecycle.Observer

import cn.jalvilia.component.audio.data.FcrAudioVideoState
import cn.jalvilia.scene.provider.FcrUIDeviceProvider

private class FcrRemoveAudioStateObserver(private val observer: Observer<FcrAudioVideoState>) :
    (FcrUIDeviceProvider) -> Unit {
    /**
     * Per LiveData, removing an observer that was never added has no effect.
     */
    override fun invoke(provider: FcrUIDeviceProvider) {
        provider.getAudioLocalStateLiveData().removeObserver(observer)
    }
}

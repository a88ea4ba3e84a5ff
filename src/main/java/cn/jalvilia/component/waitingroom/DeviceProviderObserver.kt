/*
 * Callback that subscribes to a device provider's local audio state and refreshes the fragment's
 * audio UI on every change.
 */
package cn.jalvilia.component.waitingroom

import cn.jalvilia.scene.provider.FcrUIDeviceProvider

internal class DeviceProviderObserver(
    private val owner: FcrWaitingRoomUISceneFragment
) : (FcrUIDeviceProvider) -> Unit {
    override fun invoke(provider: FcrUIDeviceProvider) {
        // Tied to the view lifecycle, so updates stop when the fragment's view is destroyed.
        provider.getAudioLocalStateLiveData().observe(owner.viewLifecycleOwner) {
            owner.updateAudioUI()
        }
    }
}

package cn.jalvilia.component.more

import cn.jalvilia.scene.provider.FcrUIDeviceProvider

class AudioLocalStateBinder(
    private val fragment: FcrUIMoreFragment
) : (FcrUIDeviceProvider) -> Unit {
    override fun invoke(provider: FcrUIDeviceProvider) {
        provider.getAudioLocalStateLiveData().observe(fragment) {
            fragment.updateAdapterAudioOption(it)
        }
        fragment.updateAdapterAudioOption(provider.getAudioLocalState())
    }
}

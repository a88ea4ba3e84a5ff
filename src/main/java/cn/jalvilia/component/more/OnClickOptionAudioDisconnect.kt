package cn.jalvilia.component.more

import cn.jalvilia.component.audio.data.FcrAudioVideoState
import cn.jalvilia.scene.provider.FcrUIDeviceProvider

object OnClickOptionAudioDisconnect : (FcrUIDeviceProvider) -> Unit {
    override fun invoke(provider: FcrUIDeviceProvider) {
        when(provider.getAudioLocalState()){
            FcrAudioVideoState.CONNECTED -> provider.disconnectAudio()
            else -> {
            }
        }
    }

}

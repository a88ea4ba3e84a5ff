/*
 * No-argument action that, inside the device state view model's scope, connects audio through the
 * provider, refreshes the fragment's audio UI, then reopens the microphone only if the provider
 * recorded it as previously on.
 */
package cn.jalvilia.component.waitingroom

import cn.jalvilia.scene.provider.FcrUIDeviceProvider
import cn.jalvilia.scene.provider.FcrUIDeviceStateViewModel
import io.agora.agoracore.core2.bean.FcrDeviceType

internal class AudioDialogTipAction(
    private val provider: FcrUIDeviceProvider,
    private val owner: FcrWaitingRoomUISceneFragment
) : () -> Unit {
    override fun invoke() {
        FcrUIDeviceStateViewModel.scope {
            provider.connectAudio()
            owner.updateAudioUI()
            // 之前开启过麦克风时，重新打开麦克风
            if (provider.preLocalMicrophone) {
                owner.coreEngine.mobileMediaControl.openDevice(
                    FcrDeviceType.MICROPHONE
                )
            }
        }
    }
}

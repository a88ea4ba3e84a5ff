/*
 * Device-provider action that opens the microphone in the presenter's room. When the given
 * provider reports no audio connection, it first requests one. The open result goes to
 * MicToggleResult.
 */
package cn.jalvilia.component.members.presenter

import cn.jalvilia.scene.provider.FcrUIDeviceProvider

import io.agora.agoracore.core2.bean.FcrDeviceType

class MicrophoneScope constructor(
    private val presenter: FcrMembersSettingActionPresenter
) : (FcrUIDeviceProvider) -> Unit {
    override fun invoke(scope: FcrUIDeviceProvider) {
        if (!scope.isAudioConnected()) {
            FcrUIDeviceProvider.scope(ConnectAudioScope)
        }
        scope.tryOpenDevice(presenter.roomId, FcrDeviceType.MICROPHONE, MicToggleResult)
    }
}

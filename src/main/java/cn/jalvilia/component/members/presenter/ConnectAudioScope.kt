/*
 * Device-provider action that connects audio on whichever provider it is given.
 */
package cn.jalvilia.component.members.presenter

import cn.jalvilia.scene.provider.FcrUIDeviceProvider

internal val ConnectAudioScope: (FcrUIDeviceProvider) -> Unit = { scope ->
    scope.connectAudio()
}

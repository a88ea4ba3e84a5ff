package cn.jalvilia.component.members.view

import cn.jalvilia.component.audio.data.FcrAudioVideoState
import cn.jalvilia.scene.provider.FcrUIDeviceProvider

// 麦克风断开连接
internal val FcrMemberActionDialogIsAudioDisconnected: FcrUIDeviceProvider.() -> Boolean = {
    getAudioLocalState() == FcrAudioVideoState.DISCONNECTED
}

/*
 * The callback for an attempt to open the microphone. On success it marks the bar's microphone on
 * and shows a toast. On failure it logs and may warn that the host forbids the microphone.
 */
package cn.jalvilia.component.bars.actionbar

import cn.jalvilia.log.LogX
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.room.FcrRoomControlManager
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.core.common.error.AgoraRteError
import kotlin.jvm.internal.Lambda

/**
 * Handles the result of trying to open the microphone.
 */
internal class MicrophoneStartResultHandler(private val owner: FcrActionBarComponent) : Lambda<Unit>(2),
    Function2<Boolean, AgoraRteError?, Unit> {
    override fun invoke(isSuccess: Boolean, error: AgoraRteError?) {
        with(owner) {
            if (isSuccess) {
                setMicrophoneState(true)
                FcrToast.normal(cn.jalvilia.ui.R.string.fmt_toolbar_tips_microphone_open)
            } else {
                LogX.i("FcrActionBarComponent", "onClickAudio: hasOpenMicrophonePrivilege false")
                // True only when the room control, its privilege control and the
                // STREAM_START_AUDIO permission info all exist and enable is true. Any null in the
                // chain gives false.
                val hasDisablePrivilege = FcrRoomControlManager.getRoomControl(roomId)
                    ?.privilegeControl
                    ?.getLocalUserPermissionInfo(FcrPermissionAction.STREAM_START_AUDIO)
                    ?.enable == true
                val streamStartAudioDisEnable = !hasDisablePrivilege
                // 主持人被禁止麦克风
                if (streamStartAudioDisEnable) {
                    FcrToast.alarm(cn.jalvilia.ui.R.string.fmt_toolbar_tips_host_forbid_open_mic)
                }
            }
        }
    }
}

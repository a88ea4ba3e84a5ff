/*
 * Applies mute-all as a function object that takes two flags. It sends two privilege settings
 * first, then closes every audio stream in the room. The toast follows only the close call, not
 * the privilege requests.
 */
package cn.jalvilia.component.members.view

import cn.jalvilia.component.members.FcrUIMediaCtrlUtil
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import io.agora.agoracore.core2.bean.FcrTargetUserType
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeControl
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.http.bean.HttpBaseRes
import io.agora.core.common.obs.FcrCallback

internal class MuteAllAction(
    private val privilegeControl: FcrPrivilegeControl,
    private val roomId: String,
) : (Boolean, Boolean) -> Unit {
    override fun invoke(allowMute: Boolean, allowUnmute: Boolean) {
        // The allowMute setting is sent for both participants and co-hosts.
        privilegeControl.allowJoinWithMutedAudio(
            allowMute,
            arrayOf(FcrTargetUserType.PARTICIPANT, FcrTargetUserType.CO_HOST),
            object : FcrCallback<HttpBaseRes<Any?>> {
                override fun onSuccess(res: HttpBaseRes<Any?>?) {}
                override fun onFailure(error: AgoraRteError) {}
            },
        )
        // The allowUnmute setting is sent for participants only, not for co-hosts.
        privilegeControl.allowStartAudio(
            allowUnmute,
            arrayOf(FcrTargetUserType.PARTICIPANT),
            object : FcrCallback<HttpBaseRes<Any?>> {
                override fun onSuccess(res: HttpBaseRes<Any?>?) {}
                override fun onFailure(error: AgoraRteError) {}
            },
        )
        // The toast is shown from the lambda passed to this call, not right after it.
        FcrUIMediaCtrlUtil.closeAllAudioMedia(roomId) {
            FcrToast.normal(R.string.fmt_attendies_tips_send_mute_all_on)
        }
    }
}

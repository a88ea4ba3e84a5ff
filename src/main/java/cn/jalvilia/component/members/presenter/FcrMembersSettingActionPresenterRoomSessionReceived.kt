/*
 * Acts on a room session decision through its presenter: when result is true, it connects audio if
 * needed and tries to open the microphone in the presenter's room, toasting either outcome.
 */
package cn.jalvilia.component.members.presenter

import cn.jalvilia.scene.provider.FcrUIDeviceProvider
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import io.agora.agoracore.core2.bean.FcrDeviceType
import io.agora.agoracore.core2.bean.FcrSession

/**
 * 收到房间消息
 */
internal class FcrMembersSettingActionPresenterRoomSessionReceived(
    private val presenter: FcrMembersSettingActionPresenter
) : (Boolean, FcrSession) -> Unit {
    override fun invoke(result: Boolean, roomSession: FcrSession) {
        // The dialog may hold a peer request that replaced the room one it was opened for.
        if (roomSession.sessionId !in presenter.roomSessionIds) {
            PeerAudioRequestHandler(presenter)(result, roomSession)
            return
        }
        if (result) {
            FcrUIDeviceProvider.scope {
                if (isAudioConnected().not()) {
                    FcrUIDeviceProvider.scope { connectAudio() }
                }

                // Runs whether or not audio was connected just above, and uses presenter.roomId as
                // the target room.
                tryOpenDevice(
                    presenter.roomId,
                    FcrDeviceType.MICROPHONE
                ) { isSuccess, error ->
                    if (isSuccess) {
                        FcrToast.normal(R.string.fmt_toolbar_tips_microphone_open)
                    } else {
                        FcrToast.alarm(R.string.fmt_toolbar_tips_host_forbid_open_mic)
                    }
                }
            }
        }
        // Runs for both true and false results, so a rejection still answers the session, and the
        // trailing callback dismisses the presenter's applyAudioDialog.
        presenter.responseRoomSession(
            roomSession,
            result
        ) {
            presenter.applyAudioDialog?.dismiss()
            // Nulling the field keeps the presenter from holding a dismissed dialog.
            presenter.applyAudioDialog = null
        }
    }

}

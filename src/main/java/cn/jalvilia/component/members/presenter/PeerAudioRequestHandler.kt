/*
 * Sends the user's accept-or-refuse choice on a peer audio session through the presenter, with
 * PeerAudioResponse handling the reply's outcome.
 */
package cn.jalvilia.component.members.presenter

import io.agora.agoracore.core2.bean.FcrSession

class PeerAudioRequestHandler constructor(
    private val presenter: FcrMembersSettingActionPresenter
) : (Boolean, FcrSession) -> Unit {
    override fun invoke(accepted: Boolean, s: FcrSession) {
        // The dialog may hold a room request that replaced the peer one it was opened for.
        if (s.sessionId in presenter.roomSessionIds) {
            FcrMembersSettingActionPresenterRoomSessionReceived(presenter)(accepted, s)
            return
        }
        presenter.responsePeerSession(
            s,
            accepted,
            PeerAudioResponse(accepted, presenter)
        )
    }
}

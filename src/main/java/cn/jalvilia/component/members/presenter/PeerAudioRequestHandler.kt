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
        presenter.responsePeerSession(
            s,
            accepted,
            PeerAudioResponse(accepted, presenter)
        )
    }
}

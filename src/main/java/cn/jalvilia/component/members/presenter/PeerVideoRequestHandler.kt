/*
 * Sends the user's accept-or-refuse choice on a peer video session through the presenter. It
 * attaches a PeerVideoResponse that carries the same choice, so the camera opens only when both
 * the reply and the accept succeed.
 */
package cn.jalvilia.component.members.presenter

import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.bean.FcrSession

class PeerVideoRequestHandler constructor(
    private val presenter: FcrMembersSettingActionPresenter,
    private val engine: FcrCoreEngine
) : (Boolean, FcrSession) -> Unit {
    override fun invoke(accepted: Boolean, s: FcrSession) {
        presenter.responsePeerSession(
            s,
            accepted,
            PeerVideoResponse(
                accepted = accepted,
                engine,
                presenter
            )
        )
    }
}

/*
 * Handles the outcome of answering a peer's video request. After a successful accept, it opens the
 * local camera in the presenter's room and reports the result through PeerCameraToastResult. A
 * failed reply shows an operation-failed toast. In every case, the pending video dialog is
 * dismissed and cleared.
 */
package cn.jalvilia.component.members.presenter

import cn.jalvilia.component.members.FcrUIMediaCtrlUtil
import cn.jalvilia.component.members.view.FcrUIMemberApplyVideoDialog
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast

import io.agora.agoracore.core2.FcrCoreEngine

class PeerVideoResponse constructor(
    private val accepted: Boolean,
    private val engine: FcrCoreEngine,
    private val presenter: FcrMembersSettingActionPresenter
) : (Boolean) -> Unit {
    override fun invoke(succeed: Boolean) {
        if (succeed) {
            // A successful refusal needs no device change, so only the dialog is closed below.
            if (accepted) {
                FcrUIMediaCtrlUtil.openLocalVideo(
                    engine,
                    presenter.roomId,
                    PeerCameraToastResult
                )
            }
        } else {
            FcrToast.info(R.string.fmt_attendies_tips_operation_failed)
        }

        val dialog: FcrUIMemberApplyVideoDialog? = presenter.applyVideoDialog
        dialog?.dismiss()
        presenter.applyVideoDialog = null
    }
}

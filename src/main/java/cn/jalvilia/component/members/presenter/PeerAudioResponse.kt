/*
 * Audio counterpart of the video reply handler. After a successful accept, it runs MicrophoneScope
 * through the device provider to open the microphone. A failed reply shows an operation-failed
 * toast, and the pending audio dialog is always dismissed and cleared.
 */
package cn.jalvilia.component.members.presenter

import cn.jalvilia.component.members.view.FcrUIMemberApplyAudioDialog
import cn.jalvilia.scene.provider.FcrUIDeviceProvider
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast

class PeerAudioResponse constructor(
    private val accepted: Boolean,
    private val presenter: FcrMembersSettingActionPresenter
): (Boolean) -> Unit {
    override fun invoke(succeed: Boolean) {
        if (succeed) {
            if (accepted) {
                FcrUIDeviceProvider.scope(MicrophoneScope(presenter))
            }
        } else {
            FcrToast.info(R.string.fmt_attendies_tips_operation_failed)
        }
        val dialog: FcrUIMemberApplyAudioDialog? = presenter.applyAudioDialog
        dialog?.dismiss()
        presenter.applyAudioDialog = null
    }
}

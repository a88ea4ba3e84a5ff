/*
 * Handles the result of trying to open the microphone. On success, it marks the owner's microphone
 * as on and then shows a normal toast. The error is never read, so every failure shows the same
 * host-forbid alarm toast.
 */
package cn.jalvilia.component.bars.statusbar

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast

import io.agora.core.common.error.AgoraRteError

internal class MicrophoneOpenResult(
    private val owner: FcrStatusBarComponent
) : (Boolean, AgoraRteError?) -> Unit {
    override fun invoke(success: Boolean, error: AgoraRteError?) {
        if (success) {
            owner.setMicrophoneState(true)
            FcrToast.normal(R.string.fmt_toolbar_tips_microphone_open)
        } else {
            FcrToast.alarm(R.string.fmt_toolbar_tips_host_forbid_open_mic)
        }
    }
}

/*
 * Turns an unmute result into a toast. Success shows the microphone-opened tip and failure shows
 * the host-forbid alarm.
 */
package cn.jalvilia.component.members.view

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast

import io.agora.core.common.error.AgoraRteError

internal object FcrUnmuteAudioResultHandler : (Boolean, AgoraRteError?) -> Unit {
    override fun invoke(success: Boolean, error: AgoraRteError?) {
        // The error argument is never read, so every failure gets the same message.
        if (success) {
            FcrToast.normal(R.string.fmt_toolbar_tips_microphone_open)
        } else {
            FcrToast.alarm(R.string.fmt_toolbar_tips_host_forbid_open_mic)
        }
    }
}

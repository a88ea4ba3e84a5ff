/*
 * Reports the outcome of opening the microphone: a normal toast on success and an alarm toast
 * otherwise. The error argument is never read, so every failure shows the same message.
 */
package cn.jalvilia.component.members

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import io.agora.core.common.error.AgoraRteError

object OpenAudioResult : (Boolean, AgoraRteError?) -> Unit {
    override fun invoke(result: Boolean, error: AgoraRteError?) {
        if (result) {
            FcrToast.normal(R.string.fmt_toolbar_tips_microphone_open)
        } else {
            FcrToast.alarm(R.string.fmt_toolbar_tips_host_forbid_open_mic)
        }
    }
}

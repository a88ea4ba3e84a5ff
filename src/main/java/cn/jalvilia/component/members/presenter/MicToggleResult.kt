/*
 * Shows a toast for the outcome of opening the microphone: a normal tip when it opened and an
 * alarm tip when it was refused.
 */
package cn.jalvilia.component.members.presenter

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast

import io.agora.core.common.error.AgoraRteError

internal val MicToggleResult: (Boolean, AgoraRteError?) -> Unit = { it, error ->
    if (it) {
        FcrToast.normal(R.string.fmt_toolbar_tips_microphone_open)
    } else {
        FcrToast.alarm(R.string.fmt_toolbar_tips_host_forbid_open_mic)
    }
}

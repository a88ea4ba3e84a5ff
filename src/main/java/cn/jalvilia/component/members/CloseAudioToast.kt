/*
 * Zero-argument callable that shows a normal toast saying the microphone was closed.
 */
package cn.jalvilia.component.members

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast

object CloseAudioToast : () -> Unit {
    override fun invoke() {
        FcrToast.normal(R.string.fmt_toolbar_tips_microphone_close)
    }
}

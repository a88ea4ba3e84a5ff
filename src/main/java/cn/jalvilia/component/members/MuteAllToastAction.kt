/*
 * No-argument action that shows the mute-all-sent notice as a normal toast.
 */
package cn.jalvilia.component.members

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast

internal object MuteAllToastAction : () -> Unit {
    override fun invoke() {
        FcrToast.normal(R.string.fmt_attendies_tips_send_mute_all_on)
    }
}

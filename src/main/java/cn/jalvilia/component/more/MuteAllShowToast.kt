package cn.jalvilia.component.more

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast

object MuteAllShowToast : () -> Unit {
    override fun invoke() {
        FcrToast.normal(R.string.fmt_attendies_tips_send_mute_all_on)
    }

}

/*
 * Shows a toast after the join-mute setting changes. The text is resolved through the fragment's
 * resources, which requires the fragment to be attached at call time.
 */
package cn.jalvilia.component.more

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast

internal class FcrUIMoreSecurityOptionsFragmentOnClickJoinMuteOnSuccess(
    private val isOn: Boolean,
    private val fragment: FcrUIMoreSecurityOptionsFragment
) {
    fun showToast(){
        // When isOn is true, this shows the join-mute-on message; when it is false, it shows the
        // join-mute-off message.
        if(isOn){
            val str = fragment.resources.getString(R.string.fmt_security_tips_join_mute_on)
            FcrToast.normal(str)
        }else {
            val str = fragment.resources.getString(R.string.fmt_security_tips_join_mute_off)
            FcrToast.normal(str)
        }
    }
}

/*
 * Shows a toast after the start-video permission changes, using string resource ids directly.
 */
package cn.jalvilia.component.more

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast

internal class FcrUIMoreSecurityOptionsFragmentOnClickStartVideoOnSuccess(
    private val isOn: Boolean
) {
    fun showToast(){
        // When isOn is true, this shows the start-video-on text; otherwise it shows the
        // start-video-off text.
        if (isOn){
            FcrToast.normal(R.string.fmt_security_tips_start_video_on)
        }else{
            FcrToast.normal(R.string.fmt_security_tips_start_video_off)
        }
    }
}

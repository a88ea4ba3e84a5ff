/*
 * Shows a toast after the start-audio permission changes, using string resource ids directly.
 */
package cn.jalvilia.component.more

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast

internal class FcrUIMoreSecurityOptionsFragmentOnClickUnMuteOnSuccess(
    private val isOn: Boolean
) {
    fun showToast(){
        // When isOn is true, this shows the start-audio-on text; otherwise it shows the
        // start-audio-off text.
        if (isOn){
            FcrToast.normal(R.string.fmt_security_tips_start_audio_on)
        }else{
            FcrToast.normal(R.string.fmt_security_tips_start_audio_off)
        }
    }
}

/*
 * Shows a toast after screen-share permission changes, passing string resource ids directly to
 * FcrToast.
 */
package cn.jalvilia.component.more

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast

internal class FcrUIMoreSecurityOptionsFragmentOnClickShareScreenOnSuccess(
    private val isOn: Boolean
) {
    fun showToast(){
        // When isOn is true, this shows the share-screen-off text; when it is false, it shows the
        // share-screen-on text.
        if (isOn){
            FcrToast.normal(R.string.fmt_security_tips_share_screen_off)
        }else{
            FcrToast.normal(R.string.fmt_security_tips_share_screen_on)
        }
    }
}

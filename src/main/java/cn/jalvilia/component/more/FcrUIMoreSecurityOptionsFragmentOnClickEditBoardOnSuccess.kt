/*
 * Shows a toast saying whether board writing is now allowed, passing string resource ids straight
 * to FcrToast.
 */
package cn.jalvilia.component.more

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast

internal class FcrUIMoreSecurityOptionsFragmentOnClickEditBoardOnSuccess(
    private val isOn: Boolean
) {
    fun showToast(){
        // When isOn is true, this shows the allow-write text; otherwise it shows the disallow
        // text.
        if (isOn){
            FcrToast.normal(R.string.fmt_security_tips_allow_write_board)
        }else{
            FcrToast.normal(R.string.fmt_security_tips_disallow_write_board)
        }
    }
}

/*
 * Shows a toast after the meeting lock changes. The lock-on or lock-off text is resolved from the
 * fragment's resources, so the fragment must still be attached when showToast is called.
 */
package cn.jalvilia.component.more

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast

internal class FcrUIMoreSecurityOptionsFragmentOnClickLockMeetingOnSuccess(
    private val isOn: Boolean,
    private val fragment: FcrUIMoreSecurityOptionsFragment
) {
    fun showToast(){
        // When isOn is true, this shows the lock-on text; otherwise it shows the lock-off text.
        if (isOn){
            val str = fragment.resources.getString(R.string.fmt_security_tips_lock_meeting_on);
            FcrToast.normal(str);
        }else {
            val str = fragment.resources.getString(R.string.fmt_security_tips_lock_meeting_off);
            FcrToast.normal(str);
        }
    }
}

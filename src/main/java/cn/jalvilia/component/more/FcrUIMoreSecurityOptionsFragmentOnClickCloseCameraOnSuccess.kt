/*
 * Shows a toast once the camera security switch succeeds. The text is read through the fragment's
 * resources, so the fragment must be attached to a context when showToast runs.
 */
package cn.jalvilia.component.more

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast

internal class FcrUIMoreSecurityOptionsFragmentOnClickCloseCameraOnSuccess(
    private val isOn: Boolean,
    private val fragment: FcrUIMoreSecurityOptionsFragment
) {
    fun showToast(){
        // When isOn is true, this shows the turned-off-video message; when it is false, it shows
        // the turned-on-video message.
        if (isOn){
            val str = fragment.resources.getString(
                R.string.fmt_meeting_setting_toast_turned_off_video
            )
            FcrToast.normal(str)
        }else{
            val str = fragment.resources.getString(R.string.fmt_meeting_setting_toast_turned_on_video);
            FcrToast.normal(str);
        }
    }
}

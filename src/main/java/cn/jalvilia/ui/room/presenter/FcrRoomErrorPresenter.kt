/*
 * Shows one modal alert at a time for the room, and both of its buttons finish the activity.
 * showAlert closes any alert that is still visible, builds a new one and shows it from the
 * activity's lifecycle coroutine scope. dismissAlert closes the current alert.
 */
package cn.jalvilia.ui.room.presenter

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.dialog.FcrUIDialog
import cn.jalvilia.ui.foundation.component.dialog.FcrUIDialogBuilder
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 房间内弹窗的展示处理
 */
class FcrRoomErrorPresenter(
    val activity: FragmentActivity
) {

    /**
     * Holds the latest alert so that the next showAlert or dismissAlert can close it.
     */
    var error: FcrUIDialog? = null

    fun showAlert(title: String, message: String) {
        // Closing the previous alert first stops two alerts from stacking.
        error?.takeIf { it.isShowing }?.dismiss()
        error = FcrUIDialogBuilder(activity)
            .title(title)
            .message(message)
            .setCanceledOnTouchOutside(false)
            .firstButtonText(activity.getString(R.string.fmt_meetingroom_button_sure))
            .firstButtonClick { activity.finish() }
            .secondButtonClick { activity.finish() }
            .build()

        // lifecycleScope is cancelled when the activity is destroyed, so show is skipped after
        // that.
        activity.lifecycleScope.launch {
            if (isActive) {
                error?.show()
            }
        }
    }

    fun dismissAlert() {
        error?.dismiss()
    }
}

/*
 * Turns an AgoraRteError into feedback for the user. Each known code maps to a fixed response: a
 * short toast, a centered alarm toast, a dialog, or nothing. Any other code shows the error's own
 * message with its code in parentheses.
 */
package cn.jalvilia.scene

import android.content.Context
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrCenterToast
import cn.jalvilia.ui.foundation.component.dialog.FcrUITipsDialog
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.helper.ToastManager

class FcrUISceneErrorTips {

    fun handleError(context: Context, error: AgoraRteError, options: FcrUISceneErrorOptions? = null) {
        when (error.code) {
            720401001 -> {
                ToastManager.showShort(context, R.string.fmt_mainpage_toast_not_support_audience)
            }
            720403001 -> {
                // The role picks which limit message to show. HOST and COHOST share one text. A
                // null options or a null role falls to the else branch, which gives the same text
                // as PARTICIPANT.
                val resId = when (options?.userRole) {
                    AgoraRteRole.HOST, AgoraRteRole.COHOST -> R.string.fmt_attendies_toast_cohost_upper_limit
                    AgoraRteRole.PARTICIPANT -> R.string.fmt_attendies_toast_presenter_upper_limit
                    AgoraRteRole.AUDIENCE -> R.string.fmt_attendies_toast_attendee_upper_limit
                    else -> R.string.fmt_attendies_toast_presenter_upper_limit
                }
                FcrCenterToast.alarm(context, resId)
            }
            720410100 -> {
                // The dialog is built and shown at once. Its button action is an empty lambda, so
                // this code runs nothing extra when the button is tapped.
                FcrUITipsDialog(context).apply {
                    setTitle(context.getString(R.string.fmt_meetingroom_join_fail))
                    setMessage(context.getString(R.string.fmt_end_error))
                    setButton(context.getString(R.string.fmt_meetingroom_button_sure)) {}
                }.show()
            }
            730403100 -> {
                FcrCenterToast.alarm(context, R.string.fmt_webinar_toast_join_not_allowed)
            }
            732403100 -> {
                // No tip is shown for this error
            }
            732403101 -> {
                ToastManager.showShort(context, R.string.fmt_meeting_creatpage_popup_label_wrong_room_password)
            }
            else -> {
                // For unknown codes the raw error text is shown, followed by the numeric code, so
                // the user can report it.
                val errorMessage = "${error.message} (${error.code})"
                ToastManager.showShort(context, errorMessage)
            }
        }
    }

}

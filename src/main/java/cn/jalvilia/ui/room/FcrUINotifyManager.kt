/*
 * Turns notification events from FcrUINotifyController into banners on a FcrUiNotifyLayout. For
 * each event it builds a FcrUINotifyBean with a fixed id, icon, background colour and localised
 * text, and makes the layout visible before adding it. Each event has its own id, from 0 to 3. Any
 * action-button callbacks the caller passes are handed to the bean, and the bean's action texts
 * are filled in alongside them.
 */
package cn.jalvilia.ui.room

import android.content.Context
import android.view.View

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.notify.FcrUINotifyBean
import cn.jalvilia.ui.foundation.component.notify.FcrUINotifyController
import cn.jalvilia.ui.foundation.component.notify.FcrUiNotifyLayout
import cn.jalvilia.ui.foundation.component.notify.FcrVideoAudioPermissionRequestType

/**
 * fnlNotify shows the notices, and context supplies the string resources used for their text.
 */
class FcrUINotifyManager(val fnlNotify: FcrUiNotifyLayout, val context: Context): FcrUINotifyController {

    /**
     * Setting the layout to VISIBLE before every add makes sure a hidden layout appears when a new
     * notice arrives.
     */
    override fun cloudRecordStateUpdate() {
        fnlNotify.visibility = View.VISIBLE
        fnlNotify.addNewNotify(
            FcrUINotifyBean(
                id = 0,
                icon = R.mipmap.fcr_cloudrecord2,
                iconBackgroundColor = R.color.fcr_ui_scene_ramp_green6,
                title = context.resources?.getString(R.string.fmt_localrecord_tips_already_start),
                description = context.resources?.getString(R.string.fmt_localrecord_tips_geturl),
            )
        )
    }

    /**
     * The count is converted to a string and put into the waiting-label format. For example,
     * member = 3 fills the placeholder with "3". firstListener goes with actionText1 (view
     * details) and secondListener with actionText2 (do not remind).
     */
    override fun waitingRoomMemberUpdate(member:Int, firstListener: () -> Unit, secondListener: () -> Unit) {
        fnlNotify.visibility = View.VISIBLE
        fnlNotify.addNewNotify(
            FcrUINotifyBean(
                id = 1,
                icon = R.mipmap.fcr_seat3,
                iconBackgroundColor = R.color.fcr_ui_scene_ramp_purple6,
                title =context.resources.getString(R.string.fmt_waitingroom_mainwindow_popup_label_waitingroom),
                description = String.format(context.resources.getString(R.string.fmt_waitingroom_mainwindow_popup_label_waiting),member.toString()),
                firstListener = firstListener,
                secondListener = secondListener,
                actionText1 = context.resources?.getString(R.string.fmt_waitingroom_mainwindow_popup_button_view_detailed),
                actionText2 = context.resources?.getString(R.string.fmt_waitingroom_mainwindow_popup_button_not_remind),
                actionText3 = "",
            )
        )
    }

    /**
     * The interpreter's name fills the placeholder in the description. firstListener goes with the
     * set button and secondListener with the shared do-not-remind text.
     */
    override fun interpreterOffline(name: String, firstListener: () -> Unit, secondListener: () -> Unit) {
        fnlNotify.visibility = View.VISIBLE
        fnlNotify.addNewNotify(
            FcrUINotifyBean(
                id = 2,
                icon = R.mipmap.fcr_group2,
                iconBackgroundColor = R.color.fcr_ui_scene_ramp_green6,
                title =context.resources.getString(R.string.fmt_interpretation_pupup_interpreter_offline),
                description = String.format(context.resources.getString(R.string.fmt_interpretation_popup_label_set),name),
                firstListener = firstListener,
                secondListener = secondListener,
                actionText1 = context.resources?.getString(R.string.fmt_interpretation_popup_button_set),
                actionText2 = context.resources?.getString(R.string.fmt_waitingroom_mainwindow_popup_button_not_remind),
                actionText3 = ""
            )
        )
    }

    /**
     * Only one action is provided, and the title is empty. Unlike the other notices it sets
     * duration to 9 and reads strings through context.getString rather than context.resources.
     */
    override fun transcriptionOpened(name: String, firstListener: () -> Unit) {
        fnlNotify.visibility = View.VISIBLE
        fnlNotify.addNewNotify(
            FcrUINotifyBean(
                id = 3,
                iconBackgroundColor = R.color.fcr_ui_scene_ramp_purple6,
                icon = R.mipmap.fcr_interpretation2,
                title = "",
                description = String.format(context.getString(R.string.host_xxx_open_transcription), name),
                actionText1 = context.getString(R.string.fmt_ai_rtt_window_button_view),
                firstListener = firstListener,
                duration = 9,
            )
        )
    }

    fun onVideoAudioPermissionRequest(type : FcrVideoAudioPermissionRequestType, member:Int, firstListener: () -> Unit, secondListener: () -> Unit) {

    }

}

/*
 * Rebuilds the audio and video permission notice from the current request count. It always removes
 * the old notice with id 4 first, then posts a new one only when requests are pending. One
 * requester gets a notice titled with the user's name and an approve button. Several requesters
 * get a counted title and a button that opens the details list. The buttons call
 * AudioPermissionAction and RemoveNotifyAction, which use the same id 4 notice.
 */
package cn.jalvilia.ui.room.base

import android.view.View
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.notify.FcrUINotifyBean
import cn.jalvilia.ui.foundation.component.notify.FcrUiNotifyLayout
import cn.jalvilia.ui.room.FcrRoomControlManager
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo

internal class PermissionNotifyUpdate(
    private val fnlNotify: FcrUiNotifyLayout,
    private val fragment: FcrBaseUISceneFragment<*>
) {
    suspend operator fun invoke(totalCount: Int) {
        // Removing the old notice first stops stacked duplicates, and it clears the notice when
        // the count drops to zero or below.
        fnlNotify.removeNotify(4)
        LogX.i("FcrBaseUISceneFragment", "totalCount:" + totalCount)
        if (totalCount > 0) {
            val roomControl = FcrRoomControlManager.getRoomControl(fragment.roomId)
            val applicationControl = roomControl?.applicationControl
            // This one flag picks the single-user or multi-user text and decides which path the
            // approve action takes.
            val isSingle = totalCount == 1
            // For one requester the title is the name of the first START_AUDIO applicant. It falls
            // back to an empty string if the control or list is missing, the list is empty, or the
            // entry is not an AgoraBaseUserInfo.
            val title =
                if (isSingle) {
                    (applicationControl?.getApplicationUserList(FcrSecurityAction.START_AUDIO.key)?.getOrNull(0) as? AgoraBaseUserInfo)?.userName
                        ?: ""
                } else {
                    // For example, a totalCount of 3 puts 3 into the format string for the title.
                    String.format(fragment.getString(R.string.fmt_webinar_members_requesting_permissions), totalCount)
                }
            val content =
                if (isSingle) {
                    fragment.getString(R.string.fmt_request_unmute_window_lable_requesting_unmute)
                } else {
                    fragment.getString(R.string.fmt_webinar_request_type)
                }
            val firstBtnText =
                if (isSingle) {
                    fragment.getString(R.string.fmt_request_unmute_window_button_approve)
                } else {
                    fragment.getString(R.string.fmt_request_window_button_view_details)
                }
            val secondBtnText = fragment.getString(R.string.fmt_request_unmute_window_button_ignore)

            // The layout is made visible before the notice is added, because it may have been
            // hidden earlier.
            fnlNotify.visibility = View.VISIBLE
            fnlNotify.addNewNotify(
                FcrUINotifyBean(
                    id = 4,
                    bgResId = R.color.fcr_ui_scene_ramp_green6,
                    iconRes = R.mipmap.fcr_mute,
                    title = title,
                    content = content,
                    firstBtnText = firstBtnText,
                    firstAction = { AudioPermissionAction(isSingle, applicationControl, fragment)() },
                    secondBtnText = secondBtnText,
                    secondAction = { RemoveNotifyAction(fnlNotify)() },
                    priority = 9
                )
            )
        }
    }
}

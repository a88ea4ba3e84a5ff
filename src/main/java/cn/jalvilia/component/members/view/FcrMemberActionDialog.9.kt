/*
 * Bottom-sheet dialog whose companion holds stateless actions for waiting-room members. Removal
 * asks for confirmation first and only closes its dialog and the activity's fragment after the
 * kick succeeds. Admission and private chat go straight through the waiting-room control, and
 * private chat is gated on the local user's permission. The hands-up lookup turns the room's
 * application list into a set of user ids. Every action takes its control as a nullable argument,
 * so a null control makes its server calls do nothing.
 */
package cn.jalvilia.component.members.view

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.component.helper.FcrChatUIHelper
import cn.jalvilia.component.members.data.FcrUIMemberData
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.common.FcrCommonBottomSheetDialog
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.component.dialog.FcrUICheckBoxDialog
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import cn.jalvilia.utils.getWaitingRoomId
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.api.FcrWaitingRoomControl
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.rte2.cmd.bean.AgoraUserKickOutType
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.core.common.obs.FcrCallback
import io.agora.core.common.obs.FcrError

class FcrMemberActionDialog : FcrCommonBottomSheetDialog() {

    /**
     * Helpers for waiting-room members: removing them, admitting them to the main room,
     * starting a private chat, and collecting hand-raising user ids.
     */
    companion object {

        /**
         * Builds and shows the confirmation dialog only. No kick happens until the second button
         * is pressed. The first button just closes the dialog, so cancelling has no effect on the
         * member.
         */
        fun performRemoveFromWaitingRoom(
            context: Context,
            member: FcrUIMemberData,
            waitingControl: FcrWaitingRoomControl?,
            activity: FragmentActivity?
        ) {
            val dialog = FcrUICheckBoxDialog(context)
            dialog.setTitle(context.getString(R.string.fmt_waitingroom_mobile_memberlist_popup_label_remove))
            // The member's display name is formatted into the localized message through
            // String.format, so the resource must hold exactly one placeholder.
            dialog.setMessage(
                String.format(
                    context.getString(R.string.fmt_waitingroom_mobile_memberlist_popup_label_sure_remove),
                    member.userInfo.userName
                )
            )
            dialog.setCheckPrompt(context.getString(R.string.fmt_waitingroom_mobile_memberlist_options_not_allowed))
            dialog.setBtnPosition( false)
            dialog.setFirstButtonText(context.getString(R.string.fmt_waitingroom_mobile_memberlist_button_cancel))
            dialog.setSecondButtonText( context.getString(R.string.fmt_waitingroom_mobile_memberlist_button_remove))
            dialog.setSecondButtonStyle( R.drawable.fcr_ui_btn_red6_l_normal)
            dialog.setFirstButtonClick {
                dialog.dismiss()
            }
            dialog.setSecondButtonClick {
                // A checked box bans the user for good; otherwise the removal is one-off
                waitingControl?.userControl?.kickOut(member.userInfo.userId,
                    if (dialog.isCheck) { AgoraUserKickOutType.FOREVER } else { AgoraUserKickOutType.ONCE },
                    object : FcrCallback<Unit> {
                        // The confirmation dialog closes first, then the fragment shown on the
                        // activity is dismissed through FcrFragmentHelper. With a null activity,
                        // only the confirmation dialog closes.
                        override fun onSuccess(res: Unit?) {
                            dialog.dismiss()
                            activity?.let { FcrFragmentHelper.dismiss(it) }
                        }

                        override fun onFailure(error: FcrError) {
                        }
                    })
            }
            dialog.show()
        }

        fun performAdmitToMainRoom(context: Context, member: FcrUIMemberData, waitingControl: FcrWaitingRoomControl?) {
            // The control takes a list of user ids, so the single member is wrapped in a
            // one-element list.
            waitingControl?.moveToMainRoomByUserIds(arrayListOf(member.userInfo.userId), object : FcrCallback<Unit> {
                override fun onSuccess(res: Unit?) {
                }

                override fun onFailure(error: FcrError) {
                }
            })
        }

        fun performPrivateChatFromWaitingRoom(
            activity: FragmentActivity,
            userInfo: AgoraBaseUserInfo,
            waitingControl: FcrWaitingRoomControl?,
            fragmentManager: FragmentManager,
            roomProvider: IUIProvider
        ) {
            val permission = waitingControl?.privilegeControl
            // Comparing with true treats a null control, null permission info or a disabled
            // permission the same way: each of them ends up in the toast branch. When permission
            // is granted but no waiting-room id is available, the function returns without any
            // toast or dismissal. Otherwise the current fragment is dismissed before the chat UI
            // opens.
            if (permission?.getLocalUserPermissionInfo(FcrPermissionAction.CHAT_SEND_PRIVATE)?.enable == true) {
                (getWaitingRoomId() ?: return).let { roomId ->
                    FcrFragmentHelper.dismiss(activity)
                    FcrChatUIHelper.showChatUI(fragmentManager, userInfo, roomId, roomProvider)
                }
            } else {
                FcrToast.alarm(R.string.fmt_attendies_tips_chat_off)
            }
        }

        /**
         * Maps hands-up applications to user ids. A null control or list at any step yields an
         * empty set. Duplicate applications collapse, so users a, b, a give {a, b}.
         */
        internal fun getHandUpUserIds(roomControl: FcrBaseRoomControl<*>?): Set<String> {
            return roomControl?.applicationControl?.getApplicationUserList(
                FcrSecurityAction.HANDS_UP.key
            )?.map { it.userId }?.toSet() ?: emptySet()
        }
    }
}

/*
 * Builds the localized text for chat labels. Most members read one fixed string through
 * FcrLocalResourceUtil. sendToUserContent chooses the "send to" label from the current room mode,
 * the control type of the given room, the waiting-room tag and the local user's permission and
 * role. In main and infinity modes it also writes the chat room controller's no-target-user flag.
 * Read that flag only after calling it. The isForChatItem argument selects a compact form: parts
 * are joined without the "·" separator, and some cases return an empty string.
 */
package cn.jalvilia.chat

import android.content.Context


import cn.jalvilia.chat.data.FcrChatType
import cn.jalvilia.chat.data.FcrRoomMode
import cn.jalvilia.chat.manager.FcrChatManager
import cn.jalvilia.component.waitingroom.manager.FcrWaitingRoomManager
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.R
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.ui.room.FcrRoomControlType
import cn.jalvilia.utils.FcrLocalResourceUtil
import cn.jalvilia.utils.getLocalUser

import io.agora.agoracore.rte2.pub.bean.AgoraRteRole

object FcrChatStringResource {

    private const val LOG_TAG = "FcrChatStringResource"

    /**
     * Each getter reads its resource anew on every call with the given context. Nothing is cached,
     * so the text follows the context's current locale.
     */
    fun mainChatRoomAll(context: Context) =
        FcrLocalResourceUtil.getString(context, R.string.fmt_mobile_chat_label_sent_to_all)

    fun chatCopyMeToAll(context: Context) =
        FcrLocalResourceUtil.getString(context, R.string.fmt_chat_copy_me_to_all)

    fun chatCopyFromToAll(context: Context) =
        FcrLocalResourceUtil.getString(context, R.string.fmt_chat_copy_from_to_all)

    fun chatCopyFromTo(context: Context) =
        FcrLocalResourceUtil.getString(context, R.string.fmt_chat_copy_from_to)

    fun chatCopyMeTo(context: Context) =
        FcrLocalResourceUtil.getString(context, R.string.fmt_chat_copy_me_to)

    fun chatMuteEnable(context: Context) =
        FcrLocalResourceUtil.getString(context, R.string.fmt_chat_room_mute_is_enabled)

    fun chatMe(context: Context) =
        FcrLocalResourceUtil.getString(context, R.string.fmt_attendies_labels_setting_mine)

    fun chatEnable(context: Context) =
        FcrLocalResourceUtil.getString(context, R.string.fmt_chat_rooms_are_enable)

    /**
     * A null userName means no specific recipient, so the label describes a broadcast. A non-null
     * userName is returned as is, or combined with a room prefix. isForChatItem is true when the
     * text labels a message item rather than the send target, where an empty result hides the
     * label.
     */
    fun sendToUserContent(
        context: Context,
        userName: String?,
        roomId: String,
        isForChatItem: Boolean
    ): String {
        // The room mode is global, while the control type and controller are looked up per roomId.
        // The controller may be null. Every use of it is null-safe, so with no controller the code
        // falls through to the "all" label.
        val roomMode = FcrRoomControlManager.currentRoomMode
        val roomControlType = FcrRoomControlManager.getRoomControlType(roomId)
        val controller = FcrChatManager.getInstance().getChatRoomController(roomId)
        // Logs the three inputs that decide the branch taken below.
        LogX.d(
            LOG_TAG,
            "currentRoomMode:$roomMode;roomControlType:$roomControlType roomId:$roomId"
        )
        when (roomMode) {
            FcrRoomMode.ROOM_MODE_MAIN,
            FcrRoomMode.ROOM_MODE_INFINITY -> {
                // Clears the no-target flag up front, so it stays true only when the private-host
                // branch below sets it. Other room modes never touch the flag.
                controller?.changeLocalUserNoTargetUserStateFlow(false)
                if (userName == null) {
                    // A broadcast message item in these modes gets no label.
                    if (isForChatItem) {
                        return ""
                    } else {
                        // Users with manager permission can always send to everyone. The
                        // role-based chat type is checked only for the others.
                        return if (controller?.localUserHasManagerPermission() == true) {
                            mainChatRoomAll(context)
                        } else {
                            val fcrVcUserState = getLocalUser(roomId)
                            if (fcrVcUserState != null) {
                                // Audience members follow the audience chat type, and every other
                                // role follows the participant chat type. If the controller is
                                // null, chatType is null and the code ends in the "all" label.
                                val chatType = if (fcrVcUserState.role == AgoraRteRole.AUDIENCE) {
                                    controller?.audienceChatTypeStateFlow?.value
                                } else {
                                    controller?.participantChatTypeStateFlow?.value
                                }
                                // Only private chat with hosts is allowed: a target has to be picked
                                if (chatType == FcrChatType.PRIVATE_HOST_CO_HOST) {
                                    // No recipient is selected but only private chat with hosts is
                                    // allowed. The flag tells the controller a target is missing,
                                    // and the label asks the user to pick a host.
                                    controller?.changeLocalUserNoTargetUserStateFlow(true)
                                    return FcrLocalResourceUtil.getString(context, R.string.fmt_chat_tips_selecthost)
                                } else {
                                    return mainChatRoomAll(context)
                                }
                            } else {
                                // Without local user state the role cannot be checked, so the
                                // label falls back to "all".
                                mainChatRoomAll(context)
                            }
                        }
                    }
                } else {
                    return userName
                }
            }

            // Mixed mode prefixes labels with the room the local user is in. The prefix is the
            // meeting label for the main room and the waiting-room label for the waiting room.
            FcrRoomMode.ROOM_MODE_MIXED_MAIN_WAITING -> {
                when (roomControlType) {
                    FcrRoomControlType.MAIN_ROOM -> {
                        if (userName == null) {
                            //是否显示候场厅
                            val isShowWaitingRoom = FcrWaitingRoomManager.getInstance().getWaitingRoomTagStateFlow().value
                            // When the waiting-room tag is off, the main room is not distinguished
                            // and the plain "all" label is returned.
                            if (isShowWaitingRoom) {
                                // The two forms differ only in the separator. A chat item joins
                                // meeting and all labels directly, while the target label puts "·"
                                // between them.
                                return if (isForChatItem) {
                                    FcrLocalResourceUtil.getString(
                                        context,
                                        R.string.fmt_mobile_chat_label_sent_to_meeting
                                    ) +
                                            FcrLocalResourceUtil.getString(
                                                context,
                                                R.string.fmt_mobile_chat_label_sent_to_all
                                            )
                                } else {
                                    FcrLocalResourceUtil.getString(
                                        context,
                                        R.string.fmt_mobile_chat_label_sent_to_meeting
                                    ) +
                                            "·" +
                                            FcrLocalResourceUtil.getString(
                                                context,
                                                R.string.fmt_mobile_chat_label_sent_to_all
                                            )
                                }
                            } else {
                                return FcrLocalResourceUtil.getString(
                                    context,
                                    R.string.fmt_mobile_chat_label_sent_to_all
                                )
                            }
                        } else {
                            // A named recipient in the main room always gets the meeting prefix,
                            // whatever the waiting-room tag says.
                            return if (isForChatItem) {
                                FcrLocalResourceUtil.getString(
                                    context,
                                    R.string.fmt_mobile_chat_label_sent_to_meeting
                                ) + userName
                            } else {
                                FcrLocalResourceUtil.getString(
                                    context,
                                    R.string.fmt_mobile_chat_label_sent_to_meeting
                                ) + "·" + userName
                            }
                        }
                    }

                    // Unlike the main room, the waiting room always shows its prefix, both for
                    // "all" and for a named recipient.
                    FcrRoomControlType.WAITING_ROOM -> {
                        if (userName == null) {
                            return if (isForChatItem) {
                                FcrLocalResourceUtil.getString(
                                    context,
                                    R.string.fmt_mobile_chat_label_sent_to_waiting_room
                                ) +
                                        FcrLocalResourceUtil.getString(
                                            context,
                                            R.string.fmt_mobile_chat_label_sent_to_all
                                        )
                            } else {
                                FcrLocalResourceUtil.getString(
                                    context,
                                    R.string.fmt_mobile_chat_label_sent_to_waiting_room
                                ) +
                                        "·" +
                                        FcrLocalResourceUtil.getString(
                                            context,
                                            R.string.fmt_mobile_chat_label_sent_to_all
                                        )
                            }
                        } else {
                            return if (isForChatItem) {
                                FcrLocalResourceUtil.getString(
                                    context,
                                    R.string.fmt_mobile_chat_label_sent_to_waiting_room
                                ) + userName
                            } else {
                                FcrLocalResourceUtil.getString(
                                    context,
                                    R.string.fmt_mobile_chat_label_sent_to_waiting_room
                                ) +
                                        "·" +
                                        userName
                            }
                        }
                    }

                    // Sub rooms use the same null and chat-item rules as main mode. They skip the
                    // permission check and the controller flag.
                    FcrRoomControlType.SUB_ROOM ->
                        if (userName == null) {
                            return if (isForChatItem) {
                                ""
                            } else {
                                mainChatRoomAll(context)
                            }
                        } else {
                            return userName
                        }

                    else -> {
                        // Any other control type is treated the same as a sub room.
                        if (userName == null) {
                            return if (isForChatItem) {
                                ""
                            } else {
                                mainChatRoomAll(context)
                            }
                        } else {
                            return userName
                        }
                    }
                }
            }

            // In these modes only the recipient's name is shown, and an empty string is returned
            // when there is none.
            FcrRoomMode.ROOM_MODE_WAITING,
            FcrRoomMode.ROOM_MODE_JBH -> {
                //null 则为空
                return userName ?: ""
            }
        }
    }
}

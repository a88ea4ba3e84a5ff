/*
 * Maps each per-member menu action to what the participant list shows for it: a title string, a
 * drawable, an icon tint, a text color and a disabled state. The shown code never mutates these
 * lookups, but PIN_VIDEO and FOCUS_VIDEO read the room's current pin and focus state on every
 * call, so their label, icon and colors flip between the set and clear variants. Callers should
 * first get isDisabled for a member and pass it into getIconTint and getTextColor. They should
 * pass the same roomId and member id to every lookup so the row stays consistent.
 */
package cn.jalvilia.component.members.view

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import cn.jalvilia.component.members.data.FcrUIMemberData
import cn.jalvilia.component.members.utils.FcrMemberRoomUtils
import cn.jalvilia.ui.R
import cn.jalvilia.ui.share.FcrUISharedSpeakerPinDataSource

/**
 * getTitle, getIcon and getIconTint cover every constant without an else branch, so a new constant
 * will not compile until each of them handles it. getTextColor has an else branch and silently
 * gives a new constant the default color.
 */
enum class MemberAction {
    MUTE_AUDIO,
    UNMUTE_AUDIO,
    STOP_VIDEO,
    START_VIDEO,
    PRIVATE_CHAT,
    DISABLE_CHAT,
    ENABLE_CHAT,
    HAND_DOWN,
    PIN_VIDEO,
    FOCUS_VIDEO,
    MOVE_TO_BREAKOUT_GROUP,
    MAKE_HOST,
    MAKE_COHOST,
    /** Revoke cohost. */
    REVOKE_COHOST,
    DEMOTE_TO_GUEST,
    /** Promote audience to guest. */
    PROMOTE_TO_GUEST,
    /** Move guest to audience. */
    MOVE_TO_AUDIENCE,
    /** Rename. */
    RENAME,
    /** Start freeze-screen annotation. */
    START_FREEZE_SCREEN_ANNOTATION,
    ALLOW_CLIENT_RECORDING,
    DISALLOW_CLIENT_RECORDING,
    MOVE_TO_WAITING_ROOM,
    REMOVE;

    /**
     * roomId only matters for PIN_VIDEO and FOCUS_VIDEO; for them, a null roomId reads as "nothing
     * pinned" or "nothing focused".
     */
    fun getTitle(context: Context, member: FcrUIMemberData, roomId:String? = null) = when(this) {
        MUTE_AUDIO ->                   context.getString(R.string.fmt_device_label_audio_mute)
        // The local user gets the plain device label, while any other member gets a different
        // string for the same action; START_VIDEO below splits the same way.
        UNMUTE_AUDIO ->                 context.getString(if (member.isLocalUser) R.string.fmt_device_label_audio_unmute else R.string.fmt_attendies_options_applyunmute)
        STOP_VIDEO ->                   context.getString(R.string.fmt_device_label_video_stop)
        START_VIDEO ->                  context.getString(if (member.isLocalUser) R.string.fmt_device_label_video_start else R.string.fmt_sip_button_opencamera)
        PRIVATE_CHAT ->                 context.getString(R.string.fmt_chats_label_privatechat)
        DISABLE_CHAT ->                 context.getString(R.string.fmt_webinar_participant_list_more_turn_off_chat)
        ENABLE_CHAT ->                  context.getString(R.string.fmt_webinar_participant_list_more_turn_on_chat)
        HAND_DOWN ->                    context.getString(R.string.fmt_webinar_lower_hand)
        PIN_VIDEO ->                    {
            // If roomId is null or the room has no pin data, pinUserId stays null.
            val pinUserId = roomId?.let{ FcrUISharedSpeakerPinDataSource.getPinData(it)?.pinUserId }
            when {
                // Branch order matters: the null check comes first, so with no pin the label is
                // the first-pin text even though the member's id is never compared.
                pinUserId == null ->    context.getString(R.string.fmt_attendies_options_fixfirst)
                pinUserId == member.userInfo.userId -> context.getString(R.string.fmt_attendies_options_cancelfixed)
                else ->                 context.getString(R.string.fmt_attendies_options_replacefixed)
            }
        }
        // The member id is read from member.userInfo here, while getIcon, getIconTint and
        // getTextColor take it as a separate memberUserId argument.
        FOCUS_VIDEO ->                  {
            val focusedUid = roomId
                ?.let{ FcrMemberRoomUtils.getCurrentFocusUserId(it) }
            // This compares by equality against this member's id. A null focusedUid falls to the
            // Focus label unless the member's id is itself null.
            when (focusedUid) {
                member.userInfo.userId -> context.getString(R.string.fmt_focus_video_option_Unfocus)
                else ->                 context.getString(R.string.fmt_focus_video_option_Focus)
            }
        }
        MOVE_TO_BREAKOUT_GROUP ->       context.getString(R.string.fmt_breakout_button_move_to_group)
        MAKE_HOST ->                    context.getString(R.string.fmt_attendies_options_sethost)
        MAKE_COHOST ->                  context.getString(R.string.fmt_attendies_options_setcohost)
        REVOKE_COHOST ->                context.getString(R.string.fmt_attendies_options_revokecohost)
        DEMOTE_TO_GUEST ->              context.getString(R.string.fmt_attendies_options_demote_to_guest)
        PROMOTE_TO_GUEST ->             context.getString(R.string.fmt_webinar_participant_list_more_promote_to_presenter)
        MOVE_TO_AUDIENCE ->             context.getString(R.string.fmt_webinar_participant_list_more_move_to_attendee)
        RENAME ->                       context.getString(R.string.fmt_additional_option_rename_in_meeting)
        START_FREEZE_SCREEN_ANNOTATION -> context.getString(R.string.fmt_freeze_user_switch_freeze)
        ALLOW_CLIENT_RECORDING ->       context.getString(R.string.fmt_localrecord_option_enable_localrecord)
        DISALLOW_CLIENT_RECORDING ->    context.getString(R.string.fmt_localrecord_option_disable_localrecord)
        MOVE_TO_WAITING_ROOM ->         context.getString(R.string.fmt_waitingroom_mobile_setting_button_move_into_waitingroom)
        REMOVE ->                       context.getString(R.string.fmt_webinar_window_label_remove_from_meeting)
    }

    /**
     * Returns a resource id, not a drawable, so the caller loads it; PIN_VIDEO and FOCUS_VIDEO
     * pick the remove variant when the stored id equals memberUserId.
     */
    @DrawableRes
    fun getIcon(roomId: String? = null, memberUserId: String? = null) = when(this) {
        MUTE_AUDIO ->                   R.mipmap.fcr_mobile_mcrophoneoff2
        UNMUTE_AUDIO ->                 R.mipmap.fcr_mobile_mcrophoneon2
        STOP_VIDEO ->                   R.mipmap.fcr_mobile_cameraoff2
        START_VIDEO ->                  R.mipmap.fcr_mobile_camera2
        PRIVATE_CHAT ->                 R.mipmap.fcr_mobile_chat3
        // Both chat toggles share one neutral icon; REMOVE uses the same resource.
        DISABLE_CHAT,
        ENABLE_CHAT ->                  R.mipmap.fcr_setting_none
        HAND_DOWN ->                    R.mipmap.fcr_mobile_lowerhand
        PIN_VIDEO ->                    {
            val pinUserId = roomId?.let{ FcrUISharedSpeakerPinDataSource.getPinData(it)?.pinUserId }
            // With the defaults, roomId null gives pinUserId null and memberUserId is null too, so
            // null == null is true and the unpin icon is returned. getTitle in the same state
            // returns the first-pin text.
            if (pinUserId == memberUserId) {
                R.mipmap.fcr_unpinpage
            } else {
                R.mipmap.fcr_pinpage
            }
        }
        // This follows the same rule as PIN_VIDEO. If both roomId and memberUserId are left null,
        // the remove-focus icon is returned.
        FOCUS_VIDEO ->                  {
            val focusedUid = roomId
                ?.let{ FcrMemberRoomUtils.getCurrentFocusUserId(it) }
            if (focusedUid == memberUserId) {
                R.mipmap.fcr_removefocusonhim
            } else {
                R.mipmap.fcr_focusonhim
            }
        }
        MOVE_TO_BREAKOUT_GROUP ->       R.mipmap.fcr_move_people
        MAKE_HOST ->                    R.mipmap.fcr_host2
        // All role-change actions share one icon. They are told apart only by title and by the
        // tint and text colors below.
        MAKE_COHOST,
        REVOKE_COHOST,
        DEMOTE_TO_GUEST,
        PROMOTE_TO_GUEST,
        MOVE_TO_AUDIENCE ->             R.mipmap.fcr_cohost2
        RENAME ->                       R.mipmap.fcr_rename
        START_FREEZE_SCREEN_ANNOTATION -> R.mipmap.fcr_whiteboard_pen3
        ALLOW_CLIENT_RECORDING ->       R.mipmap.fcr_recording_on2
        DISALLOW_CLIENT_RECORDING ->    R.mipmap.fcr_recording_off2
        MOVE_TO_WAITING_ROOM ->         R.mipmap.fcr_seat2
        REMOVE ->                       R.mipmap.fcr_setting_none
    }

    /**
     * Only HAND_DOWN can be disabled: it is greyed out when the member's hand is not raised, and
     * every other action is always enabled.
     */
    fun isDisabled(member: FcrUIMemberData): Boolean {
        return when(this) {
            HAND_DOWN -> !member.isHandUp
            else -> false
        }
    }

    /**
     * A null result means no tint should be applied. MOVE_TO_WAITING_ROOM and REMOVE are the only
     * actions that return it.
     */
    @ColorRes
    fun getIconTint(isDisabled: Boolean = false, roomId: String? = null, memberUserId: String? = null) : Int? {
        // A disabled state overrides every per-action color, including the pin and focus state
        // lookups, which are then skipped.
        return if (isDisabled) {
            R.color.fcr_ui_scene_icontext5
        } else {
            when (this) {
                // The trailing comma before the arrow is legal Kotlin syntax in a when condition
                // list.
                MUTE_AUDIO,
                STOP_VIDEO,
                ->                      R.color.fcr_ui_scene_ramp_red6
                UNMUTE_AUDIO,
                START_VIDEO,
                ENABLE_CHAT,
                MAKE_HOST,
                PROMOTE_TO_GUEST ->     R.color.fcr_ui_scene_icontext1
                PRIVATE_CHAT ->         R.color.fcr_ui_scene_icontext1
                DISABLE_CHAT ->         R.color.fcr_ui_scene_ramp_red6
                HAND_DOWN ->            R.color.fcr_ui_scene_icontext1
                PIN_VIDEO ->            {
                    val pinUserId = roomId?.let{ FcrUISharedSpeakerPinDataSource.getPinData(it)?.pinUserId }
                    if (pinUserId == memberUserId) {
                        R.color.fcr_ui_scene_ramp_red6
                    } else {
                        R.color.fcr_ui_scene_icontext1
                    }
                }
                FOCUS_VIDEO ->          {
                    val focusedUid = roomId
                        ?.let{ FcrMemberRoomUtils.getCurrentFocusUserId(it) }
                    if (focusedUid == memberUserId) {
                        R.color.fcr_ui_scene_ramp_red6
                    } else {
                        R.color.fcr_ui_scene_icontext1
                    }
                }

                MOVE_TO_BREAKOUT_GROUP ->
                                        R.color.fcr_ui_scene_icontext1
                // These three use the same grey as the disabled state even when enabled, so only
                // isDisabled separates them visually from a greyed-out HAND_DOWN.
                MAKE_COHOST,
                RENAME,
                START_FREEZE_SCREEN_ANNOTATION,
                -> R.color.fcr_ui_scene_icontext5
                REVOKE_COHOST,
                DEMOTE_TO_GUEST,
                MOVE_TO_AUDIENCE,
                DISALLOW_CLIENT_RECORDING  -> R.color.fcr_ui_scene_ramp_red6
                ALLOW_CLIENT_RECORDING ->  R.color.fcr_ui_scene_icontext1
                // A null here is distinct from a color: callers must check for it instead of
                // resolving it with getColor.
                MOVE_TO_WAITING_ROOM,
                REMOVE ->               null
            }
        }
    }


    /**
     * Unlike getIconTint, this returns a resolved ARGB value from context.getColor and is never
     * null. MOVE_TO_WAITING_ROOM and REMOVE therefore get red text even though their icons are
     * untinted.
     */
    @ColorInt
    fun getTextColor(context: Context, isDisabled: Boolean = false, roomId: String? = null, memberUserId: String? = null) : Int {
        return if (isDisabled) {
            context.getColor(R.color.fcr_ui_scene_icontext5)
        } else {
            // The action lists here differ from getIconTint: for example, MAKE_COHOST and RENAME
            // fall to the else branch and get icontext1 text while their icon tint is icontext5.
            when (this) {
                MUTE_AUDIO,
                STOP_VIDEO,
                DISABLE_CHAT,
                ->                      context.getColor(R.color.fcr_ui_scene_ramp_red6)
                PIN_VIDEO ->            {
                    val pinUserId = roomId?.let{ FcrUISharedSpeakerPinDataSource.getPinData(it)?.pinUserId }
                    if (pinUserId == memberUserId) {
                        context.getColor(R.color.fcr_ui_scene_ramp_red6)
                    } else {
                        context.getColor(R.color.fcr_ui_scene_icontext1)
                    }
                }
                FOCUS_VIDEO ->          {
                    val focusedUid = roomId
                        ?.let{ FcrMemberRoomUtils.getCurrentFocusUserId(it) }
                    if (focusedUid == memberUserId) {
                        context.getColor(R.color.fcr_ui_scene_ramp_red6)
                    } else {
                        context.getColor(R.color.fcr_ui_scene_icontext1)
                    }
                }

                // These actions take red text, as do MUTE_AUDIO, STOP_VIDEO and DISABLE_CHAT
                // above.
                REMOVE,
                REVOKE_COHOST,
                DEMOTE_TO_GUEST,
                MOVE_TO_AUDIENCE,
                MOVE_TO_WAITING_ROOM,
                DISALLOW_CLIENT_RECORDING ->
                                        context.getColor(R.color.fcr_ui_scene_ramp_red6)
                // This branch gives the same result as else below. Deleting it would not change
                // any color.
                MOVE_TO_BREAKOUT_GROUP -> context.getColor(R.color.fcr_ui_scene_icontext1)
                else ->                 context.getColor(R.color.fcr_ui_scene_icontext1)
            }
        }
    }
}

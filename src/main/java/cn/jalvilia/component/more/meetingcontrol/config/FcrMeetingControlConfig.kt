/*
 * Builds, for each scene type, the grouped list of meeting-control flags that callers can show and
 * edit. getSections picks a builder by FcrSceneType, and each builder returns labelled
 * FcrSettingSection groups of FcrSettingItem entries. Every item pairs a string id, an icon and a
 * label resource with a getter and a setter lambda. Callers can therefore read a flag from a data
 * object and write a new value back, while this code holds no data of its own. Each call builds
 * fresh lists, so callers never share item instances.
 */
package cn.jalvilia.component.more.meetingcontrol.config

import cn.jalvilia.component.more.meetingcontrol.data.FcrSettingItem
import cn.jalvilia.component.more.meetingcontrol.data.FcrSettingSection
import cn.jalvilia.scene.FcrSceneType
import cn.jalvilia.ui.R

/**
 * Has no fields, so calling getSections repeatedly or in any order has no side effects.
 */
object FcrMeetingControlConfig {

    /**
     * For VIDEO_CONFERENCE this returns three sections holding 2 + 3 + 3 = 8 items. For WEBINAR it
     * returns three sections holding 2 + 2 + 2 = 6 items.
     */
    fun getSections(sceneType: FcrSceneType): List<FcrSettingSection> {
        // The when is the return expression and has no else branch, so the compiler requires every
        // FcrSceneType value to be handled here. Adding a scene type stops compilation until a
        // branch for it is added.
        return when (sceneType) {
            // Video conferences get the audio/video, security and advanced layout.
            FcrSceneType.VIDEO_CONFERENCE -> getVideoConferenceSections()
            // Webinars get no audio/video section. Their security section shares only its label
            // resource with the conference one.
            FcrSceneType.WEBINAR -> getWebinarSections()
        }
    }

    /**
     * Sections come back in this order: audio/video, security, advanced. Join before host, show
     * room detail, live streaming and interpretation pass defaultValue = true. The mute-on-join,
     * close-video and meeting-minutes items omit it, so they take FcrSettingItem's own parameter
     * default.
     */
    private fun getVideoConferenceSections(): List<FcrSettingSection> {
        // Every id here is spelled exactly like the data property its getter reads and its setter
        // writes, e.g. "joinMuteAudio" with it.joinMuteAudio. The id and the lambdas are declared
        // separately and nothing here checks that they agree, so keep the pairing when adding or
        // renaming an item.
        return listOf(
            FcrSettingSection(
                titleRes = R.string.fmt_meeting_setting_labels_audio_video_settings,
                items = listOf(
                    FcrSettingItem(
                        key = "joinMuteAudio",
                        iconRes = R.mipmap.fcr_mobile_mcrophoneon2,
                        textRes = R.string.fmt_premeeting_setting_label_mute_join_meeting,
                        getter = { it.joinMuteAudio },
                        setter = { data, value -> data.joinMuteAudio = value }
                    ),
                    FcrSettingItem(
                        key = "joinCloseVideo",
                        iconRes = R.mipmap.fcr_mobile_camera2,
                        textRes = R.string.fmt_meeting_setting_options_disable_video,
                        getter = { it.joinCloseVideo },
                        setter = { data, value -> data.joinCloseVideo = value }
                    )
                )
            ),
            FcrSettingSection(
                titleRes = R.string.fmt_meeting_setting_labels_Security,
                items = listOf(
                    FcrSettingItem(
                        key = "enableWaitingRoom",
                        iconRes = R.mipmap.fcr_seat2,
                        textRes = R.string.fmt_meeting_setting_options_enable_waiting_room,
                        getter = { it.enableWaitingRoom },
                        setter = { data, value -> data.enableWaitingRoom = value }
                    ),
                    FcrSettingItem(
                        key = "enableJoinBeforeHost",
                        iconRes = R.mipmap.fcr_joinfirst,
                        textRes = R.string.fmt_meeting_setting_options_jbh,
                        defaultValue = true,
                        getter = { it.enableJoinBeforeHost },
                        setter = { data, value -> data.enableJoinBeforeHost = value }
                    ),
                    FcrSettingItem(
                        key = "showRoomDetail",
                        iconRes = R.mipmap.fcr_setting_disclaimer,
                        textRes = R.string.fmt_meeting_setting_options_show_information,
                        defaultValue = true,
                        getter = { it.showRoomDetail },
                        setter = { data, value -> data.showRoomDetail = value }
                    )
                )
            ),
            FcrSettingSection(
                titleRes = R.string.fmt_meeting_setting_labels_advanced,
                items = listOf(
                    FcrSettingItem(
                        key = "enableUserLive",
                        iconRes = R.mipmap.fcr_live,
                        textRes = R.string.fmt_meeting_setting_options_enable_live_streaming,
                        defaultValue = true,
                        getter = { it.enableUserLive },
                        setter = { data, value -> data.enableUserLive = value }
                    ),
                    FcrSettingItem(
                        key = "enableInterpretation",
                        iconRes = R.mipmap.fcr_mobile_trans2,
                        textRes = R.string.fmt_meeting_setting_options_enable_interpretation,
                        defaultValue = true,
                        getter = { it.enableInterpretation },
                        setter = { data, value -> data.enableInterpretation = value }
                    ),
                    FcrSettingItem(
                        key = "enableAIMeetingMinutes",
                        iconRes = R.mipmap.fcr_setting_useragreement,
                        textRes = R.string.fmt_meeting_setting_options_generate_meeting_minutes,
                        getter = { it.enableAIMeetingMinutes },
                        setter = { data, value -> data.enableAIMeetingMinutes = value }
                    )
                )
            )
        )
    }

    /**
     * Sections come back in this order: security, presenter, attendee. Only lockMeeting omits
     * defaultValue; every other webinar item passes true explicitly.
     */
    private fun getWebinarSections(): List<FcrSettingSection> {
        // Icon resources are shared across items and scenes. The microphone and camera icons also
        // appear in the video conference list. fcr_mobile_trans2 serves both the interpretation
        // item there and the participant-count item here, so replacing one of these resources
        // affects every item that references it.
        return listOf(
            FcrSettingSection(
                titleRes = R.string.fmt_meeting_setting_labels_Security,
                items = listOf(
                    FcrSettingItem(
                        key = "lockMeeting",
                        iconRes = R.mipmap.fcr_lockmeeting,
                        textRes = R.string.fmt_security_setting_mobile_label_lock_meeting,
                        getter = { it.lockMeeting },
                        setter = { data, value -> data.lockMeeting = value }
                    ),
                    FcrSettingItem(
                        key = "allowParticipantRename",
                        iconRes = R.mipmap.fcr_rename,
                        textRes = R.string.fmt_webinar_allow_participant_rename,
                        defaultValue = true,
                        getter = { it.allowParticipantRename },
                        setter = { data, value -> data.allowParticipantRename = value }
                    )
                )
            ),
            FcrSettingSection(
                titleRes = R.string.fmt_webinar_presenter_settings,
                items = listOf(
                    FcrSettingItem(
                        key = "allowGuestUnmute",
                        iconRes = R.mipmap.fcr_mobile_mcrophoneon2,
                        textRes = R.string.fmt_webinar_allow_presenter_self_unmute,
                        defaultValue = true,
                        getter = { it.allowGuestUnmute },
                        setter = { data, value -> data.allowGuestUnmute = value }
                    ),
                    FcrSettingItem(
                        key = "allowGuestVideo",
                        iconRes = R.mipmap.fcr_mobile_camera2,
                        textRes = R.string.fmt_webinar_allow_presenter_video,
                        defaultValue = true,
                        getter = { it.allowGuestVideo },
                        setter = { data, value -> data.allowGuestVideo = value }
                    )
                )
            ),
            FcrSettingSection(
                titleRes = R.string.fmt_webinar_attendee_settings,
                items = listOf(
                    FcrSettingItem(
                        key = "allowAudienceRaiseHand",
                        iconRes = R.mipmap.fcr_student_rasiehand_outline,
                        textRes = R.string.fmt_webinar_allow_attendee_raise_hand,
                        defaultValue = true,
                        getter = { it.allowAudienceRaiseHand },
                        setter = { data, value -> data.allowAudienceRaiseHand = value }
                    ),
                    FcrSettingItem(
                        key = "allowAudienceViewCount",
                        iconRes = R.mipmap.fcr_mobile_trans2,
                        textRes = R.string.fmt_webinar_allow_attendee_view_total_participants,
                        defaultValue = true,
                        getter = { it.allowAudienceViewCount },
                        setter = { data, value -> data.allowAudienceViewCount = value }
                    )
                )
            )
        )
    }
}

/*
 * Holds a meeting's control toggles and turns them into request objects for each scene type, with
 * every boolean sent as 1 for on or 0 for off. getSecurity, getAIMeetingMinutes and getSetting
 * each read the same mutable fields, so they should be called after the toggles are set. Only the
 * fields used by the chosen scene are read, and the rest are ignored.
 */
package cn.jalvilia.component.more.meetingcontrol.data

import cn.jalvilia.scene.FcrSceneType
import io.agora.agoracore.core2.bean.FcrAbility
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.core.common.helper.SPreferenceManager

data class FcrMeetingControlData(
    var joinMuteAudio: Boolean = false,
    var joinCloseVideo: Boolean = false,
    var enableWaitingRoom: Boolean = false,
    var enableJoinBeforeHost: Boolean = true,
    var showRoomDetail: Boolean = true,
    var showMeetingTime: Boolean = false,
    var showJoinTime: Boolean = true,
    var enableUserLive: Boolean = true,
    var enableInterpretation: Boolean = true,
    var enableAIMeetingMinutes: Boolean = false,
    var lockMeeting: Boolean = false,
    var allowGuestUnmute: Boolean = true,
    var allowGuestVideo: Boolean = true,
    var allowParticipantRename: Boolean = true,
    var allowAudienceRaiseHand: Boolean = true,
    var allowAudienceViewCount: Boolean = true
) {

    /**
     * A video conference fills only the waiting room, join-mute, camera-off and host-join fields.
     * A webinar fills only the chat and role-based permission fields.
     */
    fun getSecurity(sceneType: FcrSceneType = FcrSceneType.VIDEO_CONFERENCE): FcrSecurity {
       return when(sceneType) {
            FcrSceneType.VIDEO_CONFERENCE ->
                FcrSecurity(
                    waitingRoom = FcrEnable(getEnableOrState(enableWaitingRoom)),
                    joinWithMuteAudio = FcrEnable(getEnableOrState(joinMuteAudio)),
                    joinWithCloseVideo = FcrEnable(getEnableOrState(joinCloseVideo)),
                    joinBeforeHost = FcrEnable(getEnableOrState(enableJoinBeforeHost))
                )

            FcrSceneType.WEBINAR ->{
                // The rename roles list starts empty and gains participant and audience only when
                // renaming is allowed.
                val changeNameRoles = arrayListOf<String>()
                if (allowParticipantRename) {
                    changeNameRoles.add(AgoraRteRole.PARTICIPANT.value)
                    changeNameRoles.add(AgoraRteRole.AUDIENCE.value)
                }
                // The enable flag comes from the list, so it always matches it: allowing rename
                // gives 1 with two roles, and disallowing gives 0 with an empty list.
                val enable = if (changeNameRoles.isNotEmpty()) 1 else 0
                // In a webinar, lockMeeting drives lockedRoom. Audio and video unmute rights apply
                // to participants, while raise hand and viewing the user list apply to the
                // audience.
                FcrSecurity(
                    lockedRoom = FcrEnable(getEnableOrState(lockMeeting)),
                    startAudio = FcrSecurityWithRoles(
                        getEnableOrState(allowGuestUnmute),
                        listOf(AgoraRteRole.PARTICIPANT.value)
                    ),
                    startVideo = FcrSecurityWithRoles(
                        getEnableOrState(allowGuestVideo),
                        listOf(AgoraRteRole.PARTICIPANT.value)
                    ),
                    changeName = FcrSecurityWithRoles(
                        enable, changeNameRoles
                    ),

                    handsUp = FcrSecurityWithRoles(
                        getEnableOrState(allowAudienceRaiseHand),
                        listOf(AgoraRteRole.AUDIENCE.value)
                    ),

                    viewUserCount = FcrSecurityWithRoles(
                        getEnableOrState(allowAudienceViewCount),
                        listOf(AgoraRteRole.AUDIENCE.value)
                    )
                )
            }
        }
    }

    /**
     * AI meeting minutes are sent only for a video conference, and a webinar returns null.
     */
    fun getAIMeetingMinutes(sceneType: FcrSceneType = FcrSceneType.VIDEO_CONFERENCE): FcrState? {
        return when(sceneType) {
            FcrSceneType.VIDEO_CONFERENCE -> FcrState(getEnableOrState(enableAIMeetingMinutes))
            FcrSceneType.WEBINAR -> null
        }
    }

    fun getSetting(sceneType: FcrSceneType = FcrSceneType.VIDEO_CONFERENCE): FcrSetting? {
        return when(sceneType) {
            FcrSceneType.VIDEO_CONFERENCE ->{
            // The ability map is keyed by FcrAbility keys, with each value 1 or 0 from the
            // matching toggle.
            val ability = mapOf(
                    Pair(FcrAbility.INTERPRETER.key, getEnableOrState(enableInterpretation)),
                    Pair(FcrAbility.LIVE.key, getEnableOrState(enableUserLive)),
                    Pair(FcrAbility.ROOM_DETAIL.key, getEnableOrState(showRoomDetail)),
                )

                // The stream limits come from stored preferences, and they fall back to 50 video
                // and 10 audio streams when those keys are absent.
                val videoCount = SPreferenceManager.get("key_publish_video_count", 50) as Int?
                val audioCount = SPreferenceManager.get("key_publish_audio_count", 10) as Int?

                FcrSetting(
                    ability = ability,
                    streamLimit = FcrStreamLimit(
                        videoCount, audioCount
                    )
                )
            }
            // A webinar sends no setting block.
            FcrSceneType.WEBINAR -> null
        }
    }


    /**
     * Maps true to 1 and false to 0, matching the note at the end of the file.
     */
    private fun getEnableOrState(isEnable: Boolean): Int {
        return if (isEnable) 1 else 0
    }
}
/**
0 关闭
1 开启
**/

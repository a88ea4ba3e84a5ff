/*
 * Holds meeting control switches as booleans and turns them into integer-flag objects, grouped for
 * security, AI meeting minutes and ability settings.
 */
package cn.jalvilia.component.more.data

import io.agora.agoracore.core2.bean.FcrAbility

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
    var enableAIMeetingMinutes: Boolean = false
){
    /**
     * Groups the waiting-room and join switches; with default values joinBeforeHost yields enable
     * 1 and the other three yield 0.
     */
    fun getSecurity(): FcrSecurity {
        return FcrSecurity(
            waitingRoom = FcrEnable(enable = getEnableOrState(enableWaitingRoom)),
            joinWithMuteAudio = FcrEnable(enable = getEnableOrState(joinMuteAudio)),
            joinWithCloseVideo = FcrEnable(enable = getEnableOrState(joinCloseVideo)),
            joinBeforeHost = FcrEnable(enable = getEnableOrState(enableJoinBeforeHost)),
        )
    }

    fun getAIMeetingMinutes(): FcrState{
        return FcrState(state = getEnableOrState(enableAIMeetingMinutes))
    }

    /**
     * Keys come from FcrAbility constants; with default values all three entries map to 1.
     */
    fun getSetting(): FcrSetting {
        return FcrSetting(
            ability = mapOf(
                FcrAbility.INTERPRETER.key to getEnableOrState(enableInterpretation),
                FcrAbility.LIVE.key to getEnableOrState(enableUserLive),
                FcrAbility.ROOM_DETAIL.key to getEnableOrState(showRoomDetail),
            )
        )
    }

    /**
     * Maps true to 1 and false to 0, the integer form that every output object here uses.
     */
    private fun getEnableOrState(isEnable: Boolean) = if (isEnable) 1 else 0
}

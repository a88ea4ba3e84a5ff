/*
 * Input to a breakout room transition: source and target rooms, nullable main and source controls,
 * and the room id and token.
 */
package cn.jalvilia.ui.room.breakout

import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.api.FcrMainRoomControl

internal data class FcrSwitchRequest(
    val from: FcrRoomTarget,
    val to: FcrRoomTarget,
    val mainRoomControl: FcrMainRoomControl?,
    val sourceRoomControl: FcrBaseRoomControl<*>?,
    val roomId: String,
    val roomToken: String
)

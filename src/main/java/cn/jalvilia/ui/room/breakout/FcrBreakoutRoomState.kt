/*
 * An immutable snapshot of breakout state. A fresh one starts in the main room, idle, with no
 * group or pending target, and only foregroundRoomId must be given.
 */
package cn.jalvilia.ui.room.breakout

import io.agora.agoracore.core2.control.api.FcrMainRoomControl

data class FcrBreakoutRoomState(
    val mainRoomControl: FcrMainRoomControl? = null,
    val roomTarget: FcrRoomTarget = FcrRoomTarget.MainRoom,
    val currentGroupId: String? = null,
    val manualTargetGroupId: String? = null,
    val foregroundRoomId: String,
    val switchingState: FcrSwitchingState = FcrSwitchingState.Idle,
    val pendingTargetRoom: FcrRoomTarget? = null,
)

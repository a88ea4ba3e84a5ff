/*
 * Receives room-switch start, success and failure events with their targets; every method defaults
 * to an empty body, so implementers override only what they need.
 */
package cn.jalvilia.ui.room.breakout

import io.agora.core.common.error.AgoraRteError

interface FcrOnRoomSwitchListener {
    fun onStarted(
        from: FcrRoomTarget,
        to: FcrRoomTarget,
        state: FcrSwitchingState
    ) {}

    fun onSuccess(current: FcrRoomTarget) {}

    fun onFailure(
        target: FcrRoomTarget,
        error: AgoraRteError
    ) {}
}

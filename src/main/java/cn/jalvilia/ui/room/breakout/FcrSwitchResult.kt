/*
 * Represents how a room switch ended: success with the new target and foreground room, or failure
 * keeping the old target plus its error.
 */
package cn.jalvilia.ui.room.breakout

import io.agora.core.common.error.AgoraRteError

internal sealed class FcrSwitchResult {
    data class Success(
        val current: FcrRoomTarget,
        val foregroundRoomId: String,
        val releaseRoomId: String? = null,
    ) : FcrSwitchResult()

    data class Failure(
        val keepCurrent: FcrRoomTarget,
        val error: AgoraRteError,
    ) : FcrSwitchResult()
}

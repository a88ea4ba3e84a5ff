/*
 * Builds AgoraRteError values with fixed breakout messages; all but one append the given scene
 * text after a colon.
 */
package cn.jalvilia.ui.room.breakout

import io.agora.core.common.error.AgoraRteError

internal object FcrBreakoutErrorFactory {

    fun invalidRequest(scene: String): AgoraRteError {
        return AgoraRteError(message = "Invalid breakout request: $scene")
    }

    /**
     * Takes no scene, so every call produces the same message.
     */
    fun missingMainRoomControl(): AgoraRteError {
        return AgoraRteError(message = "Breakout main room control unavailable")
    }

    fun missingTransition(scene: String): AgoraRteError {
        return AgoraRteError(message = "Breakout transition unavailable: $scene")
    }

    fun localUserUnavailable(scene: String): AgoraRteError {
        return AgoraRteError(message = "Breakout local user unavailable: $scene")
    }

    fun streamControlUnavailable(scene: String): AgoraRteError {
        return AgoraRteError(message = "Breakout stream control unavailable: $scene")
    }
}

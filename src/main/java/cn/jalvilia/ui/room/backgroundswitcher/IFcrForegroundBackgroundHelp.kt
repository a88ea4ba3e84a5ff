/*
 * Contract for turning the camera off and on as the app moves between background and foreground,
 * and for tracking whether the user is in a room. The action callback defaults to null, so callers
 * can skip it.
 */
package cn.jalvilia.ui.room.backgroundswitcher

import io.agora.agoracore.core2.FcrCoreEngine

interface IFcrForegroundBackgroundHelp {
    fun switchForeground(
        coreEngine: FcrCoreEngine,
        roomId: String,
        action: ((FcrInnerData) -> Unit)? = null
    )

    fun switchBackground(
        coreEngine: FcrCoreEngine,
        roomId: String,
        action: ((FcrInnerData) -> Unit)? = null
    )

    fun setInRoom(isInRoom: Boolean)

    fun isInRoom(): Boolean
}

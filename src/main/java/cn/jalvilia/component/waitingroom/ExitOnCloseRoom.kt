/*
 * Shared no-argument action that exits the scene with the close-room reason.
 */
package cn.jalvilia.component.waitingroom

import cn.jalvilia.scene.FcrUIExitReason
import cn.jalvilia.scene.helper.FcrUISceneHelper

internal object ExitOnCloseRoom : () -> Unit {
    override fun invoke() {
        FcrUISceneHelper.exit(FcrUIExitReason.CLOSEROOM)
    }
}

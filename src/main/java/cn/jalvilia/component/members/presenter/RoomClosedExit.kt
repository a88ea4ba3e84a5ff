/*
 * Holds a no-argument action that leaves the scene with the close-room exit reason.
 */
package cn.jalvilia.component.members.presenter

import cn.jalvilia.scene.FcrUIExitReason
import cn.jalvilia.scene.helper.FcrUISceneHelper

internal val RoomClosedExit: () -> Unit = { FcrUISceneHelper.exit(FcrUIExitReason.CLOSEROOM) }

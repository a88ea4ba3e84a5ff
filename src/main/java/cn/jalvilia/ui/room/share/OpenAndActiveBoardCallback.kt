/*
 * Passes the result of opening and activating the board to resolvePendingBoardOpen, with true for
 * success and false for failure.
 */
package cn.jalvilia.ui.room.share

import cn.jalvilia.log.LogX

import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

import kotlinx.coroutines.launch

/**
 * Open and activate board callback
 */
internal class OpenAndActiveBoardCallback(
    private val component: FcrMainRoomSharePermissionComponent
) : FcrCallback<Any> {
    override fun onSuccess(res: Any?) {
        // launch moves each outcome onto mainCoroutineScope, so resolvePendingBoardOpen runs there
        // and not on the calling thread.
        component.mainCoroutineScope.launch {
            component.resolvePendingBoardOpen(true)
        }
    }

    override fun onFailure(error: AgoraRteError) {
        component.mainCoroutineScope.launch {
            component.resolvePendingBoardOpen(false)
            LogX.e("FcrMainRoomSharePermissionComponent", "Failed to start whiteboard: ${error.message}")
        }
    }
}

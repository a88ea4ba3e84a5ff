/*
 * Logs the outcome of a stop-screen-share request and does nothing else. Neither path touches a
 * component or a view.
 */
package cn.jalvilia.ui.room.share

import cn.jalvilia.log.LogX

import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

/**
 * Stop screen share callback, only logs the result
 */
class StopOthersScreenShareCallback : FcrCallback<Any> {
    override fun onSuccess(res: Any?) {
        LogX.i("FcrMainRoomSharePermissionComponent", "Successfully stopped screen share")
    }

    /**
     * The error message is logged, and no toast or retry follows.
     */
    override fun onFailure(error: AgoraRteError) {
        LogX.e("FcrMainRoomSharePermissionComponent", "Failed to stop screen share: ${error.message}")
    }
}

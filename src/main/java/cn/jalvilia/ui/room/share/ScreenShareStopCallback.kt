/*
 * Chains two steps: once the freeze screen annotation has stopped, it calls the component's
 * shareScreenAction.
 */
package cn.jalvilia.ui.room.share

import cn.jalvilia.log.LogX

import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

/**
 * Stop freeze screen annotation callback, starts screen share on success
 */
internal class ScreenShareStopCallback(
    private val component: FcrMainRoomSharePermissionComponent
) : FcrCallback<Any> {
    override fun onSuccess(res: Any?) {
        component.shareScreenAction()
    }

    /**
     * On failure the chain ends here. Screen share is not started, and only a log entry is
     * written.
     */
    override fun onFailure(error: AgoraRteError) {
        LogX.e(
            "FcrMainRoomSharePermissionComponent",
            "Failed to stop freeze screen annotation for screen share: ${error.message}"
        )
    }
}

/*
 * First step of sharing the board: once remote freeze annotation has stopped, it calls
 * openAndActiveBoard with the same view.
 */
package cn.jalvilia.ui.room.share

import android.view.View

import cn.jalvilia.log.LogX

import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

/**
 * Callback for stopping remote freeze annotation before sharing board
 */
internal class ShareBoardCallback(
    private val component: FcrMainRoomSharePermissionComponent,
    private val view: View
) : FcrCallback<Any> {
    override fun onSuccess(res: Any?) {
        component.openAndActiveBoard(view)
    }

    /**
     * On failure the board is never opened; the error is only logged.
     */
    override fun onFailure(error: AgoraRteError) {
        LogX.e(
            "FcrMainRoomSharePermissionComponent",
            "Failed to stop remote freeze screen annotation before board: ${error.message}"
        )
    }
}

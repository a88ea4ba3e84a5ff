/*
 * Turns the FcrCallback result into a Boolean: any success, whatever its payload, passes true, and
 * any error passes false, so the listener never sees the error itself.
 */
package cn.jalvilia.component.board

import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

/**
 * Reports whether syncing the board background succeeded
 */
class FcrWhiteboardControlComponentSyncBoardBackgroundCallback internal constructor(
    private val onSync: (Boolean) -> Unit,
) : FcrCallback<Any> {
    override fun onSuccess(res: Any?) {
        onSync.invoke(true)
    }

    override fun onFailure(error: AgoraRteError) {
        onSync.invoke(false)
    }
}

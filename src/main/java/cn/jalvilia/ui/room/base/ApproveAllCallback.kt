/*
 * Callback for the bulk approval of audio requests. It logs a successful approval and passes
 * failures to the interface's default handling.
 */
package cn.jalvilia.ui.room.base

import cn.jalvilia.log.LogX
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

class ApproveAllCallback internal constructor() : FcrCallback<Any> {
    override fun onSuccess(res: Any?) {
        LogX.i("FcrBaseUISceneFragment", "approveAll audio success")
    }

    override fun onFailure(error: AgoraRteError) {
        super.onFailure(error)
    }
}

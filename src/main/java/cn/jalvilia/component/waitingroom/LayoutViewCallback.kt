/*
 * Callback that only logs the outcome of a send under the waiting-room fragment tag; nothing else
 * reacts to success or failure.
 */
package cn.jalvilia.component.waitingroom

import cn.jalvilia.log.LogX

import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

class LayoutViewCallback : FcrCallback<Any> {
    override fun onSuccess(res: Any?) {
        LogX.i("FcrUIWaitingRoomFragment", "发送成功 res：$res")
    }

    override fun onFailure(error: AgoraRteError) {
        // The interface's default failure handling runs before the error is logged.
        super.onFailure(error)
        LogX.i("FcrUIWaitingRoomFragment", "发送失败 res：$error")
    }
}

/*
 * Implements FcrCallback for a freeze-exit request: success does nothing, and failure shows a
 * plain toast built from the error's code and message.
 */
package cn.jalvilia.component.board

import cn.jalvilia.ui.foundation.component.FcrToast

import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

/**
 * 平板退出冻结的回调；失败时提示错误码与错误信息。
 */
internal class TabletFreezeExitCallback : FcrCallback<Any> {
    override fun onSuccess(res: Any?) {
    }

    override fun onFailure(error: AgoraRteError) {
        FcrToast.normal("error:${error.code} msg:${error.message}")
    }
}

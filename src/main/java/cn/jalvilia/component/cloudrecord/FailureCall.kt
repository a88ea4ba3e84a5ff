/*
 * Adapts a callback to report only failures: success is ignored, and each error goes to the
 * supplied handler.
 */
package cn.jalvilia.component.cloudrecord

import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

internal class FailureCall(private val errorHandler: (AgoraRteError) -> Unit) :
    FcrCallback<Any?> {
    override fun onSuccess(res: Any?) {

    }

    override fun onFailure(error: AgoraRteError) {
        errorHandler(error)
    }
}

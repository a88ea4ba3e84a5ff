/*
 * Adapts an FcrCallback to a Boolean completion. Any success maps to true, any failure maps to
 * false, and a null completion turns both into no-ops.
 */
package cn.jalvilia.component.members.presenter

import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

/**
 * 将回复 session 请求的结果传给 complete
 */
class ResponsePeerSessionCallback constructor(
    private val complete: ((Boolean) -> Unit)?
) : FcrCallback<Any> {
    override fun onSuccess(res: Any?) {
        complete?.invoke(true)
    }

    override fun onFailure(error: AgoraRteError) {
        complete?.invoke(false)
    }
}

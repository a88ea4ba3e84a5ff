/*
 * Adapts a nullable boolean completion to FcrCallback: success calls it with true, failure with
 * false, and a null completion makes both calls no-ops.
 */
package cn.jalvilia.component.members.presenter

import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

/**
 * Wrapper of response to peer action
 * @param complete [Callback] Once finished
 */
class FcrMembersSettingActionPresenterResponsePeerSessionCallback(
    private val complete: ((success: Boolean) -> Unit)?
): FcrCallback<Any> {
    override fun onSuccess(res: Any?) {
        complete?.invoke(true)
    }

    /**
     * The AgoraRteError is dropped, so callers learn only that the peer response failed.
     */
    override fun onFailure(error: AgoraRteError) {
        complete?.invoke(false)
    }
}

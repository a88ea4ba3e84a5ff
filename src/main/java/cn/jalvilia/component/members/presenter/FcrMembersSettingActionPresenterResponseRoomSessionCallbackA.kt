/*
 * Wraps a nullable completion as an FcrCallback: onSuccess passes true and onFailure passes false,
 * so a room response reports one boolean outcome.
 */
package cn.jalvilia.component.members.presenter

import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

/**
 * Wrapper of response to room action
 * @param complete [Callback] Once finished
 */
class FcrMembersSettingActionPresenterResponseRoomSessionCallbackA(
    private val complete: ((success: Boolean) -> Unit)?
): FcrCallback<Any> {
    override fun onSuccess(res: Any?) {
        complete?.invoke(true)
    }

    /**
     * The error object is never passed on; a null completion turns this failure into a no-op.
     */
    override fun onFailure(error: AgoraRteError) {
        complete?.invoke(false)
    }
}

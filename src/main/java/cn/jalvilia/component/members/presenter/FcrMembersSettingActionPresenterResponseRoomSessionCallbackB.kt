/*
 * Turns a room action's FcrCallback result into a single boolean: true from onSuccess, false from
 * onFailure, with nothing invoked when complete is null.
 */
package cn.jalvilia.component.members.presenter

import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

/**
 * Wrapper of response to room action
 * @param complete [Callback] Once finished
 */
class FcrMembersSettingActionPresenterResponseRoomSessionCallbackB(
    private val complete: ((success: Boolean) -> Unit)?
): FcrCallback<Any> {
    override fun onSuccess(res: Any?) {
        complete?.invoke(true)
    }

    /**
     * Failure details in AgoraRteError are discarded; only false reaches the completion.
     */
    override fun onFailure(error: AgoraRteError) {
        complete?.invoke(false)
    }
}

/*
 * Handles the result of a freeze screen annotation request. Both outcomes return the whiteboard
 * view model's start button state to REQUEST_NORMAL. On failure the user also sees an alarm toast
 * and the error code is logged.
 */
package cn.jalvilia.component.members.view

import cn.jalvilia.component.board.FcrWhiteboardViewModel
import cn.jalvilia.component.board.bean.FcrRequestState
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast

import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

private const val TAG = "FcrMemberActionDialog"

private class FcrFreezeScreenAnnotationCallback(
    private val whiteboardViewModel: FcrWhiteboardViewModel,
    private val owner: FcrMemberActionDialog
) : FcrCallback<Any> {
    override fun onSuccess(res: Any?) {
        whiteboardViewModel.setFreezeStartButtonRequestState(FcrRequestState.REQUEST_NORMAL)
    }

    override fun onFailure(error: AgoraRteError) {
        // The reset happens on both paths, so no outcome leaves the button in a request state.
        whiteboardViewModel.setFreezeStartButtonRequestState(FcrRequestState.REQUEST_NORMAL)
        // When the error has no message, the fallback string is read through the owner dialog's
        // context.
        FcrToast.alarm(error.message ?: owner.context.getString(R.string.fmt_attendies_tips_operation_failed))
        LogX.e(TAG, "startFreezeScreenAnnotation failed:${error.code},${error.message}")
    }
}

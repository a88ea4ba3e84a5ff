/*
 * Logs the outcome of a delete-history request for one user. Success writes an info line and
 * failure writes an error line with the message. Nothing else reacts.
 */
package cn.jalvilia.component.members.view

import cn.jalvilia.log.LogX

import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

/**
 * This reuses the dialog's tag so these lines group with its output.
 */
private const val TAG = "FcrMemberActionDialog"

/**
 * Callback for delete history message operation.
 */
private class FcrDeleteHistoryMessageCallback(
    private val userId: String
) : FcrCallback<Any> {
    override fun onSuccess(res: Any?) {
        LogX.i(TAG, "Delete history message sent successfully for user: $userId")
    }

    override fun onFailure(error: AgoraRteError) {
        LogX.e(TAG, "Failed to send delete history message for user: $userId, error: ${error.message}")
    }
}

/*
 * Handles the result of giving up host with a host key. The loading dialog is always closed and
 * cleared; on success the key dialog closes too, while failures pick a reaction by error code.
 */
package cn.jalvilia.component.members

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.component.dialog.FcrUIInputDialog

import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

/**
 * 通过 hostkey 放弃主持人回调
 */
class RevokeHostCallback(
    private val dialog: FcrUIInputDialog,
    private val fragment: FcrUIMemberListFragment
) : FcrCallback<Any> {

    override fun onSuccess(res: Any?) {
        dialog.dismiss()
        fragment.loadingDialog?.dismiss()
        // Clearing the field records that no loading dialog is showing any more.
        fragment.loadingDialog = null
    }

    override fun onFailure(error: AgoraRteError) {
        fragment.loadingDialog?.dismiss()
        fragment.loadingDialog = null

        // The cleanup above runs even when detached; the toasts and getString below need an
        // attached fragment.
        if (!fragment.isAdded) return

        // 根据错误码判断弹出的 toast
        when (error.code) {
            // For this code: alarm toast, close the key dialog, then refresh the bottom view and
            // its style.
            732403104 -> {
                FcrToast.alarm(R.string.fmt_hostkey_meetingroom_toast_unable_to_claim_host)
                dialog.dismiss()
                fragment.updateBottomView()
                fragment.updateBottomViewStyle()
            }
            732403105 -> {
                // The dialog stays open with an incorrect-key tip, so the user can enter the key
                // again.
                dialog.setErrorTip(fragment.getString(R.string.fmt_hostkey_input_hostkey_tips_incorrect_key))
            }
            else -> {
                // Any other code shows the error's own message and closes the dialog.
                FcrToast.alarm(error.message ?: "")
                dialog.dismiss()
            }
        }
    }
}

/*
 * Handles the result of locking a video window: success logs the operation tag and window id, then
 * redraws the member action dialog, while failure only runs the base handling.
 */
package cn.jalvilia.component.members.view

import cn.jalvilia.log.LogX

import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

/**
 *
 * 开启锁视频流回调
 */
class FcrMemberActionDialogLockWindowCallback(
    private val opTag: String,
    private val windowId: String,
    private val dialog: FcrMemberActionDialog
) : FcrCallback<Void> {

    override fun onSuccess(res: Void?) {
        LogX.i("FcrMemberActionDialog", 
            "$opTag lockWindow ok windowId=$windowId")
        // Redraw only while the dialog is showing, since the result can arrive after it was
        // closed.
        if (dialog.isDialogCurrentlyShowing) {
            dialog.refreshDialog()
        }
    }

    override fun onFailure(error: AgoraRteError) {
        super.onFailure(error)
    }
}

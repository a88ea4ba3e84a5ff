/*
 * Handles the result of releasing a locked video window: success is logged under the given
 * operation tag, and an open member action dialog is redrawn to show the new state.
 */
package cn.jalvilia.component.members.view

import cn.jalvilia.log.LogX

import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

/**
 *
 * 关闭锁视频流回调
 */
class FcrMemberActionDialogFocusVideoCallback(private val opTag: String, val dialog: FcrMemberActionDialog): FcrCallback<Void> {

    override fun onSuccess(res: Void?) {
        LogX.i("FcrMemberActionDialog", "$opTag unlockWindow ok")
        if (dialog.isDialogCurrentlyShowing) {
            dialog.refreshDialog()
        }
    }

    override fun onFailure(error: AgoraRteError) {
        super.onFailure(error)
    }
}

/*
 * Applies the result of a request to change participant whiteboard-edit permission. The
 * allowParticipantWhiteBoardLabelBox is set to newValue only after success, so a failure leaves
 * the box as it was.
 */
package cn.jalvilia.ui.room.share

import android.view.View

import cn.jalvilia.log.LogX

import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.http.bean.HttpBaseRes
import io.agora.core.common.obs.FcrCallback

/**
 * Toggle edit board permission callback
 */
internal class AllowEditBoardToggleCallback(
    private val component: FcrMainRoomSharePermissionComponent,
    private val view: View,
    private val newValue: Boolean
) : FcrCallback<HttpBaseRes<Any>> {
    override fun onSuccess(res: HttpBaseRes<Any>?) {
        component.enableClick(view)
        component.binding.allowParticipantWhiteBoardLabelBox.setChecked(newValue)
        LogX.i("FcrMainRoomSharePermissionComponent", "Successfully toggled edit board permission")
    }

    override fun onFailure(error: AgoraRteError) {
        // enableClick runs on both outcomes. Failure only writes a log entry, with no toast.
        component.enableClick(view)
        LogX.e("FcrMainRoomSharePermissionComponent", "Failed to toggle edit board: ${error.message}")
    }
}

/*
 * Applies the result of a request to change screen-share permission. The allowScreenBoardShareBox
 * is set to newValue only once the request succeeds.
 */
package cn.jalvilia.ui.room.share

import android.view.View

import cn.jalvilia.log.LogX

import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.http.bean.HttpBaseRes
import io.agora.core.common.obs.FcrCallback

/**
 * Toggle screen share permission callback
 */
internal class AllowShareToggleCallback(
    private val component: FcrMainRoomSharePermissionComponent,
    private val view: View,
    private val newValue: Boolean
) : FcrCallback<HttpBaseRes<Any>> {
    override fun onSuccess(res: HttpBaseRes<Any>?) {
        // enableClick runs first on both paths. On failure the box is left alone and the error is
        // only logged.
        component.enableClick(view)
        component.binding.allowScreenBoardShareBox.setChecked(newValue)
    }

    override fun onFailure(error: AgoraRteError) {
        component.enableClick(view)
        LogX.e("FcrMainRoomSharePermissionComponent", "Failed to toggle allow share: ${error.message}")
    }
}

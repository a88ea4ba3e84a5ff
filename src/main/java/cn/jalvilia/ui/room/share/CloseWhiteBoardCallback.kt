/*
 * Reacts to the result of a request to stop the whiteboard. On success it runs the component's
 * onCloseClick action; on failure it shows a toast and logs the error.
 */
package cn.jalvilia.ui.room.share

import android.view.View

import cn.jalvilia.log.LogX
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast

import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

/**
 * Stop whiteboard callback
 */
internal class CloseWhiteBoardCallback(
    private val component: FcrMainRoomSharePermissionComponent,
    private val view: View
) : FcrCallback<Any> {
    override fun onSuccess(res: Any?) {
        // onCloseClick runs before enableClick. Both paths end with enableClick on the same view.
        component.onCloseClick.invoke()
        component.enableClick(view)
    }

    override fun onFailure(error: AgoraRteError) {
        FcrToast.normal(
            R.string.fmt_whiteboard_tips_stop_share_failed
        )
        LogX.e("FcrMainRoomSharePermissionComponent", "Failed to stop whiteboard: ${error.message}")
        component.enableClick(view)
    }
}

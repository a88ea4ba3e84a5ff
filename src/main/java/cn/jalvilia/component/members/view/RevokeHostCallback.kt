/*
 * Shows a generic operation-failed toast when the request fails, without using the error's
 * details. When it succeeds, nothing changes on screen.
 */
package cn.jalvilia.component.members.view

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

class RevokeHostCallback : FcrCallback<Any>{
    override fun onSuccess(res: Any?) {
        // Do nothing on success
    }

    override fun onFailure(error: AgoraRteError) {
        FcrToast.info(R.string.fmt_attendies_tips_operation_failed)
    }
}

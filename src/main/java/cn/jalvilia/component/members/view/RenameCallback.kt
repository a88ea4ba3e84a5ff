/*
 * Confirms a successful nickname change with a toast. Only the success path shows anything to the
 * user.
 */
package cn.jalvilia.component.members.view

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

class RenameCallback : FcrCallback<Any> {

    override fun onSuccess(res: Any?) {
        FcrToast.normal(R.string.fmt_additional_tips_nickname_change_success)
    }

    override fun onFailure(error: AgoraRteError) {
    }
}

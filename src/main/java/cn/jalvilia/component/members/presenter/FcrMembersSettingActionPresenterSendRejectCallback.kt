/*
 * Callback for sending a reject message: success does nothing, and any failure shows a generic
 * operation-failed info toast while ignoring the error's details.
 */
package cn.jalvilia.component.members.presenter

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

/**
 * Wrapper of sending reject message
 */
class FcrMembersSettingActionPresenterSendRejectCallback(): FcrCallback<Any> {

    override fun onSuccess(res: Any?) {
        // do nothing
    }

    override fun onFailure(error: AgoraRteError) {
        FcrToast.info(R.string.fmt_attendies_tips_operation_failed)
    }
}

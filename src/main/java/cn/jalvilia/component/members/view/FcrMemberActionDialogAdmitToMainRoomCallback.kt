/*
 * Reports a failed admit-to-main-room request: success is ignored, while failure runs the base
 * handling first and then shows an alarm toast with the error's code and message.
 */
package cn.jalvilia.component.members.view

import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

import cn.jalvilia.ui.foundation.component.FcrToast

/**
 * 允许加入房间失败回调
 */
class FcrMemberActionDialogAdmitToMainRoomCallback: FcrCallback<Any> {

    override fun onSuccess(res: Any?) {
        // no-op
    }

    override fun onFailure(error: AgoraRteError) {
        super.onFailure(error)
        FcrToast.alarm("error code:${error.code} error message:${error.message}")
    }
}

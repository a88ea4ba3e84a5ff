/*
 * Completion callback for a request made from the security options fragment. Success hides the
 * fragment's loading indicator and runs the supplied action. Failure hides loading, toasts any
 * error message and logs the error code with the waiting-user list.
 */
package cn.jalvilia.component.more

import cn.jalvilia.ui.foundation.component.FcrToast
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.log.LogX
import io.agora.core.common.obs.FcrCallback

internal class CloseWaitingRoomCallback(
    private val fragment: FcrUIMoreSecurityOptionsFragment,
    private val action: () -> Unit,
    private val waitingUserRoleList: ArrayList<AgoraRteRole>
) :
    FcrCallback<Any> {
    override fun onSuccess(res: Any?) {
        fragment.hideLoading()
        action.invoke()
    }

    override fun onFailure(error: AgoraRteError) {
        super.onFailure(error)
        fragment.hideLoading()
        // No toast is shown when the error carries no message.
        error.message?.let {
            FcrToast.normal(it)
        }
        LogX.i(
            "FcrUIMoreSecurityOptionsFragment",
            "closeWaitingRoom moveToMainRoomByUserIds error: ${error.code} " +
                    "waitingUserIdList: $waitingUserRoleList"
        )
    }
}

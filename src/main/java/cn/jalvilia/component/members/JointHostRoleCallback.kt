/*
 * Finishes a role-update request for the member settings fragment by clearing its makeHostDialog
 * reference, whether the call succeeds or fails.
 */
package cn.jalvilia.component.members

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

class JointHostRoleCallback(
    private val fragment: FcrUIMemberSettingFragment,
) : FcrCallback<Any> {
    override fun onSuccess(res: Any?) {
        fragment.makeHostDialog = null
    }

    /**
     * On failure it also shows an alarm toast, so the user learns the role change did not apply.
     */
    override fun onFailure(error: AgoraRteError) {
        FcrToast.alarm(R.string.fmt_attendies_button_revokehost_error)
        fragment.makeHostDialog = null
    }
}

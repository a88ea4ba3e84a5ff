/*
 * Handles the result of claiming host with a typed key. Every outcome closes the toolbar's loading
 * dialog and nulls its reference. Success closes the key dialog. On failure, the error code
 * decides whether the dialog stays open with an error tip for another try, or closes after a
 * toast.
 */
package cn.jalvilia.component.members.view

import cn.jalvilia.component.members.model.MemberType
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.component.dialog.FcrUIInputDialog
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

class ClaimHostByKeyCallback(
    private val dialog: FcrUIInputDialog,
    private val toolbar: FcrMemberBottomToolbar
) : FcrCallback<Any> {

    override fun onSuccess(res: Any?) {
        dialog.dismiss()
        toolbar.loadingDialog?.dismiss()
        toolbar.loadingDialog = null
    }

    override fun onFailure(error: AgoraRteError) {
        toolbar.loadingDialog?.dismiss()
        toolbar.loadingDialog = null
        when(error.code){
            // host cannot be claimed
            732403104 -> {
                FcrToast.alarm(R.string.fmt_hostkey_meetingroom_toast_unable_to_claim_host)
                dialog.dismiss()
                // Switches the toolbar to the guest layout only when the local user's role is
                // known; a null anywhere in this chain skips the switch.
                if(toolbar.roomControl?.userControl?.localUser?.role != null){
                    toolbar.updateForMemberType(MemberType.GUEST)
                }
            }
            // wrong host key
            732403105 -> {
                dialog.setErrorTip(toolbar.activity.getString(R.string.fmt_hostkey_input_hostkey_tips_incorrect_key))
            }
            else -> {
                FcrToast.alarm(error.message.orEmpty())
                dialog.dismiss()
            }
        }
    }
}

/*
 * Dismisses the given checkbox dialog once the request it waits on completes; on failure it first
 * shows an alarm toast.
 */
package cn.jalvilia.component.members.view

import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.component.dialog.FcrUICheckBoxDialog

import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

private class FcrRemoveMemberCallback(private val dialog: FcrUICheckBoxDialog) : FcrCallback<Any> {
    override fun onSuccess(res: Any?) {
        dialog.dismiss()
    }

    override fun onFailure(error: AgoraRteError) {
        // A null error message falls back to a fixed English text, so a toast always appears
        // before dismissal.
        error.message?.let { FcrToast.alarm(it) } ?: FcrToast.alarm("Failed to remove from meeting")
        dialog.dismiss()
    }
}

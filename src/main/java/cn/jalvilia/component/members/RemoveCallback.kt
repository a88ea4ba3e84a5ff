/*
 * Dismisses the checkbox dialog it was built with once the remove request succeeds.
 */
package cn.jalvilia.component.members

import cn.jalvilia.ui.foundation.component.dialog.FcrUICheckBoxDialog
import io.agora.core.common.obs.FcrCallback

class RemoveCallback(private val dialog: FcrUICheckBoxDialog) : FcrCallback<Any> {
    override fun onSuccess(res: Any?) {
        dialog.dismiss()
    }
}

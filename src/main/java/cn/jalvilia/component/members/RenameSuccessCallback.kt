/*
 * Callback for a rename request that shows a success toast when the name change succeeds.
 */
package cn.jalvilia.component.members

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast

import io.agora.core.common.obs.FcrCallback

/**
 * 修改用户名回调
 */
class RenameSuccessCallback(
    private val fragment: FcrUIMemberListFragment
) : FcrCallback<Any> {

    override fun onSuccess(res: Any?) {
        // Skips the toast once the fragment is no longer attached.
        if (!fragment.isAdded) return
        FcrToast.normal(R.string.fmt_additional_tips_nickname_change_success)
    }
}

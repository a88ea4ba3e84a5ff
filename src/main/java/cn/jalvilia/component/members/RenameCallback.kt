/*
 * After a successful rename, shows a confirmation toast and dismisses through the fragment's
 * activity.
 */
package cn.jalvilia.component.members

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import io.agora.core.common.obs.FcrCallback

class RenameCallback(private val fragment: FcrUIMemberSettingFragment) : FcrCallback<Any> {
    override fun onSuccess(res: Any?) {
        // The response can arrive after the fragment is detached, when requireActivity would
        // throw, so it returns silently instead.
        if (!fragment.isAdded) {
            return
        }
        FcrToast.normal(R.string.fmt_additional_tips_nickname_change_success)
        FcrFragmentHelper.dismiss(fragment.requireActivity())
    }
}

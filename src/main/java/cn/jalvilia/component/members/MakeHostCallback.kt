/*
 * On success it clears the fragment's makeHostDialog reference, then dismisses through
 * FcrFragmentHelper using the fragment's activity. The dismiss is skipped when the fragment has no
 * activity.
 */
package cn.jalvilia.component.members

import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import io.agora.core.common.obs.FcrCallback

class MakeHostCallback(private val fragment: FcrUIMemberSettingFragment) : FcrCallback<Any> {
    override fun onSuccess(res: Any?) {
        fragment.makeHostDialog = null
        if (fragment.activity != null) {
            FcrFragmentHelper.dismiss(fragment.activity!!)
        }
    }
}

/*
 * Reports a successful audio-open request with a normal toast; only onSuccess is overridden here.
 */
package cn.jalvilia.component.members

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import io.agora.core.common.obs.FcrCallback

class AudioRequestOpenCallback : FcrCallback<Any> {
    override fun onSuccess(res: Any?) {
        FcrToast.normal(R.string.fmt_attendies_tips_request_send)
    }
}

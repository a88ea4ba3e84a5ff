/*
 * Callback for a video-open request. On success it shows a normal toast saying the request was
 * sent; on failure it falls back to the interface default.
 */
package cn.jalvilia.component.members

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

class VideoRequestOpenCallback : FcrCallback<Any?> {
    override fun onSuccess(res: Any?) {
        FcrToast.normal(R.string.fmt_attendies_tips_request_send)
    }

    override fun onFailure(error: AgoraRteError) {
        super.onFailure(error)
    }
}

/*
 * Shows a toast that mute-all is off when the request succeeds. The HttpBaseRes payload is never
 * read, and only success is reported.
 */
package cn.jalvilia.component.members.view

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.http.bean.HttpBaseRes
import io.agora.core.common.obs.FcrCallback

class UnmuteAllCallback : FcrCallback<HttpBaseRes<Any?>>{
    override fun onSuccess(res: HttpBaseRes<Any?>?) {
        FcrToast.normal(R.string.fmt_attendies_tips_mute_all_off)
    }

    override fun onFailure(error: AgoraRteError) {
    }
}

/*
 * Logs the result of turning the watermark on or off, and leaves failures to the default
 * FcrCallback handling.
 */
package cn.jalvilia.component.more

import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.http.bean.HttpBaseRes
import io.agora.core.common.log.LogX
import io.agora.core.common.obs.FcrCallback

class FcrUIMoreSecurityOptionsFragmentEnableOrCloseWaterMarkCallback: FcrCallback<HttpBaseRes<Any>> {
    override fun onSuccess(res: HttpBaseRes<Any>?) {
        // res is nullable, and Kotlin's toString on a null receiver logs the text null instead of
        // throwing.
        LogX.d("watermark", res.toString())
    }

    override fun onFailure(error: AgoraRteError) {
        super.onFailure(error)
    }
}

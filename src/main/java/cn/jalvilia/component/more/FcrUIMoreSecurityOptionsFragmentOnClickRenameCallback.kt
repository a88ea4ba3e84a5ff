/*
 * Takes the rename request's response and does nothing extra on either outcome.
 */
package cn.jalvilia.component.more

import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.http.bean.HttpBaseRes
import io.agora.core.common.obs.FcrCallback

class FcrUIMoreSecurityOptionsFragmentOnClickRenameCallback: FcrCallback<HttpBaseRes<Any>> {
    /**
     * The response is ignored, so success triggers no UI or logging.
     */
    override fun onSuccess(res: HttpBaseRes<Any>?) {
    }

    override fun onFailure(error: AgoraRteError) {
        // Failures go to FcrCallback's default onFailure.
        super.onFailure(error)
    }
}

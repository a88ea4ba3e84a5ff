/*
 * Callback for a mute-all request whose success handler ignores the response.
 */
package cn.jalvilia.component.members

import io.agora.core.common.http.bean.HttpBaseRes
import io.agora.core.common.obs.FcrCallback

class JoinWithMutedAudioCallback : FcrCallback<HttpBaseRes<Any>> {
    override fun onSuccess(res: HttpBaseRes<Any>?) {
    }
}

// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// builds REST services against the SDK's own host and runs their calls, mapping server error codes
// for the given module. The requests are answered by the in-process server (see BaseRequestManager).
package io.agora.agoracore.core2.http

import io.agora.agoracore.rte2.code.ErrorCodeManager
import io.agora.agoracore.rte2.code.ErrorCodeModule
import io.agora.agoracore.rte2.code.ErrorCodeService
import io.agora.core.common.http.app.HttpCallback
import io.agora.core.common.http.bean.HttpBaseRes
import io.agora.core.common.http.core.BaseDomain
import io.agora.core.common.http.core.BaseRequestManager
import retrofit2.Call

object FcrCoreRequestManager {
    /** The SDK's host; FcrCoreHostUtils reads it. */
    @JvmStatic
    val domain = BaseDomain()
    private val requestManager = BaseRequestManager(domain)

    @JvmStatic
    fun <T> getService(tClass: Class<T>): T = requestManager.build(domain.currentDomain).create(tClass)

    @JvmStatic
    fun <T : HttpBaseRes<*>> exc(call: Call<T>, module: ErrorCodeModule, callback: HttpCallback<T>?) {
        requestManager.exc(call, object : HttpCallback<T>() {
            override fun onSuccess(result: T) {
                callback?.onSuccess(result)
            }

            override fun onError(httpCode: Int, code: Int, message: String?) {
                callback?.onError(httpCode, ErrorCodeManager.getCode(ErrorCodeService.Fcr_Server, module, code), message)
            }

            override fun onComplete() {
                callback?.onComplete()
            }
        })
    }
}

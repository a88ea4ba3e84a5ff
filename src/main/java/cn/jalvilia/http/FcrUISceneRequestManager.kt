/*
 * Builds service proxies and runs their calls through one shared BaseRequestManager tied to
 * FcrUISceneUtils.domain, so domain changes made there affect requests made here. getService
 * without a base URL uses the core host from FcrCoreHostUtils. Callers create a service, obtain a
 * Call from it, then hand that Call to exc.
 */
package cn.jalvilia.http

import retrofit2.Call

import io.agora.agoracore.core2.http.utils.FcrCoreHostUtils
import io.agora.agoracore.rte2.code.ErrorCodeManager
import io.agora.agoracore.rte2.code.ErrorCodeModule
import io.agora.agoracore.rte2.code.ErrorCodeService
import io.agora.core.common.http.app.HttpCallback
import io.agora.core.common.http.bean.HttpBaseRes
import io.agora.core.common.http.core.BaseRequestManager

object FcrUISceneRequestManager {

    private val requestManager = BaseRequestManager(FcrUISceneUtils.domain)

    fun <T> getService(tClass: Class<T>): T {
        return getService(FcrCoreHostUtils.getHostUrl(), tClass)
    }

    fun <T> getService(baseUrl: String, tClass: Class<T>): T {
        return requestManager.build(baseUrl).create(tClass)
    }

    fun <T : HttpBaseRes<*>> exc(
        call: Call<T>,
        callback: HttpCallback<T>?
    ) {
        requestManager.exc(call, callback)
    }

    /**
     * Wraps the caller's callback so success and completion pass straight through, while the
     * server code is re-mapped for the given module before onError. A null callback still runs the
     * call, and each outcome is then dropped.
     */
    fun <T : HttpBaseRes<*>> exc(
        call: Call<T>,
        module: ErrorCodeModule,
        callback: HttpCallback<T>?
    ) {
        requestManager.exc(call, object : HttpCallback<T>() {
            override fun onSuccess(result: T) {
                callback?.onSuccess(result)
            }

            override fun onError(httpCode: Int, code: Int, message: String?) {
                // 通过 ErrorCodeManager 获取错误码进行二次映射
                val errorCode = ErrorCodeManager.getCode(ErrorCodeService.Fcr_Server, module, code)
                callback?.onError(httpCode, errorCode, message)
            }

            override fun onComplete() {
                callback?.onComplete()
            }
        })
    }
}

/*
 * Stand-in for the SDK's REST layer: builds Retrofit services on an OkHttp client whose only way
 * out is FcrLocalRestInterceptor, so every request is answered in-process and none reaches a host.
 * exc runs a call and reports the outcome to an HttpCallback on the main thread.
 */
package io.agora.core.common.http.core

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import io.agora.core.common.http.app.HttpCallback
import io.agora.core.common.http.bean.HttpBaseRes
import io.agora.core.common.log.LogX
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class BaseRequestManager(val domain: BaseDomain) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private val client = OkHttpClient.Builder().addInterceptor(FcrLocalRestInterceptor()).build()
    private val retrofits = HashMap<String, Retrofit>()

    @Synchronized
    fun build(baseUrl: String): Retrofit {
        val url = baseUrl.ifBlank { domain.currentDomain }.let { if (it.endsWith("/")) it else "$it/" }
        return retrofits.getOrPut(url) {
            Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .callbackExecutor { mainHandler.post(it) }
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }
    }

    fun <T : HttpBaseRes<*>> exc(call: Call<T>, callback: HttpCallback<T>?) {
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                val body = response.body()
                if (response.isSuccessful && body != null && body.code == 0) {
                    callback?.onSuccess(body)
                } else {
                    val error = body ?: parseError(response)
                    LogX.w(TAG, "${call.request().url} -> http ${response.code()} ${error?.code} ${error?.msg}")
                    callback?.onError(response.code(), error?.code ?: response.code(), error?.msg ?: response.message())
                }
                callback?.onComplete()
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                LogX.e(TAG, "${call.request().url} failed: ${t.message}")
                callback?.onError(-1, -1, t.message)
                callback?.onComplete()
            }
        })
    }

    private fun parseError(response: Response<*>): HttpBaseRes<*>? = runCatching {
        response.errorBody()?.string()?.let { Gson().fromJson(it, HttpBaseRes::class.java) }
    }.getOrNull()

    private companion object {
        const val TAG = "BaseRequestManager"
    }
}

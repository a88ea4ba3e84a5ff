/*
 * Stand-in for the network under the SDK's REST layer: an OkHttp interceptor that never calls out.
 * It hands each request to FcrLocalRestServer and turns the answer into an HTTP response with a
 * JSON HttpBaseRes body.
 */
package io.agora.core.common.http.core

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer

class FcrLocalRestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val body = request.body?.let { Buffer().also { buffer -> it.writeTo(buffer) }.readUtf8() }
        val answer = FcrLocalRestServer.handle(request.method, request.url.encodedPath, body)
        return Response.Builder()
            .request(request)
            .protocol(Protocol.HTTP_1_1)
            .code(answer.httpCode)
            .message(if (answer.httpCode in 200..299) "OK" else "Error")
            .body(answer.json.toResponseBody("application/json; charset=utf-8".toMediaType()))
            .build()
    }
}

/*
 * Declares a PUT endpoint that switches one feature of a room's UI module on or off, with app,
 * room, module, feature key and flag all sent as path segments and extra data sent as the request
 * body.
 */
package cn.jalvilia.http

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.PUT
import retrofit2.http.Path

import io.agora.core.common.http.bean.HttpBaseRes

interface FcrUIModuleHttpService {
    /**
     * The enable flag is an Int path segment, so callers pass a number rather than a boolean; the
     * Call is only built here and runs when passed to FcrUISceneRequestManager.exc.
     */
    @PUT("conference/apps/{appId}/v1/rooms/{roomUuid}/UIModule/{module}/{featureKey}/enable/{enable}")
    fun setUIModuleFeature(@Path("appId") appId: String,
                            @Path("roomUuid") roomUuid: String,
                            @Path("module") module: String,
                            @Path("featureKey") featureKey: String,
                            @Path("enable") enable: Int,
                            @Body body: @JvmSuppressWildcards Map<String, Any>): Call<HttpBaseRes<Any>>
}

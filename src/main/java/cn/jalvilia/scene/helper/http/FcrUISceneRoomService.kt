/*
 * Retrofit-style endpoint that switches one UI module feature of a room on or off.
 */
package cn.jalvilia.scene.helper.http

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.PUT
import retrofit2.http.Path
import io.agora.core.common.http.bean.HttpBaseRes

/**
 * PUT conference/apps/{appId}/v1/rooms/{roomUuid}/UIModule/{module}/{featureKey}/enable/{enable}
 */
internal interface FcrUISceneRoomService {
    /**
     * Each argument fills its named path placeholder, and enable goes into the path as an integer.
     * The body takes any object, and the response wraps an untyped result.
     */
    @PUT("conference/apps/{appId}/v1/rooms/{roomUuid}/UIModule/{module}/{featureKey}/enable/{enable}")
    fun uiModule(
        @Path("appId") appId: String,
        @Path("roomUuid") roomUuid: String,
        @Path("module") module: String,
        @Path("featureKey") featureKey: String,
        @Path("enable") enable: Int,
        @Body body: Any,
    ): Call<HttpBaseRes<Any>>
}

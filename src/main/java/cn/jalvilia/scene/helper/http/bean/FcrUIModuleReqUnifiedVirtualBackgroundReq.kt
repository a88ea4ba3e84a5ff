/*
 * Request body carrying a virtual background url and type, both of which may be null.
 */
package cn.jalvilia.scene.helper.http.bean

internal data class FcrUIModuleReqUnifiedVirtualBackgroundReq(
    val url: String?,
    val type: Int?,
) : FcrUIModuleReq()

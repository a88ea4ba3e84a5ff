/*
 * Serializable settings for creating a scene: fixed app, user and token identity, plus mutable
 * parameters, region, resource and widgets.
 */
package cn.jalvilia.scene

import io.agora.core.common.http.bean.FcrRegion
import java.io.Serializable

data class FcrUISceneCreatorConfig(
    val appId: String,
    val userId: String,
    val token: String,
    var parameters: Map<String, Any>? = null,
): Serializable {
    var region: FcrRegion = FcrRegion.CN
    var resource: FcrUIResource? = null
    var uiWidgets: List<FcrUIBaseWidgetConfig> = emptyList()
}

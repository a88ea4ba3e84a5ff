/*
 * Stand-in for the real-time SDK: what an engine is created with (the app, the user and the
 * private parameters). Read back through FcrCoreEngine.config.
 */
package io.agora.agoracore.core2

import io.agora.core.common.http.bean.FcrRegion

data class FcrCoreEngineConfig @JvmOverloads constructor(
    val appId: String,
    val userId: String,
    var token: String,
    var parameters: Map<String, Any>? = null,
    val region: FcrRegion? = null,
)

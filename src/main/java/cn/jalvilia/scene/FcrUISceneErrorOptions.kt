/*
 * Optional context for error handling, carrying the user's role when known.
 */
package cn.jalvilia.scene

import io.agora.agoracore.rte2.pub.bean.AgoraRteRole

data class FcrUISceneErrorOptions(
    val userRole: AgoraRteRole? = null
)

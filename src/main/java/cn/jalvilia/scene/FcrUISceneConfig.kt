/*
 * Carries the room, token and user details for a scene as a Serializable data class.
 */
package cn.jalvilia.scene

import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import java.io.Serializable

data class FcrUISceneConfig(
    var roomId: String,
    var password: String? = null,
    var roomToken: String,
    var userName: String,
    var userRole:AgoraRteRole,
    var avatar: String? = null
): Serializable{
    /**
     * Body properties are left out of the generated equals, hashCode, copy and toString.
     */
    var language: String? = null
    var userProperties: Map<String,String>? = null
}

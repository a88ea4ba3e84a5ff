// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// what a client joins a room with: user name, role, avatar, properties, token, latency, streams to publish, password.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean

import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamJoinConfig
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamLatencyLevel

class FcrRoomJoinOptions(
    var userName: String,
    var userRole: AgoraRteRole,
    var avatar: String? = null,
    var userProperties: Map<String, Any>? = null,
    var joinToken: String? = null,
    var latencyLevel: AgoraRteStreamLatencyLevel = AgoraRteStreamLatencyLevel.ULTRALOW,
    var streamJoinConfigs: List<AgoraRteStreamJoinConfig>? = null,
    var password: String? = null
)

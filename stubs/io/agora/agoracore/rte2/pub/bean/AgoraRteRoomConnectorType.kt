// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// how a user is connected to the room (app or a phone/SIP/H.323 gateway).
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.rte2.pub.bean

enum class AgoraRteRoomConnectorType(val value: Int) {
    NONE(0),
    SIP(1),
    H323(2),
    PSTN(3),
    VOLTE(4)
}

// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// a user in a room (same fields as AgoraBaseUserInfo).
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.rte2.pub.bean;

public class AgoraRteUserInfo extends AgoraBaseUserInfo {

    public AgoraRteUserInfo(String userId, String userName, AgoraRteRole role, String avatar, AgoraRteRoomConnectorType connectorType, AgoraRtePlatform platform) {
        super(userId, userName, role, avatar, connectorType, platform);
    }
}

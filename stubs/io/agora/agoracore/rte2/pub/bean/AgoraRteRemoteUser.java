// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// a remote user in a room.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.rte2.pub.bean;

public class AgoraRteRemoteUser extends AgoraRteUserInfo {

    public AgoraRteRemoteUser(String userId, String userName, AgoraRteRole role, String avatar, AgoraRteRoomConnectorType connectorType, AgoraRtePlatform platform) {
        super(userId, userName, role, avatar, connectorType, platform);
    }
}

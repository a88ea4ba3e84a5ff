// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// a user in a room: id, name, role, avatar, how and from where they are connected.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.rte2.pub.bean;

public class AgoraBaseUserInfo {
    private final String userId;
    private final String userName;
    private final AgoraRteRole role;
    private final String avatar;
    private final AgoraRteRoomConnectorType connectorType;
    private final AgoraRtePlatform platform;

    public AgoraBaseUserInfo(String userId, String userName, AgoraRteRole role, String avatar, AgoraRteRoomConnectorType connectorType, AgoraRtePlatform platform) {
        this.userId = userId;
        this.userName = userName;
        this.role = role;
        this.avatar = avatar;
        this.connectorType = connectorType;
        this.platform = platform;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public AgoraRteRole getRole() {
        return role;
    }

    public String getAvatar() {
        return avatar;
    }

    public AgoraRteRoomConnectorType getConnectorType() {
        return connectorType;
    }

    public AgoraRtePlatform getPlatform() {
        return platform;
    }
}

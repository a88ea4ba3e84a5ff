// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// a user who joined a room.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean;

import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo;

public class FcrUserJoinedEvent {
    private final AgoraBaseUserInfo userInfo;

    public FcrUserJoinedEvent(AgoraBaseUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public AgoraBaseUserInfo getUserInfo() {
        return userInfo;
    }
}

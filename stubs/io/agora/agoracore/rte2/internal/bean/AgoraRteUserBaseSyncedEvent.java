// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// a user whose presence was synced (or lost).
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.rte2.internal.bean;

import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo;

public class AgoraRteUserBaseSyncedEvent {
    private final AgoraBaseUserInfo userInfo;

    public AgoraRteUserBaseSyncedEvent(AgoraBaseUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public AgoraBaseUserInfo getUserInfo() {
        return userInfo;
    }
}

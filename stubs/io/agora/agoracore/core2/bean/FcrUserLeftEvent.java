// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// a user who left a room, why, who caused it, and the user properties.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean;

import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo;
import java.util.Map;

public class FcrUserLeftEvent {
    private final AgoraBaseUserInfo userInfo;
    private final FcrUserLeftReason reason;
    private final AgoraBaseUserInfo operatorUser;
    private final Map<String, Object> userProperties;

    public FcrUserLeftEvent(AgoraBaseUserInfo userInfo, FcrUserLeftReason reason, AgoraBaseUserInfo operatorUser, Map<String, Object> userProperties) {
        this.userInfo = userInfo;
        this.reason = reason;
        this.operatorUser = operatorUser;
        this.userProperties = userProperties;
    }

    public AgoraBaseUserInfo getUserInfo() {
        return userInfo;
    }

    public FcrUserLeftReason getReason() {
        return reason;
    }

    public AgoraBaseUserInfo getOperatorUser() {
        return operatorUser;
    }

    public Map<String, Object> getUserProperties() {
        return userProperties;
    }
}

// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// users whose name or role changed, why, and who changed them.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.rte2.cmd.bean;

import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo;
import java.util.List;

public class AgoraUserUpdatedEvent {
    private final List<AgoraBaseUserInfo> modifiedUser;
    private final AgoraUserUpdatedReason reason;
    private final AgoraBaseUserInfo operatorUser;

    public AgoraUserUpdatedEvent(List<AgoraBaseUserInfo> modifiedUser, AgoraUserUpdatedReason reason, AgoraBaseUserInfo operatorUser) {
        this.modifiedUser = modifiedUser;
        this.reason = reason;
        this.operatorUser = operatorUser;
    }

    public List<AgoraBaseUserInfo> getModifiedUser() {
        return modifiedUser;
    }

    public AgoraUserUpdatedReason getReason() {
        return reason;
    }

    public AgoraBaseUserInfo getOperatorUser() {
        return operatorUser;
    }
}

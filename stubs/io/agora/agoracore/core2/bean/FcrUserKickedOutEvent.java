// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// the local user was removed from a room: how, and by whom.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean;

import io.agora.agoracore.rte2.cmd.bean.AgoraUserKickOutType;
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo;

public class FcrUserKickedOutEvent {
    private final AgoraUserKickOutType type;
    private final AgoraBaseUserInfo operatorUser;

    public FcrUserKickedOutEvent(AgoraUserKickOutType type, AgoraBaseUserInfo operatorUser) {
        this.type = type;
        this.operatorUser = operatorUser;
    }

    public AgoraUserKickOutType getType() {
        return type;
    }

    public AgoraBaseUserInfo getOperatorUser() {
        return operatorUser;
    }
}

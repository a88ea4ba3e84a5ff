// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// a user's properties were deleted: the user, the cause and who did it.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.rte2.pub.bean;

import java.util.Map;

public class AgoraRteUserPropertiesDeletedEvent {
    private final AgoraBaseUserInfo modifiedUser;
    private final Map<String, Object> cause;
    private final AgoraBaseUserInfo operatorUser;

    public AgoraRteUserPropertiesDeletedEvent(AgoraBaseUserInfo modifiedUser, Map<String, Object> cause, AgoraBaseUserInfo operatorUser) {
        this.modifiedUser = modifiedUser;
        this.cause = cause;
        this.operatorUser = operatorUser;
    }

    public AgoraBaseUserInfo getModifiedUser() {
        return modifiedUser;
    }

    public Map<String, Object> getCause() {
        return cause;
    }

    public AgoraBaseUserInfo getOperatorUser() {
        return operatorUser;
    }
}

// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// room properties were deleted: the cause and who did it.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.rte2.pub.bean;

import java.util.Map;

public class AgoraRteScenePropertiesDeletedEvent {
    private final Map<String, Object> cause;
    private final AgoraBaseUserInfo operatorUser;

    public AgoraRteScenePropertiesDeletedEvent(Map<String, Object> cause, AgoraBaseUserInfo operatorUser) {
        this.cause = cause;
        this.operatorUser = operatorUser;
    }

    public Map<String, Object> getCause() {
        return cause;
    }

    public AgoraBaseUserInfo getOperatorUser() {
        return operatorUser;
    }
}

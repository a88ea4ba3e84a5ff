// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// a user's properties changed: the user, the changed keys with values, the cause and who did it.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.rte2.pub.bean;

import java.util.Map;

public class AgoraRteUserPropertiesUpdatedEvent {
    private final AgoraBaseUserInfo modifiedUser;
    private final Map<String, Object> changedProperties;
    private final Map<String, Object> cause;
    private final AgoraBaseUserInfo operatorUser;

    public AgoraRteUserPropertiesUpdatedEvent(AgoraBaseUserInfo modifiedUser, Map<String, Object> changedProperties, Map<String, Object> cause, AgoraBaseUserInfo operatorUser) {
        this.modifiedUser = modifiedUser;
        this.changedProperties = changedProperties;
        this.cause = cause;
        this.operatorUser = operatorUser;
    }

    public AgoraBaseUserInfo getModifiedUser() {
        return modifiedUser;
    }

    public Map<String, Object> getChangedProperties() {
        return changedProperties;
    }

    public Map<String, Object> getCause() {
        return cause;
    }

    public AgoraBaseUserInfo getOperatorUser() {
        return operatorUser;
    }
}

// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// room properties changed: the changed keys with values, the cause and who did it.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.rte2.pub.bean;

import java.util.Map;

public class AgoraRteScenePropertiesUpdatedEvent {
    private final Map<String, Object> changedProperties;
    private final Map<String, Object> cause;
    private final AgoraBaseUserInfo operatorUser;

    public AgoraRteScenePropertiesUpdatedEvent(Map<String, Object> changedProperties, Map<String, Object> cause, AgoraBaseUserInfo operatorUser) {
        this.changedProperties = changedProperties;
        this.cause = cause;
        this.operatorUser = operatorUser;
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

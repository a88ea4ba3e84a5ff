// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// a user's properties were deleted: the user, the keys, the cause and who did it.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.rte2.pub.bean;

import java.util.List;
import java.util.Map;

public class AgoraRteUserPropertiesDeletedEvent {
    private final AgoraBaseUserInfo modifiedUser;
    private final List<String> deletedKeys;
    private final Map<String, Object> cause;
    private final AgoraBaseUserInfo operatorUser;

    public AgoraRteUserPropertiesDeletedEvent(AgoraBaseUserInfo modifiedUser, List<String> deletedKeys, Map<String, Object> cause, AgoraBaseUserInfo operatorUser) {
        this.modifiedUser = modifiedUser;
        this.deletedKeys = deletedKeys;
        this.cause = cause;
        this.operatorUser = operatorUser;
    }

    public AgoraBaseUserInfo getModifiedUser() {
        return modifiedUser;
    }

    public List<String> getDeletedKeys() {
        return deletedKeys;
    }

    public Map<String, Object> getCause() {
        return cause;
    }

    public AgoraBaseUserInfo getOperatorUser() {
        return operatorUser;
    }
}

// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// permissions taken from the local user, by whom and with what cause.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.control.privilege;

import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo;
import java.util.List;
import java.util.Map;

public class FcrPermissionInfoDeletedEvent {
    private final List<FcrPermissionInfo> permissionInfo;
    private final AgoraBaseUserInfo operatorUser;
    private final Map<String, Object> cause;

    public FcrPermissionInfoDeletedEvent(List<FcrPermissionInfo> permissionInfo, AgoraBaseUserInfo operatorUser, Map<String, Object> cause) {
        this.permissionInfo = permissionInfo;
        this.operatorUser = operatorUser;
        this.cause = cause;
    }

    public List<FcrPermissionInfo> getPermissionInfo() {
        return permissionInfo;
    }

    public AgoraBaseUserInfo getOperatorUser() {
        return operatorUser;
    }

    public Map<String, Object> getCause() {
        return cause;
    }
}

// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// one permission: its action and the user groups it may be applied to.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.control.privilege;

import io.agora.agoracore.core2.bean.FcrTargetUserType;
import java.util.List;

public class FcrPermission {
    private final FcrPermissionAction action;
    private final List<FcrTargetUserType> targetRoles;

    public FcrPermission(FcrPermissionAction action, List<FcrTargetUserType> targetRoles) {
        this.action = action;
        this.targetRoles = targetRoles;
    }

    public FcrPermissionAction getAction() {
        return action;
    }

    public List<FcrTargetUserType> getTargetRoles() {
        return targetRoles;
    }
}

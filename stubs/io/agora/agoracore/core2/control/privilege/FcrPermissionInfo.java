// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// whether the local user holds a permission, and the permission itself.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.control.privilege;

import io.agora.agoracore.core2.bean.FcrTargetUserType;
import java.util.List;

public class FcrPermissionInfo {
    private final boolean enable;
    private final FcrPermission info;

    public FcrPermissionInfo(boolean enable, FcrPermission info) {
        this.enable = enable;
        this.info = info;
    }

    public boolean getEnable() {
        return enable;
    }

    public FcrPermission getInfo() {
        return info;
    }

    /** True when the permission is held and applies to the role with the given value (an empty target list applies to all). */
    public static boolean hasPermission(FcrPermissionInfo permissionInfo, String roleValue) {
        if (permissionInfo == null || !permissionInfo.enable) return false;
        List<FcrTargetUserType> roles = permissionInfo.info == null ? null : permissionInfo.info.getTargetRoles();
        if (roles == null || roles.isEmpty()) return true;
        for (FcrTargetUserType role : roles) {
            if (role.getValue().equals(roleValue)) return true;
        }
        return false;
    }
}
